package unnamed;

public class Particle {
    public int x, y, angle, size, speed, radius, tick, interval;
}
