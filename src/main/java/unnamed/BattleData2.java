package unnamed;

/**
 * The item table: the stats of the worn pieces, and the names of the quest targets.
 */
public class BattleData2 {
    /** Stat selectors of getStat: attack, skill power, defence, crit chance in %. */
    public static final int attackStat = 0, skillStat = 1, defenseStat = 2, critStat = 3;

    /** The pieces by item id - 1: 1 iron sword, 2 leather armour. */
    private static final int[][] ITEMS = { { 8, 0, 0, 2 }, { 0, 0, 6, 0 } };

    /** Enemy names by enemy type; a quest target id is 1000 + type. */
    static final String[] NAMES = { "山贼", "弓手", "术士", "山贼王", "刀客", "妖王", "枪兵", "武士", "力士",
            "头领", "魔王" };

    public int getStat(int itemId, int stat) {
        if (itemId < 1 || itemId > ITEMS.length) return 0;
        return ITEMS[itemId - 1][stat];
    }

    public String getName(int id) {
        id -= 1000;
        if (id < 0 || id >= NAMES.length) return "?";
        return NAMES[id];
    }
}
