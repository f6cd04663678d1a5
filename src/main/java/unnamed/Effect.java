package unnamed;

public class Effect {
    public boolean active, pending;
    public int direction, x, y, speed, value, alpha;
}
