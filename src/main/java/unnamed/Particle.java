package unnamed;

/** A drop of an enemy's death splash, flying out from (x, y) along angle. */
public class Particle {
    public int x, y, angle, size, speed, radius, tick, interval;
}
