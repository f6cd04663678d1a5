package unnamed;

public class Display2 {
    public static int width = 240, height = 320;
    public static byte state;
    public static long frameDelay = 50;
}
