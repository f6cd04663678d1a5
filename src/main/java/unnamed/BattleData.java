package unnamed;

public class BattleData {
    public static int[] equipment, magicLevels, skillLevels, stageStates;
    public static int[][] quests;
    public static int currentStage, openStage, menuIndex;

    public static int currentSlot() { return 0; }
    public static void loadSlot(int slot) { }
    public static void saveSlot(int slot) { }
    public static int itemBonus(int id) { return 0; }
    public static void removeItem(int id, int count) { }
    public static int getHp() { return 0; }
    public static int getMaxHp() { return 0; }
    public static void changeHp(int n) { }
    public static void addPower(int n) { }
    public static int getEnergy() { return 0; }
    public static void setGaugeWidth(int w) { }
    public static int getGaugeWidth() { return 0; }
    public static void setGaugeOffset(int x) { }
    public static boolean addExp(int n) { return false; }
    public static void register(int value) { }
    public static int[][] getEquippedItems() { return null; }
    public static int getGaugeBonus() { return 0; }
    public static int getHalfWidthBonus() { return 0; }
    public static int getCritBonus() { return 0; }
    public static int getSpeedBonus() { return 0; }
    public static int getPrimaryStat(int weapon) { return 0; }
    public static int getSecondaryStat(int magic) { return 0; }
}
