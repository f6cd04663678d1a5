package unnamed;

public class Effect2 {
    public boolean active;
    public int x, y, value, shift;
}
