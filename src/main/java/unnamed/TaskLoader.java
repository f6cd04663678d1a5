package unnamed;

/**
 * The titles and texts of the quests, by type (0 main, 1 side) and quest id.
 */
public class TaskLoader {
    private static final String[][] TITLES = { { "平定山贼" }, { "林中弓手" } };

    private static final String[][] TEXTS = {
            { "城外的山道上盘踞着一伙山贼,白天拦路抢劫过往的商队,夜里下山骚扰村庄,百姓苦不堪言。"
                    + "县令张贴告示,招募勇士前去讨伐。你接下了这份差事,带着兵器与干粮独自上路。"
                    + "山贼人多势众,切不可贪功冒进:看准时机出手,危急时按#键吃下干粮回复体力,"
                    + "气满时施展法术,一举击退成群的敌人。击倒足够的山贼,山道自会恢复太平。" },
            { "林中埋伏着几名弓手,专射落单的行人。击倒他们,让樵夫能安心进山砍柴。" } };

    /** part 1: the title, part 3: the text; "" for anything else. */
    public String getText(int type, int questId, int part) {
        if (questId < 0 || questId >= TITLES[type].length) return "";
        if (part == 1) return TITLES[type][questId];
        if (part == 3) return TEXTS[type][questId];
        return "";
    }
}
