package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's save and stats. One record store of the game's holds one record per slot (record
 * id = slot + 1), the values written as plain ints in a fixed order. hp and energy are not saved:
 * every load starts with full hp and an empty gauge.
 */
public class BattleData {
    private static final String STORE = "save";

    /**
     * [0] dash skill 0..2, [1] magic 0..3, [2]..[4] worn pieces (item ids of BattleData2, 0 =
     * none), [5] consumable id 1..5 (0 = none).
     */
    public static int[] equipment;
    /** Shot budgets: [0] of the fireball, [1] of the thunder. */
    public static int[] magicLevels;
    /** Levels of the three dash skills. */
    public static int[] skillLevels;
    /** Per stage: 0 not cleared, 1 cleared last, 2 cleared earlier. */
    public static int[] stageStates;
    /** [k][0] quest id or -1, [1] 0 none / 1 active / 2 done, [2] target id, [3] count, [4] needed. */
    public static int[][] quests;
    public static int currentStage, openStage, menuIndex;

    private static int slot, level, exp, money, hp, energy, gaugeWidth;
    /** How many of each consumable the player holds, by id. */
    private static int[] itemCounts;
    /** Upgrade levels of the worn pieces equipment[2..4]. */
    private static int[] upgrades;

    static {
        reset();
    }

    private static void reset() {
        level = 1;
        exp = 0;
        money = 0;
        currentStage = 1;
        openStage = 0;
        equipment = new int[] { 0, 0, 1, 2, 0, 1 };
        itemCounts = new int[] { 0, 3, 0, 0, 0, 0 };
        upgrades = new int[3];
        magicLevels = new int[2];
        skillLevels = new int[3];
        stageStates = new int[4];
        quests = new int[][] { { 0, 1, 1000, 0, 10 }, { 0, 1, 1001, 0, 5 } };
    }

    /** The arrays of the record, after the five single values, in their saved order. */
    private static int[][] savedArrays() {
        return new int[][] { equipment, itemCounts, upgrades, magicLevels, skillLevels, stageStates,
                quests[0], quests[1] };
    }

    public static int currentSlot() {
        return slot;
    }

    /** Reads the slot into the statics; a missing store or record leaves the defaults. */
    public static void loadSlot(int slot) {
        BattleData.slot = slot;
        reset();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, false);
            try {
                if (rs.getNextRecordID() > slot + 1 && rs.getRecordSize(slot + 1) > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(slot + 1)));
                    level = in.readInt();
                    exp = in.readInt();
                    money = in.readInt();
                    currentStage = in.readInt();
                    openStage = in.readInt();
                    int[][] a = savedArrays();
                    for (int i = 0; i < a.length; i++) {
                        for (int j = 0; j < a[i].length; j++) {
                            a[i][j] = in.readInt();
                        }
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // no store yet: a new player
        }
        hp = getMaxHp();
        energy = 0;
    }

    public static void saveSlot(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            out.writeInt(exp);
            out.writeInt(money);
            out.writeInt(currentStage);
            out.writeInt(openStage);
            int[][] a = savedArrays();
            for (int i = 0; i < a.length; i++) {
                for (int j = 0; j < a[i].length; j++) {
                    out.writeInt(a[i][j]);
                }
            }
            byte[] b = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                while (rs.getNextRecordID() <= slot + 1) {
                    rs.addRecord(null, 0, 0);
                }
                rs.setRecord(slot + 1, b, 0, b.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** How many of consumable id the player holds. */
    public static int itemCount(int id) {
        return itemCounts[id];
    }

    public static void removeItem(int id, int count) {
        itemCounts[id] -= count;
        if (itemCounts[id] < 0) itemCounts[id] = 0;
    }

    public static int getHp() {
        return hp;
    }

    public static int getMaxHp() {
        return 150 + level * 50;
    }

    public static void changeHp(int n) {
        hp += n;
        if (hp < 0) hp = 0;
        if (hp > getMaxHp()) hp = getMaxHp();
    }

    public static void addPower(int n) {
        energy += n;
        if (energy < 0) energy = 0;
        if (energy > gaugeWidth) energy = gaugeWidth;
    }

    public static int getEnergy() {
        return energy;
    }

    public static void setGaugeWidth(int w) {
        gaugeWidth = w;
    }

    public static int getGaugeWidth() {
        return gaugeWidth;
    }

    /** The gauge's slide-in offset: nothing draws it in this battle, so it is not kept. */
    public static void setGaugeOffset(int x) {
    }

    /** Adds exp; each level needs level * 100 of it. Returns true when the level rose. */
    public static boolean addExp(int n) {
        boolean up = false;
        exp += n;
        while (exp >= level * 100) {
            exp -= level * 100;
            level++;
            up = true;
        }
        if (up) hp = getMaxHp();
        return up;
    }

    /** A dropped coin goes into the player's money. */
    public static void addMoney(int value) {
        money += value;
    }

    /** One row {item id, upgrade level} per worn piece. */
    public static int[][] getEquippedItems() {
        int n = 0;
        for (int i = 2; i < 5; i++) {
            if (equipment[i] != 0) n++;
        }
        int[][] rows = new int[n][];
        n = 0;
        for (int i = 2; i < 5; i++) {
            if (equipment[i] != 0) rows[n++] = new int[] { equipment[i], upgrades[i - 2] };
        }
        return rows;
    }

    /** Attack. */
    public static int getAttack() {
        return 10 + level * 5;
    }

    /** Skill power. */
    public static int getSkillPower() {
        return 20 + level * 10;
    }

    /** Crit chance in %. */
    public static int getCritChance() {
        return 5 + level;
    }

    /** Agility, taken off the enemies' crit chance. */
    public static int getAgility() {
        return level * 2;
    }

    /** Extra damage of dash skill 0..2. */
    public static int getSkillDamage(int skill) {
        return (skillLevels[skill] + 1) * 10;
    }

    /** Extra damage of a damaging magic: 0 thunder, 3 fireball. */
    public static int getMagicDamage(int magic) {
        return (magicLevels[magic == 3 ? 0 : 1] + 1) * 10;
    }
}
