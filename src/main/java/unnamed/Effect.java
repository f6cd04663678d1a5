package unnamed;

/** A rising number: a coin drop, an enemy's damage popup or a damage number of the player. */
public class Effect {
    public boolean active, pending;
    public int direction, x, y, speed, value, linger;
}
