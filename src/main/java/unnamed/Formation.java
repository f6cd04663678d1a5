package unnamed;

/**
 * The waves of each stage: per wave the enemy type ids (-1 an empty slot) and the lane type of
 * its ground. The last wave of a stage brings its boss (type 3, 5 or 10).
 */
public class Formation {
    private static final int[][][] WAVES = {
        { { 0, 0 }, { 0, 1, 0 }, { 0, 1, 0, 3 } },
        { { 2, 0, 2 }, { 1, 6, 2 }, { 6, 2, 1, 5 } },
        { { 4, 6, 7 }, { 7, 4, 1, 8 }, { 8, 2, 9, 10 } },
        { { 8, 9, 7 }, { 9, 7, 8, 4 }, { 9, 8, 4, 3 } } };

    private static final int[][] LANES = { { 1, 1, 2 }, { 2, 2, 3 }, { 3, 1, 3 }, { 2, 3, 1 } };

    /** The waves of a stage, 1 to 4; every later stage is played with the waves of stage 4. */
    public static int[][] waves(int stage) {
        return WAVES[Math.min(stage, WAVES.length) - 1];
    }

    public static int[] laneTypes(int stage) {
        return LANES[Math.min(stage, LANES.length) - 1];
    }
}
