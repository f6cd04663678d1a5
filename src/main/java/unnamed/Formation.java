package unnamed;

public class Formation {
    public static int[][] waves(int stage) {
        return null;
    }

    public static int[] levelTable(int stage) {
        return null;
    }
}
