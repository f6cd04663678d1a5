package unnamed;

public class FloatText {
    public int depth, index;
}
