package unnamed;

import java.util.Random;

public class MathUtil {
    private static Random rnd = new Random();

    // a plus a whole number from 0 to b, both included; a when b <= 0
    public static int random(int a, int b) {
        if (b <= 0) {
            return a;
        }
        return a + (rnd.nextInt() >>> 1) % (b + 1);
    }

    // a * c / b without overflow; 0 when b is 0
    public static int scale(int a, int b, int c) {
        if (b == 0) {
            return 0;
        }
        return (int) ((long) a * c / b);
    }

    // sin of deg degrees times 1024, rounded
    public static int sin(int deg) {
        return (int) Math.floor(Math.sin(Math.toRadians(deg % 360)) * 1024 + 0.5);
    }

    public static int cos(int deg) {
        return sin(deg % 360 + 90);
    }
}
