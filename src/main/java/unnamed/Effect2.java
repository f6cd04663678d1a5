package unnamed;

/** A combo counter text sliding in from the right. */
public class Effect2 {
    public boolean active;
    public int x, y, value, shift;
}
