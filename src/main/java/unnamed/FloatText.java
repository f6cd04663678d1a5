package unnamed;

/** A draw-order entry: depth (feet line) and the index of what it draws. */
public class FloatText {
    public int depth, index;
}
