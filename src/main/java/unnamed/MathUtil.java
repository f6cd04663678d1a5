package unnamed;

public class MathUtil {
    public static int random(int a, int b) { return a; }
    public static int scale(int a, int b, int c) { return 0; }
    public static int sin(int deg) { return 0; }
    public static int cos(int deg) { return 0; }
}
