/*
 * Runs one battle stage. drawLoading builds the player, the HUD and the wave's enemies one step
 * per frame, then drawBattle draws, in order, the ground, the depth-sorted actors and projectiles,
 * the enemy logic, the HUD, the win screen and the pause menu. Keys arrive through handleKeyPress
 * and handleKeyRelease and go to the player, or to the menu handlers while paused or showing help.
 * The sprites pool, cameraX and the shake offsets are shared by the skill, magic and enemy paths,
 * and nextWave sends each later wave back through loading. A second constructor shows a splash
 * image decrypted from the static byte table; its thread counts frame time up to runLimit and then
 * raises instanceCount, which the static getters test.
 */
package unnamed;

import com.alcatelonetouchx.CanvasPlus;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.MainMIDlet;

/**
 * The battle screen draws the HUD, countdown, camera, player effects and item drops, and routes
 * keys between play, the pause menu and its sub views.
 * <p>
 * Battle screen canvas whose class-level state (the byte table, the banner slots and the instance
 * counter) is built once, when the class is first initialised, and shared by every instance.
 * <p>
 * Implementing Runnable lets an instance be handed to a Thread, which then calls its run method.
 */
public final class BattleCanvas extends CanvasPlus implements Runnable {
    /**
     * Column indexes into a BattleData.quests row, read by loadTaskText: target id, kill count and
     * kills needed. advanceProgress uses the same columns 2, 3 and 4 as literals, so changing
     * these alone splits the two.
     */
    public byte targetColumn = 2;
    public byte countColumn = 3;
    public byte neededColumn = 4;
    /**
     * Order matters: handleMenuKey maps menuCursor 0 to resume, 1 to the quest page, 2 to the
     * volume page and 3 to the withdraw dialog, and drawMenu stacks the labels in this order.
     */
    private String[] menuLabels = { "继续游戏", "查看任务", "游戏设置", "撤出战役" };
    /**
     * Indexed by BattleData.equipment[0] in the constructor, so every equipped skill id must be
     * below 3.
     */
    private String[] skillNames = { "龙翔", "烈风", "紫电" };
    /**
     * Indexed by BattleData.equipment[1] in the constructor, so every equipped magic id must be
     * below 4.
     */
    private String[] magicNames = { "雷狱", "天怒", "屠戮", "龙炮" };
    /**
     * Two tabs, matching the wrap of questIndex between 0 and 1 in handleQuestKey.
     */
    private String[] questTabs = { "主线任务", "支线任务" };
    /**
     * Each row holds item id, display name and healing amount, all as strings. findConsumable
     * parses column 0 to match BattleData.equipment[5], and handleKeyPress parses column 2 as the
     * HP restored by one use.
     */
    private String[][] consumables = new String[][] {
			new String[] { "1", "烤串",
					"50" },
			new String[] { "2", "馒头",
					"200" },
			new String[] { "3", "烤肉",
					"500" },
			new String[] { "4", "包子",
					"1000" },
			new String[] { "5", "烤鸡",
					"9999" } };
    /**
     * Body text of the quest page, built by loadTaskText and drawn wrapped and scrolled by
     * drawQuestPage.
     */
    private String currentText;
    /**
     * Set together with currentText. An empty title turns off scrolling and the scroll bar in
     * drawQuestPage.
     */
    private String questTitle;
    /**
     * Created by drawLoading right before initPlayerStats, which reads item stats from it;
     * loadTaskText also looks up target names here. Because it stays set across waves, drawLoading
     * skips that step and the stats are not summed twice.
     */
    public BattleData2 itemTable;
    /**
     * Pool of eight projectile slots shared by thunder, fireball, the ring skill and the bullet
     * skill; a slot is free while its active flag is false. drawables reserves one depth entry per
     * slot.
     */
    public Enemy[] sprites;
    /**
     * Built by drawLoading and kept across waves; resetBattle clears its action state instead of
     * replacing it.
     */
    public Player player;
    /**
     * One Actor per entry of enemyIds. resetBattle sets it to null between waves so drawLoading
     * rebuilds it for the new wave.
     */
    public Actor[] enemies;
    /**
     * Ground layer, drawn behind the actors with draw and in front with drawWithPanel; rebuilt for
     * each wave from laneType.
     */
    public Hud hud;
    /**
     * Three reward popups filled by spawnCoinDrop; a reward that arrives while all three show is
     * dropped.
     */
    public Effect[] coinDrops;
    /**
     * Three slots for the sliding combo counter in drawComboTexts.
     */
    public Effect2[] comboTexts;
    /**
     * Status-bar texts: 0 the skill name, 1 the magic name, 2 the equipped item name or the empty
     * marker.
     */
    private String[] labels;
    /**
     * Loading bar percentage. drawLoading clamps it to 100 when done, and nextWave sets it back to
     * 0.
     */
    private int loadProgress;
    /**
     * Amount added to loadProgress per loading frame. Once every resource exists it grows by 2 a
     * frame, so the bar speeds up at the end.
     */
    private int loadStep = 2;
    private Image[] battleImages;
    private Image mapUpImage;
    private Image skillBarImage;
    private Image barImage;
    /**
     * HUD bar images. drawHud uses indexes 0 to 3 for HP, special uses, energy and energy units,
     * and swaps indexes 4 and 5 in as energy frames through frameSeq.
     */
    private Image[] frameImages;
    private Image[] atkEffectImages;
    /**
     * One frame array per distinct enemy type, indexed by Actor.spriteSet; clearImageCache nulls
     * the rows.
     */
    private Image[][] animFrames;
    private Image[] loadingImages;
    /**
     * Digit strips of ten glyphs each. Index 0 serves enemy hits and coins, 1 player damage that
     * drifts sideways, and 2 popups with no direction.
     */
    private Image[] damageFont;
    private Image shadowImage;
    /**
     * The two skill icons drawn in the status bar.
     */
    private Image[] skillIcons;
    /**
     * Frames for skill type 1 or 2, loaded by loadSkillImages. The bullet skill draws frameBase
     * plus frame for the body and 5 plus stage for trail pieces.
     */
    private Image[] arrowFrames;
    /**
     * Magic frames for the current castType. Thunder needs seven entries, because the spawners
     * measure index 3 and 6.
     */
    private Image[] magicFrames;
    private Image winImage;
    private Image panelImage;
    private Image volumeIcon;
    private Image arrowIcon;
    private Image scrollThumb;
    private Image volumeLabel;
    private Image volumeDigits;
    /**
     * Pairs of aura images. For pair n, 2n + 1 is drawn behind an actor and 2n in front. The
     * player picks the pair by lightPair, enemies in state 3 by auraType.
     */
    private Image[] magicLights;
    private Image coinImage;
    private Image overlayImage;
    /**
     * Sort keys for one frame. Entries below enemies.length are enemies, entry enemies.length is
     * the player, and later entries map to sprites[index - enemies.length - 1].
     */
    public FloatText[] drawables;
    /**
     * Top-left corners of HUD elements. drawHud draws the first four as clipped bars. The x values
     * of the last two, 37 and 179, match the skill icon positions in drawStatusBar.
     */
    public int[][] hudPositions = { new int[] { 32, 8 }, new int[] { 33, 17 }, new int[] { 79, 11 },
			new int[] { 169, 12 }, new int[] { 37, 288 }, new int[] { 179, 288 } };
    /**
     * Gauge fill colours as 0xRRGGBB ints, one per 10000 of gaugeHp, with the index capped at the
     * last entry.
     */
    public int[] colors = { 16711680, 255, 65280, 15793920, 16711920, 16777215, 65520, 9437439 };
    /**
     * Placeholder only. The constructor replaces it with the stage's first wave, and nextWave with
     * each later one.
     */
    private int[] enemyIds = { 3 };
    /**
     * Tip lines. drawHud picks one at random the first time the tip shows.
     */
    public String[] messages = { "这里就由我来攻破吧!~", "尔等乱贼还不快快降来!~", "今天就是尔等的祭日!~" };
    /**
     * Visible pixel widths of the four HUD bars, recomputed on every drawHud call and used as clip
     * widths.
     */
    public int[] hudWidths = new int[4];
    /**
     * World width. The constructor derives mapEnd = 480 - 20 = 460, the point the player's right
     * edge must reach to leave a cleared wave.
     */
    private int mapWidth = 480;
    /**
     * Vertical shake offset, cycling 0 to 2 while shaking and added to drawn y positions.
     */
    private int shakeY;
    private int shakeX;
    /**
     * World x shown at the left screen edge; world x minus cameraX gives screen x. drawGround
     * moves it to follow the player.
     */
    private int cameraX;
    private boolean loaded;
    private boolean gaugeShown;
    /**
     * Top of the walkable band before the lane shift; every lane test adds laneTopShift.
     */
    private int laneTop = 150;
    /**
     * Bottom of the walkable band, set by the constructor to screen height less 70; lane tests add
     * laneBottomShift.
     */
    private int laneBottom;
    /**
     * Smallest gap drawGround keeps between the player's left edge and the screen's left edge.
     */
    private int leftMargin;
    /**
     * Right end of the world; Player receives it as its bound, and drawMapUp waits for the player
     * to stand exactly there.
     */
    private int mapEnd;
    /**
     * Name, HP and max HP of the last enemy involved in a hit, copied in updateEnemies and drawn
     * by drawGauge.
     */
    private String gaugeName;
    private int gaugeHp;
    /**
     * Set whenever a hit lands, either way, and consumed later in the same enemy pass of
     * updateEnemies to refresh the gauge.
     */
    private boolean combatFlag;
    /**
     * Blinks the gauge after an enemy is first defeated; drawGauge counts gaugeFlashTimer past 20
     * and then hides the gauge.
     */
    private boolean gaugeFlash;
    private int gaugeFlashTimer;
    /**
     * Player stats, summed once by initPlayerStats from items and the save; hitEnemy and
     * updateEnemies read them.
     */
    private int attackPower;
    private int defense;
    /**
     * A player hit is critical when its roll, 1 to 99 and halved under a skill, is at or below
     * this value.
     */
    private int critThreshold;
    private int gaugeMax;
    /**
     * Subtracted from an enemy's critRate before that enemy's crit roll against the player.
     */
    private int agility;
    /**
     * Distinct enemy ids in order of first appearance. A type's index here is the Actor.spriteSet
     * into animFrames.
     */
    public int[] enemyTypes;
    /**
     * Set when a type 3 enemy dies in hitEnemy. Over 16 frames the screen flashes, every enemy is
     * forced to die, and the clock stops.
     */
    private boolean flashing;
    private int flashFrame;
    /**
     * Display2.frameDelay saved on the first flash frame and restored from the tenth.
     */
    private long savedFrameDelay;
    /**
     * Shots launched in the current cast, reset by startSpecial and capped by magic level in the
     * spawners; spawnRing also adds to fireballCount.
     */
    private int fireballCount;
    private int thunderCount;
    /**
     * Falling frame sequence for thunder, set together with magicFrames for castType 0.
     */
    private int[] frameIndexes;
    /**
     * Set when the last wave is cleared or the flash ends. From then on, drawWinScreen runs and
     * keys only lead to the results and exit.
     */
    private boolean stageCleared;
    /**
     * Set when a thunder bolt lands or a fireball reaches radius 0; drawBattle runs the shake and
     * clears it.
     */
    private boolean shaking;
    private int shakeCount;
    /**
     * winFrame counts the spin-in of the win image up to 50; winShown then switches to the result
     * list.
     */
    private boolean winShown;
    private int winFrame;
    /**
     * Queues a ring of the type 1 skill for the next spawnRing call; ringTimer counts frames since
     * the last launch.
     */
    private boolean ringPending;
    private int ringTimer;
    /**
     * Base for skill and magic damage, halved in hitEnemy; skillBonus or magicBonus is added on
     * top.
     */
    private int skillPower;
    private int skillBonus;
    private int magicBonus;
    /**
     * While set, drawBattle freezes updates and draws the pause menu, and handleKeyPress routes
     * keys to handleMenuKey.
     */
    private boolean paused;
    /**
     * Row 0 to 3 of menuLabels, wrapping at both ends.
     */
    private int menuCursor;
    /**
     * Inside the quest page, switches from the tab list to the chosen task's text.
     */
    private boolean showingQuest;
    /**
     * The main list takes keys only while this is set and closing is not; updateTransition sets it
     * on each menu frame.
     */
    private boolean inMenu;
    /**
     * Requests a resume. updateTransition clears paused on the next menu frame.
     */
    private boolean closing;
    /**
     * Marks which page handleMenuKey opened under the menu: quest, volume or withdraw dialog.
     */
    private boolean inQuestView;
    private boolean inVolumeView;
    private boolean inDialog;
    /**
     * pageOpening asks updateTransition to open the page; pageOpen makes drawMenu draw it and
     * handleMenuKey send keys to it.
     */
    private boolean pageOpening;
    private boolean pageOpen;
    /**
     * Seconds shown on the bottom bar, counted down by drawTimeUp; at 0 the player's HP is
     * drained.
     */
    private int timeLeft = 99;
    private int animFrame;
    private int questIndex;
    private String taskName;
    /**
     * Kill count [0] and kills needed [1], copied from the quest row for display.
     */
    private int[] questProgress = new int[2];
    private int scrollOffset;
    /**
     * Held-key flags, set on press and cleared on release, so scrolling and volume change repeat
     * every frame while the key is down.
     */
    private boolean keyUp;
    private boolean keyDown;
    /**
     * Chosen when each wave starts loading. 3 lifts both lane edges by 18 px, 2 lowers the top by
     * 15 px, and other values leave the lane as is.
     */
    private int laneType = 3;
    /**
     * Set by updateEnemies when no enemy is active. It drives the next-wave arrow or, on the last
     * wave, stageCleared.
     */
    private boolean allDead;
    /**
     * Bob offset of the next-wave arrow, cycling 0 to 5.
     */
    private int mapUpOffset;
    /**
     * Index into Formation.waves(stageIndex) and Formation.laneTypes(stageIndex).
     */
    private int waveIndex;
    /**
     * Set by drawPlayer once the player is dead; the next drawBattle call switches Display2.state
     * and draws nothing.
     */
    private boolean gameOver;
    /**
     * Whether the combo counter is running.
     */
    private boolean showBar = true;
    /**
     * Hits in the current combo, counted by hitEnemy.
     */
    private int hitCount;
    /**
     * Last number the combo counter has shown; drawComboTexts adds one entry per frame until it
     * catches up with hitCount.
     */
    private int hitSeq;
    /**
     * Frames without a new hit; at 20 the combo counter clears.
     */
    private int barTimer;
    /**
     * Whole energy units computed by drawHud; heartIndex and heartStep animate the energy bar
     * while it is full.
     */
    private int heartFrame;
    private int heartIndex;
    private int heartStep;
    /**
     * Frames since the last one-second tick of timeLeft.
     */
    private int frameCount;
    private int dialogOffset;
    /**
     * Whether the opening tip line has been picked, and which entry of messages it is.
     */
    private boolean tipPicked;
    private int tipIndex;
    /**
     * True while the opening tip may still show. The pause key is ignored until it clears.
     */
    private boolean showIntro = true;
    /**
     * Help overlay in the pause menu. The Camera in help draws it and takes every menu key until
     * it reports finished.
     */
    private boolean showOverlay;
    public Camera help;
    /**
     * Frames between bullets of skill type 2, and the frame counter toward the next one.
     */
    private int bulletDelay;
    private int bulletTimer;
    /**
     * Set when a bullet launches and cleared once every slot is free, so bullets keep flying and
     * hitting after the skill ends.
     */
    private boolean autoFire;
    /**
     * The time-up banner slides across once per wave when 20 seconds remain. timeUpX is its
     * travel, and timeUpPending goes false once it has run.
     */
    private boolean timeUpShowing;
    private int timeUpX;
    private boolean timeUpPending = true;
    public Formation formation = new Formation();
    /**
     * Highest combo of the stage, used for experience and results.
     */
    private int comboCount;
    /**
     * Enemies killed with a reward; baseExp sums their exp.
     */
    private int deathCount;
    /**
     * Stage number, with 0 turned into 1. It picks waves and lane types, gates stage unlocks below
     * 4, and picks the exit state at 3.
     */
    private int stageIndex;
    private int baseExp;
    /**
     * Set when the experience award levels up; drawResult adds a line for it.
     */
    private boolean leveledUp;
    /**
     * Total damage the player took this stage, graded in drawResult.
     */
    private int damageTaken;
    /**
     * Result lines visible so far; revealDelay is a frame counter shared by the win delay and the
     * line reveal.
     */
    private int linesShown = 1;
    private int revealDelay;
    /**
     * Set by the first key after clearing; the next key leaves once the results show.
     */
    private boolean exitPending;
    /**
     * The healing popup after an item use: bonusTimer counts its frames, bonusValue is the amount,
     * and bonusShowing blocks another use while it shows.
     */
    private int bonusTimer;
    private int itemCount;
    private int bonusValue;
    private boolean bonusShowing;
    /**
     * Blinks the return prompt; capped at 20.
     */
    private int blinkTimer;
    /**
     * Lane offsets derived from laneType and added to laneTop and laneBottom everywhere.
     */
    private int laneTopShift;
    private int laneBottomShift;
    /**
     * Twenty entries that loadStrings fills with decimal renderings of ints from the decrypted
     * table. pai_m then rewrites one per paint through decodeString, and the check methods hash
     * entries 1 and 2.
     */
    private static String[] bannerStrings;
    /**
     * Encrypted table filled by the static block. loadStrings replaces it with the decrypted bytes
     * and then sets it to null.
     */
    private static byte[] data;
    /**
     * Next bannerStrings entry pai_m will decode; stops at 20.
     */
    private int decodeIndex = 0;
    /**
     * Splash loop period in milliseconds, set to 64 by the splash constructor.
     */
    private int frameDelay;
    /**
     * Splash time limit in milliseconds; 2048 / 64 gives 32 shown ticks.
     */
    private long runLimit;
    /**
     * Milliseconds counted by run, one frameDelay per shown tick. The check methods subtract it
     * from a hash.
     */
    private static long elapsedTime;
    /**
     * Set only by the splash constructor; getVerifiedDisplayable and exitMidlet rely on it.
     */
    private static MIDlet midlet;
    /**
     * Splash image created from the decrypted bytes after the first 80.
     */
    private Image image;
    /**
     * Value the first byte of the table must hold for decryptData to accept it.
     */
    private byte magic = 2;
    // cipher state
    private final byte[] rc4State = new byte[256];
    /**
     * Keystream positions kept between rc4Crypt calls.
     */
    private int rc4I;
    private int rc4J;
    /**
     * Running SHA-1 state, updated once per 64-byte block.
     */
    private int sha1H0;
    private int sha1H1;
    private int sha1H2;
    private int sha1H3;
    private int sha1H4;
    /**
     * Despite the name, this counts message bits: sha1Block adds 512 per 64-byte block and
     * sha1Finish adds 8 per buffered byte.
     */
    private long sha1ByteCount;
    /**
     * Bytes waiting in sha1Buffer, always below 64 between calls.
     */
    private int sha1BufferLen;
    /**
     * Allocated by sha1Init and dropped by sha1Finish, so each hash needs a fresh sha1Init.
     */
    private byte[] sha1Buffer;
    private int[] sha1Words;
    /**
     * Raised by the splash thread once its run loop ends. getTimeIfVerified, getResourceStream and
     * getVerifiedDisplayable return real values only once it is at least 1, and pai_m stops
     * drawing the splash then.
     */
    private static int instanceCount;
    /**
     * Constants compared with hashString of a bannerStrings entry less elapsedTime. isKey1Mismatch
     * reads checkValue1, and both isKey2 methods read checkValue2.
     */
    private static int checkValue0 = 1760009450;
    private static long checkValue1 = 1955452754;
    private static int checkValue2 = 162494330;
    private static long checkValue3 = 285017570;
    private static int checkValue4 = 1249314696;
    private static long checkValue5 = -2125584492;
    private static int checkValue6 = -72193853;
    private static long checkValue7 = -136150828;
    private static int checkValue8 = -150754113;
    private static long checkValue9 = -746064438;
    private static int checkValue10 = -1671684058;
    private static long checkValue11 = 19526;
    private static int checkValue12 = -624049017;
    private static long checkValue13 = -1480140048;
    private static int checkValue14 = -1938690742;
    private static long checkValue15 = -140614749;
    private static int checkValue16 = 911820069;
    private static long checkValue17 = 1333439271;
    private static int checkValue18 = 337966546;
    private static long checkValue19 = -1480140048;

    static {

        // Runs once at class initialisation: allocates the 20 banner slots and the 1083-byte
        // table, then fills the table element by element.
        bannerStrings = new String[20];
        data = new byte[1083];
        instanceCount = 0;
        Object obj = null;
        byte[] buffer = new byte[1083];
        // packed byte table, filled one element at a time
        data[0] = 2;
        // data[0] must equal magic (2) for decryptData to accept the table. decryptData reads the
        // remaining 1082 bytes as the rest of the header and the ciphertext.
        data[1] = 125;
        data[2] = 103;
        data[3] = 70;
        data[4] = -126;
        data[5] = 5;
        data[6] = 57;
        data[7] = -113;
        data[8] = 123;
        data[9] = 103;
        data[10] = -94;
        data[11] = -36;
        data[12] = -106;
        data[13] = -65;
        data[14] = 2;
        data[15] = -79;
        data[16] = 122;
        data[17] = -33;
        data[18] = 88;
        data[19] = 82;
        data[20] = 19;
        data[21] = -40;
        data[22] = 4;
        data[23] = -5;
        data[24] = 119;
        data[25] = 37;
        data[26] = -10;
        data[27] = 23;
        data[28] = 45;
        data[29] = 4;
        data[30] = -95;
        data[31] = 39;
        data[32] = 58;
        data[33] = 89;
        data[34] = -95;
        data[35] = 84;
        data[36] = 25;
        data[37] = 76;
        data[38] = 66;
        data[39] = -70;
        data[40] = -107;
        data[41] = 102;
        data[42] = 12;
        data[43] = -20;
        data[44] = 45;
        data[45] = -53;
        data[46] = 95;
        data[47] = -75;
        data[48] = -121;
        data[49] = -51;
        data[50] = 43;
        data[51] = -11;
        data[52] = -13;
        data[53] = 54;
        data[54] = -4;
        data[55] = 84;
        data[56] = 63;
        data[57] = 60;
        data[58] = 20;
        data[59] = -79;
        data[60] = 0;
        data[61] = -41;
        data[62] = 114;
        data[63] = -120;
        data[64] = -114;
        data[65] = -43;
        data[66] = 48;
        data[67] = -4;
        data[68] = 93;
        data[69] = 47;
        data[70] = -100;
        data[71] = 61;
        data[72] = -124;
        data[73] = -51;
        data[74] = 66;
        data[75] = -78;
        data[76] = 38;
        data[77] = -101;
        data[78] = -127;
        data[79] = 18;
        data[80] = 25;
        data[81] = 4;
        data[82] = -51;
        data[83] = 94;
        data[84] = -38;
        data[85] = -111;
        data[86] = -100;
        data[87] = -66;
        data[88] = -113;
        data[89] = -108;
        data[90] = -50;
        data[91] = -97;
        data[92] = -110;
        data[93] = -98;
        data[94] = 87;
        data[95] = 94;
        data[96] = 75;
        data[97] = -27;
        data[98] = 0;
        data[99] = 14;
        data[100] = -3;
        data[101] = -94;
        data[102] = 27;
        data[103] = -108;
        data[104] = -15;
        data[105] = -2;
        data[106] = 74;
        data[107] = 16;
        data[108] = -12;
        data[109] = -90;
        data[110] = 112;
        data[111] = 67;
        data[112] = 72;
        data[113] = 117;
        data[114] = 86;
        data[115] = 64;
        data[116] = -74;
        data[117] = -8;
        data[118] = -69;
        data[119] = -98;
        data[120] = -125;
        data[121] = 90;
        data[122] = 33;
        data[123] = -125;
        data[124] = -110;
        data[125] = -67;
        data[126] = -68;
        data[127] = 106;
        data[128] = -108;
        data[129] = 80;
        data[130] = 45;
        data[131] = -40;
        data[132] = -119;
        data[133] = -68;
        data[134] = 14;
        data[135] = 71;
        data[136] = -101;
        data[137] = 8;
        data[138] = 41;
        data[139] = 38;
        data[140] = -57;
        data[141] = 96;
        data[142] = 74;
        data[143] = 32;
        data[144] = 38;
        data[145] = -81;
        data[146] = -112;
        data[147] = -70;
        data[148] = 57;
        data[149] = 74;
        data[150] = 20;
        data[151] = -70;
        data[152] = -30;
        data[153] = 111;
        data[154] = -35;
        data[155] = -122;
        data[156] = -58;
        data[157] = -88;
        data[158] = 66;
        data[159] = -116;
        data[160] = -73;
        data[161] = -51;
        data[162] = -87;
        data[163] = 103;
        data[164] = 121;
        data[165] = -23;
        data[166] = 8;
        data[167] = -56;
        data[168] = 54;
        data[169] = 2;
        data[170] = 23;
        data[171] = -112;
        data[172] = 20;
        data[173] = 1;
        data[174] = -62;
        data[175] = 96;
        data[176] = -97;
        data[177] = -101;
        data[178] = -99;
        data[179] = -76;
        data[180] = 48;
        data[181] = -47;
        data[182] = 10;
        data[183] = 76;
        data[184] = -128;
        data[185] = -67;
        data[186] = -124;
        data[187] = 35;
        data[188] = -115;
        data[189] = 125;
        data[190] = -102;
        data[191] = -55;
        data[192] = -65;
        data[193] = 88;
        data[194] = -105;
        data[195] = 84;
        data[196] = 32;
        data[197] = -119;
        data[198] = 31;
        data[199] = -25;
        data[200] = 24;
        data[201] = 111;
        data[202] = -112;
        data[203] = 107;
        data[204] = 46;
        data[205] = -91;
        data[206] = 40;
        data[207] = 70;
        data[208] = 92;
        data[209] = 114;
        data[210] = 66;
        data[211] = -32;
        data[212] = 117;
        data[213] = -111;
        data[214] = 4;
        data[215] = -115;
        data[216] = -77;
        data[217] = 25;
        data[218] = -34;
        data[219] = -59;
        data[220] = 86;
        data[221] = -41;
        data[222] = 14;
        data[223] = -10;
        data[224] = -54;
        data[225] = 37;
        data[226] = 19;
        data[227] = 104;
        data[228] = -53;
        data[229] = 60;
        data[230] = 40;
        data[231] = 96;
        data[232] = 124;
        data[233] = -119;
        data[234] = -68;
        data[235] = -8;
        data[236] = 105;
        data[237] = 72;
        data[238] = 78;
        data[239] = -100;
        data[240] = -78;
        data[241] = -121;
        data[242] = 7;
        data[243] = -30;
        data[244] = -108;
        data[245] = 114;
        data[246] = -18;
        data[247] = -45;
        data[248] = -35;
        data[249] = -60;
        data[250] = 10;
        data[251] = -58;
        data[252] = 70;
        data[253] = 98;
        data[254] = 93;
        data[255] = -11;
        data[256] = -75;
        data[257] = -75;
        data[258] = 72;
        data[259] = 115;
        data[260] = -16;
        data[261] = -31;
        data[262] = -45;
        data[263] = 68;
        data[264] = 41;
        data[265] = 31;
        data[266] = 78;
        data[267] = 16;
        data[268] = -6;
        data[269] = -40;
        data[270] = 33;
        data[271] = 100;
        data[272] = 88;
        data[273] = 73;
        data[274] = -22;
        data[275] = -55;
        data[276] = -55;
        data[277] = 35;
        data[278] = -98;
        data[279] = -92;
        data[280] = -88;
        data[281] = -119;
        data[282] = -127;
        data[283] = 112;
        data[284] = -80;
        data[285] = -91;
        data[286] = 91;
        data[287] = -62;
        data[288] = 50;
        data[289] = -59;
        data[290] = 122;
        data[291] = -94;
        data[292] = -123;
        data[293] = 95;
        data[294] = 10;
        data[295] = -116;
        data[296] = -28;
        data[297] = 121;
        data[298] = -29;
        data[299] = 41;
        data[300] = -83;
        data[301] = -19;
        data[302] = -33;
        data[303] = -35;
        data[304] = 101;
        data[305] = 33;
        data[306] = 98;
        data[307] = -48;
        data[308] = 25;
        data[309] = -105;
        data[310] = -73;
        data[311] = -82;
        data[312] = 21;
        data[313] = 53;
        data[314] = 37;
        data[315] = 24;
        data[316] = -13;
        data[317] = -93;
        data[318] = -4;
        data[319] = 118;
        data[320] = 122;
        data[321] = 65;
        data[322] = -107;
        data[323] = -22;
        data[324] = 87;
        data[325] = -59;
        data[326] = -60;
        data[327] = -56;
        data[328] = -117;
        data[329] = -105;
        data[330] = -122;
        data[331] = 103;
        data[332] = 20;
        data[333] = 40;
        data[334] = 108;
        data[335] = -16;
        data[336] = -113;
        data[337] = 16;
        data[338] = -62;
        data[339] = 82;
        data[340] = 45;
        data[341] = -56;
        data[342] = -107;
        data[343] = -103;
        data[344] = -51;
        data[345] = 29;
        data[346] = 127;
        data[347] = -65;
        data[348] = 71;
        data[349] = 103;
        data[350] = 38;
        data[351] = -68;
        data[352] = -86;
        data[353] = 95;
        data[354] = 1;
        data[355] = 32;
        data[356] = 111;
        data[357] = -118;
        data[358] = -57;
        data[359] = -76;
        data[360] = -18;
        data[361] = 60;
        data[362] = -113;
        data[363] = 73;
        data[364] = 117;
        data[365] = 86;
        data[366] = 26;
        data[367] = -44;
        data[368] = -86;
        data[369] = 43;
        data[370] = 8;
        data[371] = -57;
        data[372] = 116;
        data[373] = -30;
        data[374] = 60;
        data[375] = 110;
        data[376] = 58;
        data[377] = 102;
        data[378] = 54;
        data[379] = 54;
        data[380] = -77;
        data[381] = 120;
        data[382] = -42;
        data[383] = 94;
        data[384] = -85;
        data[385] = 8;
        data[386] = 6;
        data[387] = 106;
        data[388] = -85;
        data[389] = -67;
        data[390] = -53;
        data[391] = 76;
        data[392] = 22;
        data[393] = 31;
        data[394] = -67;
        data[395] = -79;
        data[396] = 85;
        data[397] = -26;
        data[398] = 87;
        data[399] = 110;
        data[400] = -91;
        data[401] = -86;
        data[402] = 89;
        data[403] = 84;
        data[404] = 122;
        data[405] = 41;
        data[406] = 91;
        data[407] = 98;
        data[408] = -66;
        data[409] = -74;
        data[410] = 97;
        data[411] = -55;
        data[412] = -2;
        data[413] = -56;
        data[414] = -75;
        data[415] = 33;
        data[416] = -24;
        data[417] = -8;
        data[418] = 122;
        data[419] = 38;
        data[420] = -51;
        data[421] = -20;
        data[422] = 96;
        data[423] = -98;
        data[424] = 8;
        data[425] = 99;
        data[426] = -3;
        data[427] = -113;
        data[428] = -33;
        data[429] = -1;
        data[430] = 100;
        data[431] = -95;
        data[432] = -19;
        data[433] = 35;
        data[434] = 40;
        data[435] = -83;
        data[436] = -38;
        data[437] = 19;
        data[438] = 126;
        data[439] = -113;
        data[440] = -76;
        data[441] = -9;
        data[442] = 82;
        data[443] = 99;
        data[444] = 94;
        data[445] = -64;
        data[446] = 110;
        data[447] = -54;
        data[448] = 53;
        data[449] = -102;
        data[450] = -73;
        data[451] = -126;
        data[452] = -63;
        data[453] = 72;
        data[454] = -42;
        data[455] = -40;
        data[456] = 64;
        data[457] = 48;
        data[458] = -50;
        data[459] = -100;
        data[460] = 104;
        data[461] = 93;
        data[462] = 64;
        data[463] = 2;
        data[464] = -6;
        data[465] = 122;
        data[466] = -71;
        data[467] = -34;
        data[468] = -72;
        data[469] = 40;
        data[470] = 115;
        data[471] = -83;
        data[472] = 68;
        data[473] = -14;
        data[474] = 38;
        data[475] = 24;
        data[476] = -90;
        data[477] = -61;
        data[478] = -14;
        data[479] = -101;
        data[480] = -111;
        data[481] = -17;
        data[482] = -12;
        data[483] = -52;
        data[484] = 87;
        data[485] = -95;
        data[486] = 8;
        data[487] = -124;
        data[488] = 102;
        data[489] = -11;
        data[490] = 105;
        data[491] = -78;
        data[492] = -19;
        data[493] = -87;
        data[494] = -38;
        data[495] = -100;
        data[496] = -81;
        data[497] = 127;
        data[498] = 72;
        data[499] = -83;
        data[500] = -69;
        data[501] = -3;
        data[502] = -60;
        data[503] = 75;
        data[504] = -92;
        data[505] = -78;
        data[506] = 46;
        data[507] = -119;
        data[508] = -1;
        data[509] = 79;
        data[510] = -38;
        data[511] = -124;
        data[512] = -21;
        data[513] = 86;
        data[514] = 92;
        data[515] = -21;
        data[516] = -3;
        data[517] = -78;
        data[518] = 44;
        data[519] = 19;
        data[520] = -68;
        data[521] = 55;
        data[522] = -116;
        data[523] = -55;
        data[524] = 124;
        data[525] = 31;
        data[526] = 118;
        data[527] = -22;
        data[528] = -1;
        data[529] = -4;
        data[530] = -128;
        data[531] = 21;
        data[532] = 7;
        data[533] = -68;
        data[534] = 75;
        data[535] = -32;
        data[536] = 17;
        data[537] = -54;
        data[538] = -12;
        data[539] = -102;
        data[540] = -43;
        data[541] = 79;
        data[542] = -25;
        data[543] = -73;
        data[544] = -87;
        data[545] = -43;
        data[546] = 115;
        data[547] = -102;
        data[548] = 57;
        data[549] = 124;
        data[550] = -93;
        data[551] = -91;
        data[552] = 87;
        data[553] = 40;
        data[554] = -110;
        data[555] = -69;
        data[556] = 44;
        data[557] = 114;
        data[558] = -96;
        data[559] = 109;
        data[560] = 67;
        data[561] = -121;
        data[562] = 54;
        data[563] = 68;
        data[564] = 41;
        data[565] = -20;
        data[566] = -48;
        data[567] = 110;
        data[568] = -58;
        data[569] = 20;
        data[570] = -17;
        data[571] = -111;
        data[572] = -113;
        data[573] = 65;
        data[574] = -59;
        data[575] = 69;
        data[576] = 102;
        data[577] = 28;
        data[578] = -21;
        data[579] = -12;
        data[580] = 52;
        data[581] = -61;
        data[582] = -60;
        data[583] = -109;
        data[584] = -35;
        data[585] = 125;
        data[586] = -38;
        data[587] = -82;
        data[588] = 62;
        data[589] = -50;
        data[590] = 66;
        data[591] = 22;
        data[592] = -67;
        data[593] = -33;
        data[594] = 72;
        data[595] = -37;
        data[596] = 81;
        data[597] = 100;
        data[598] = -10;
        data[599] = -121;
        data[600] = 22;
        data[601] = 94;
        data[602] = 4;
        data[603] = 83;
        data[604] = 1;
        data[605] = -119;
        data[606] = -37;
        data[607] = 84;
        data[608] = 90;
        data[609] = -65;
        data[610] = 85;
        data[611] = 40;
        data[612] = -63;
        data[613] = -98;
        data[614] = 116;
        data[615] = 86;
        data[616] = -114;
        data[617] = -1;
        data[618] = 61;
        data[619] = 26;
        data[620] = -15;
        data[621] = 56;
        data[622] = -5;
        data[623] = 64;
        data[624] = 2;
        data[625] = -12;
        data[626] = 40;
        data[627] = -25;
        data[628] = 114;
        data[629] = -77;
        data[630] = -1;
        data[631] = 52;
        data[632] = 116;
        data[633] = -42;
        data[634] = 7;
        data[635] = 87;
        data[636] = 60;
        data[637] = 84;
        data[638] = -67;
        data[639] = 32;
        data[640] = -82;
        data[641] = -25;
        data[642] = -80;
        data[643] = -119;
        data[644] = 10;
        data[645] = -90;
        data[646] = -44;
        data[647] = 97;
        data[648] = 93;
        data[649] = -121;
        data[650] = 124;
        data[651] = 28;
        data[652] = 113;
        data[653] = 44;
        data[654] = -28;
        data[655] = 66;
        data[656] = 87;
        data[657] = 92;
        data[658] = -86;
        data[659] = 90;
        data[660] = 32;
        data[661] = 53;
        data[662] = -91;
        data[663] = 54;
        data[664] = 82;
        data[665] = 42;
        data[666] = -12;
        data[667] = 33;
        data[668] = -122;
        data[669] = 52;
        data[670] = -121;
        data[671] = 20;
        data[672] = 51;
        data[673] = 127;
        data[674] = 8;
        data[675] = 24;
        data[676] = 2;
        data[677] = -118;
        data[678] = -113;
        data[679] = -119;
        data[680] = -109;
        data[681] = -36;
        data[682] = -106;
        data[683] = -35;
        data[684] = -107;
        data[685] = 34;
        data[686] = 75;
        data[687] = 18;
        data[688] = -56;
        data[689] = -44;
        data[690] = -71;
        data[691] = 122;
        data[692] = 42;
        data[693] = 77;
        data[694] = -16;
        data[695] = 77;
        data[696] = 3;
        data[697] = -75;
        data[698] = 0;
        data[699] = -113;
        data[700] = 52;
        data[701] = -101;
        data[702] = -87;
        data[703] = 97;
        data[704] = 32;
        data[705] = -24;
        data[706] = 43;
        data[707] = -2;
        data[708] = 38;
        data[709] = 121;
        data[710] = 108;
        data[711] = -114;
        data[712] = -2;
        data[713] = 54;
        data[714] = -68;
        data[715] = -3;
        data[716] = 85;
        data[717] = -34;
        data[718] = -83;
        data[719] = -108;
        data[720] = 45;
        data[721] = -70;
        data[722] = 73;
        data[723] = -29;
        data[724] = 21;
        data[725] = -95;
        data[726] = 31;
        data[727] = 33;
        data[728] = 1;
        data[729] = 121;
        data[730] = -97;
        data[731] = -21;
        data[732] = -29;
        data[733] = -34;
        data[734] = 15;
        data[735] = -75;
        data[736] = -105;
        data[737] = -20;
        data[738] = -41;
        data[739] = 46;
        data[740] = 19;
        data[741] = -71;
        data[742] = -22;
        data[743] = -114;
        data[744] = 39;
        data[745] = 24;
        data[746] = -74;
        data[747] = -98;
        data[748] = -62;
        data[749] = 112;
        data[750] = 82;
        data[751] = 68;
        data[752] = -23;
        data[753] = 60;
        data[754] = -12;
        data[755] = 125;
        data[756] = -74;
        data[757] = -19;
        data[758] = 81;
        data[759] = -120;
        data[760] = -16;
        data[761] = 38;
        data[762] = -72;
        data[763] = -100;
        data[764] = -85;
        data[765] = -55;
        data[766] = 122;
        data[767] = 94;
        data[768] = 97;
        data[769] = -18;
        data[770] = -124;
        data[771] = -57;
        data[772] = -13;
        data[773] = -27;
        data[774] = -84;
        data[775] = 88;
        data[776] = -108;
        data[777] = 113;
        data[778] = -41;
        data[779] = 60;
        data[780] = 61;
        data[781] = 73;
        data[782] = -86;
        data[783] = 93;
        data[784] = -36;
        data[785] = -9;
        data[786] = -116;
        data[787] = 84;
        data[788] = 35;
        data[789] = 61;
        data[790] = 1;
        data[791] = 56;
        data[792] = 49;
        data[793] = 119;
        data[794] = -55;
        data[795] = -28;
        data[796] = 43;
        data[797] = -101;
        data[798] = 78;
        data[799] = 112;
        data[800] = 46;
        data[801] = 33;
        data[802] = -24;
        data[803] = -88;
        data[804] = 54;
        data[805] = -40;
        data[806] = -53;
        data[807] = -120;
        data[808] = 31;
        data[809] = -48;
        data[810] = -90;
        data[811] = 31;
        data[812] = -99;
        data[813] = 20;
        data[814] = 2;
        data[815] = -108;
        data[816] = -25;
        data[817] = 58;
        data[818] = 3;
        data[819] = 117;
        data[820] = 120;
        data[821] = 83;
        data[822] = 110;
        data[823] = -51;
        data[824] = 65;
        data[825] = -18;
        data[826] = -9;
        data[827] = 85;
        data[828] = 63;
        data[829] = -1;
        data[830] = -23;
        data[831] = -30;
        data[832] = 1;
        data[833] = -4;
        data[834] = -77;
        data[835] = 45;
        data[836] = 4;
        data[837] = -71;
        data[838] = -122;
        data[839] = 112;
        data[840] = 40;
        data[841] = 124;
        data[842] = -26;
        data[843] = 123;
        data[844] = 59;
        data[845] = 121;
        data[846] = -24;
        data[847] = -108;
        data[848] = 88;
        data[849] = -124;
        data[850] = 70;
        data[851] = -102;
        data[852] = 109;
        data[853] = -7;
        data[854] = 107;
        data[855] = -80;
        data[856] = 112;
        data[857] = 107;
        data[858] = -70;
        data[859] = -67;
        data[860] = 88;
        data[861] = -36;
        data[862] = -43;
        data[863] = -54;
        data[864] = 0;
        data[865] = 16;
        data[866] = -20;
        data[867] = 73;
        data[868] = 2;
        data[869] = -71;
        data[870] = 0;
        data[871] = -37;
        data[872] = -67;
        data[873] = -67;
        data[874] = -64;
        data[875] = -17;
        data[876] = 40;
        data[877] = -57;
        data[878] = -27;
        data[879] = -22;
        data[880] = 81;
        data[881] = 68;
        data[882] = 69;
        data[883] = -105;
        data[884] = -38;
        data[885] = -100;
        data[886] = -119;
        data[887] = -91;
        data[888] = -27;
        data[889] = 110;
        data[890] = 30;
        data[891] = 109;
        data[892] = 25;
        data[893] = -12;
        data[894] = -29;
        data[895] = 124;
        data[896] = -3;
        data[897] = 38;
        data[898] = 60;
        data[899] = 45;
        data[900] = -101;
        data[901] = -71;
        data[902] = 2;
        data[903] = -9;
        data[904] = 12;
        data[905] = -126;
        data[906] = 80;
        data[907] = -26;
        data[908] = 108;
        data[909] = -65;
        data[910] = -83;
        data[911] = 103;
        data[912] = 101;
        data[913] = -33;
        data[914] = -124;
        data[915] = 14;
        data[916] = 95;
        data[917] = -33;
        data[918] = 16;
        data[919] = 91;
        data[920] = 41;
        data[921] = 92;
        data[922] = -11;
        data[923] = 1;
        data[924] = 119;
        data[925] = 30;
        data[926] = 29;
        data[927] = 95;
        data[928] = -86;
        data[929] = 33;
        data[930] = 15;
        data[931] = 40;
        data[932] = -11;
        data[933] = -19;
        data[934] = 26;
        data[935] = 29;
        data[936] = 116;
        data[937] = -79;
        data[938] = 88;
        data[939] = -21;
        data[940] = -87;
        data[941] = 32;
        data[942] = 106;
        data[943] = -18;
        data[944] = 91;
        data[945] = 4;
        data[946] = -56;
        data[947] = 15;
        data[948] = -4;
        data[949] = 68;
        data[950] = -23;
        data[951] = -57;
        data[952] = -22;
        data[953] = -90;
        data[954] = 79;
        data[955] = 67;
        data[956] = -18;
        data[957] = 81;
        data[958] = -54;
        data[959] = -55;
        data[960] = -38;
        data[961] = -79;
        data[962] = 55;
        data[963] = 29;
        data[964] = 68;
        data[965] = 121;
        data[966] = -38;
        data[967] = 13;
        data[968] = 50;
        data[969] = 86;
        data[970] = -101;
        data[971] = 44;
        data[972] = -12;
        data[973] = 9;
        data[974] = -96;
        data[975] = 86;
        data[976] = 104;
        data[977] = -16;
        data[978] = 94;
        data[979] = 14;
        data[980] = 2;
        data[981] = 5;
        data[982] = -98;
        data[983] = 28;
        data[984] = 62;
        data[985] = -82;
        data[986] = -16;
        data[987] = 101;
        data[988] = 4;
        data[989] = -30;
        data[990] = 39;
        data[991] = 5;
        data[992] = 2;
        data[993] = -88;
        data[994] = 108;
        data[995] = 127;
        data[996] = 126;
        data[997] = -65;
        data[998] = -93;
        data[999] = 79;
        data[1000] = 40;
        data[1001] = 117;
        data[1002] = 66;
        data[1003] = -33;
        data[1004] = 26;
        data[1005] = -62;
        data[1006] = -71;
        data[1007] = -118;
        data[1008] = -65;
        data[1009] = -57;
        data[1010] = -57;
        data[1011] = 113;
        data[1012] = -122;
        data[1013] = 9;
        data[1014] = -18;
        data[1015] = 114;
        data[1016] = -34;
        data[1017] = -9;
        data[1018] = 14;
        data[1019] = 63;
        data[1020] = -14;
        data[1021] = 8;
        data[1022] = -32;
        data[1023] = 124;
        data[1024] = -65;
        data[1025] = -6;
        data[1026] = 29;
        data[1027] = -48;
        data[1028] = -51;
        data[1029] = 79;
        data[1030] = -71;
        data[1031] = -52;
        data[1032] = 60;
        data[1033] = 5;
        data[1034] = -94;
        data[1035] = -83;
        data[1036] = 82;
        data[1037] = -42;
        data[1038] = -62;
        data[1039] = -49;
        data[1040] = -20;
        data[1041] = 117;
        data[1042] = -6;
        data[1043] = 55;
        data[1044] = -113;
        data[1045] = 117;
        data[1046] = 33;
        data[1047] = 8;
        data[1048] = -42;
        data[1049] = -85;
        data[1050] = -10;
        data[1051] = -12;
        data[1052] = 55;
        data[1053] = -57;
        data[1054] = -97;
        data[1055] = 16;
        data[1056] = -3;
        data[1057] = 115;
        data[1058] = 70;
        data[1059] = 89;
        data[1060] = -114;
        data[1061] = 115;
        data[1062] = -56;
        data[1063] = -62;
        data[1064] = -102;
        data[1065] = 12;
        data[1066] = 91;
        data[1067] = 43;
        data[1068] = -52;
        data[1069] = 57;
        data[1070] = 10;
        data[1071] = -128;
        data[1072] = -80;
        data[1073] = -118;
        data[1074] = 26;
        data[1075] = -78;
        data[1076] = 9;
        data[1077] = -33;
        data[1078] = 106;
        data[1079] = 108;
        data[1080] = 50;
        data[1081] = 2;
        data[1082] = 15;
    }


	/**
	 * Sets the stage and its first wave, the lane bounds and the projectile pool, and fills the
	 * status-bar labels from the equipped ids. All images except the coin wait for drawLoading, so
	 * drawBattle must not draw anything but the loading screen until loaded is set.
	 */
	public BattleCanvas(int stageIndex) {
		this.stageIndex = stageIndex;
		// Stage 0 is treated as stage 1, so waves, lane types and unlock rules all use 1.
		if (this.stageIndex == 0) {
			this.stageIndex = 1;
		}
		// waveIndex is still 0 here, so enemyIds holds the first wave; negative ids become empty
		// enemy slots in drawLoading.
		enemyIds = Formation.waves(this.stageIndex)[waveIndex];
		Draw.init();
		// Example: a 320 px screen gives laneBottom 250, so the band before shifts runs from 150
		// to 250.
		laneBottom = Display2.height - 70;
		leftMargin = 20;
		mapEnd = mapWidth - 20;
		frameCount = 0;
		// The coin image loads here, outside the loading steps. resetBattle doesn't free it, so it
		// stays for every wave.
		coinImage = Draw.loadImage("/charstate/money.png");
		// The save slot must be loaded before equipment and item counts are read below.
		BattleData.loadSlot(BattleData.currentSlot());
		// Eight pooled slots. drawLoading sizes drawables with sprites.length, so the pool must
		// exist before loading.
		sprites = new Enemy[8];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Enemy();
		}
		labels = new String[3];
		// An equipped id beyond the name arrays throws ArrayIndexOutOfBoundsException here.
		labels[0] = skillNames[BattleData.equipment[0]];
		labels[1] = magicNames[BattleData.equipment[1]];
		if (BattleData.equipment[5] != 0) {
			// itemCount is set only when an item is equipped. The early return skips the empty-slot
			// label.
			labels[2] = consumables[findConsumable(BattleData.equipment[5])][1];
			itemCount = BattleData.itemCount(BattleData.equipment[5]);
			return;
		}
		labels[2] = "无";
	}

	/**
	 * Called once per special activation from handleKeyPress. The bullet skill primes bulletTimer
	 * at 20, so the next spawnBullets, which lowers bulletDelay to 5, fires at once. Every other
	 * special first frees all eight slots. The ring skill then queues a ring, and magic resets its
	 * shot counter.
	 */
	private void startSpecial() {
		if (player.skillActive && player.skillType == 2) {
			bulletDelay = 20;
			bulletTimer = bulletDelay;
		} else {
			// Bullets already in flight are kept for skill type 2; only the other specials clear
			// the pool.
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].active = false;
				sprites[i].landed = false;
			}
		}
		if (player.skillActive && player.skillType == 1) {
			ringPending = true;
		} else if (player.magicActive) {
			// Only castType 0 (thunder) and 3 (fireball) have counters; drawBattle spawns nothing
			// for other cast types.
			switch (player.castType) {
				case 0:
					thunderCount = 0;
					break;
				case 3:
					fireballCount = 0;
					break;
			}
		}
	}
	/**
	 * Called every frame while skill type 1 is active. A pending ring fills every free slot at
	 * once. More than 30 frames after a launch, a new ring is queued as soon as all slots are free
	 * again.
	 */
	private void spawnRing() {
		if (ringPending) {
			for (int i = 0; i < sprites.length; i++) {
				if (!sprites[i].active) {
					fireballCount++;
					sprites[i].active = true;
					sprites[i].radius = 0;
					// With 8 slots, 360 / 8 = 45, so the pieces start at 0, 45, ... 315 degrees
					// around the centre and spread as drawSprite grows their radius.
					sprites[i].angle = 360 / sprites.length * i;
					sprites[i].speed = 5;
					sprites[i].frame = 0;
					sprites[i].tick = 0;
					// The centre is the player's position at launch, so pieces do not follow the
					// player afterwards.
					sprites[i].targetX = player.x;
					sprites[i].targetY = player.y;
				}
			}
			ringPending = false;
			ringTimer = 0;
		} else if (ringTimer > 30) {
			// restart the ring once every piece has finished
			for (int i = 0; i < sprites.length; i++) {
				// The scan stops at the first active slot; only reaching the last slot with none
				// active queues the next ring. While waiting, ringTimer stays above 30, so the
				// scan repeats each frame.
				if (sprites[i].active) {
					break;
				} else {
					if (i == sprites.length - 1) {
						ringPending = true;
					}
				}
			}
		} else
			ringTimer++;
	}

	/**
	 * With reload -1, drawBattle calls this every frame: it launches at most one fireball into the
	 * first free slot until the count reaches magicLevels[0] * 10 + 20 (30 at level 1), then ends
	 * the magic once all slots are free. With a slot index, drawSprite calls it when a fireball
	 * finishes, to relaunch that slot under the same cap.
	 */
	private void spawnFireball(int reload) {
		if (reload == -1) {
			if (fireballCount < BattleData.magicLevels[0] * 10 + 20) {
				for (int i = 0; i < sprites.length; i++) {
					if (!sprites[i].active) {
						fireballCount++;
						sprites[i].active = true;
						// The fireball starts a screen height away from its target along the 225
						// degree line, and drawSprite closes that radius by 15 to 20 px per frame.
						sprites[i].radius = Display2.height;
						sprites[i].angle = 225;
						sprites[i].speed = MathUtil.random(15, 20);
						sprites[i].frame = 0;
						sprites[i].tick = 0;
						// Keeps the landing point at least half a frame width inside each screen
						// edge.
						sprites[i].targetX = MathUtil.random(magicFrames[6].getWidth() / 2,
								Display2.width - magicFrames[6].getWidth() / 2);
						sprites[i].targetY = MathUtil.random(laneTop + laneTopShift - 20,
								laneBottom - laneTop + laneBottomShift - laneTopShift);
						break;
					}
				}
			} else
				for (int i = 0; i < sprites.length; i++) {
					if (sprites[i].active) {
						break;
					} else {
						if (i == sprites.length - 1) {
							player.magicStarted = false;
							player.magicActive = false;
						}
					}
				}
		} else {
			if (fireballCount < BattleData.magicLevels[0] * 10 + 20 && !sprites[reload].active) {
				fireballCount++;
				sprites[reload].active = true;
				sprites[reload].radius = Display2.height;
				sprites[reload].angle = 225;
				sprites[reload].speed = MathUtil.random(15, 20);
				sprites[reload].frame = 0;
				sprites[reload].tick = 0;
				sprites[reload].targetX = MathUtil.random(magicFrames[6].getWidth() / 2,
						Display2.width - magicFrames[6].getWidth() / 2);
				sprites[reload].targetY = MathUtil.random(laneTop + laneTopShift - 20,
						laneBottom - laneTop + laneBottomShift - laneTopShift);

			}

		}
	}
	/**
	 * Same pattern as spawnFireball, capped at magicLevels[1] * 10 + 30 bolts (40 at level 1).
	 * landed is cleared so drawSprite starts the falling sequence. drawSprite passes 0 when a bolt
	 * ends, so the relaunch branch refills only slot 0, and only while it is free.
	 */
	private void spawnThunder(int reload) {
		if (reload == -1) {
			if (thunderCount < BattleData.magicLevels[1] * 10 + 30) {
				for (int i = 0; i < sprites.length; i++) {
					if (!sprites[i].active) {
						thunderCount++;
						sprites[i].active = true;
						sprites[i].landed = false;
						sprites[i].frame = 0;
						sprites[i].tick = 0;
						// Bolts have no radius; drawSprite draws them straight at the target,
						// using the size of magicFrames[3].
						sprites[i].targetX = MathUtil.random(magicFrames[3].getWidth() / 2,
								Display2.width - magicFrames[3].getWidth() / 2);
						sprites[i].targetY = MathUtil.random(laneTop + laneTopShift - 20,
								laneBottom - laneTop + laneBottomShift - laneTopShift);
						break;
					}
				}
			} else
				for (int i = 0; i < sprites.length; i++) {
					if (sprites[i].active) {
						break;
					} else {
						if (i == sprites.length - 1) {
							player.magicStarted = false;
							player.magicActive = false;
						}
					}
				}
		} else {
			if (thunderCount < BattleData.magicLevels[1] * 10 + 30 && !sprites[reload].active) {
				thunderCount++;
				sprites[reload].active = true;
				sprites[reload].landed = false;
				sprites[reload].frame = 0;
				sprites[reload].tick = 0;
				sprites[reload].targetX = MathUtil.random(magicFrames[3].getWidth() / 2,
						Display2.width - magicFrames[3].getWidth() / 2);
				sprites[reload].targetY = MathUtil.random(laneTop + laneTopShift - 20,
						laneBottom - laneTop + laneBottomShift - laneTopShift);

			}

		}
	}
	/**
	 * Called once when drawLoading creates the player. Skill types 1 and 2 and cast types 0 and 3
	 * each load their own frames. Other values leave the arrays unset, which drawSprite allows,
	 * since its switches draw only these cases.
	 */
	private void loadSkillImages() {
		if (player.skillType == 1) {
			arrowFrames = Draw.loadImages(3, 15, "/Battle/player/skill1/", ".png");
		}
		if (player.skillType == 2) {
			arrowFrames = Draw.loadImages(11, 0, "/Battle/player/skill2/skilleffect/", ".png");
		}
		switch (player.castType) {
			case 0:
				// Indices 0 to 3 come from the thunder folder and 4 to 6 from fireball. The
				// spawners measure magicFrames[3] and magicFrames[6], so the array needs all 7
				// entries.
				magicFrames = new Image[7];
				for (int i = 0; i < magicFrames.length; i++) {
					if (i < 4)
						magicFrames[i] = Draw.loadImage(new StringBuffer("/Battle/player/magic/thunder/").append(i).append(".png")
								.toString());
					else
						magicFrames[i] = Draw.loadImage(new StringBuffer("/Battle/player/magic/fireball/").append(i).append(".png")
								.toString());
				}
				// A falling bolt's frame runs 0 to 5 through these entries; passing index 5 marks
				// the landing.
				frameIndexes = new int[] { 0, 1, 2, 3, 1, 0 };
				break;
			case 3:
				magicFrames = Draw.loadImages(7, 0, "/Battle/player/magic/fireball/", ".png");
				break;
		}
	}

	/**
	 * Boxes are {x, y, width, height} in screen coordinates, as layoutActor and drawSprite write
	 * them.
	 */
	private boolean collides(int[] a, int[] b) {
		return (rectsOverlap(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]));
	}
	/**
	 * Edges count as touching: boxes at x 0 width 10 and at x 10 width 5 overlap, since 10 <= 0 +
	 * 10. A zeroed box still overlaps any box that covers the origin.
	 */
	private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return (y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1 && x2 <= x1 + w1);
	}
	// Draws the image one line at a time, shifted along a sine wave, narrowing it by index / total.
	private static void drawSpinImage(Graphics g, int index, int total, int mode, Image image, int x, int y,
			int angle) {
		// Mode 0 walks the image row by row; mode 1 swaps width and height and walks columns
		// instead.
		int w, h;
		if (mode == 0) {
			w = image.getWidth();
			h = image.getHeight();
		} else {
			w = image.getHeight();
			h = image.getWidth();
		}
		int halfWidth = w / 2;
		int rows = h;
		// Worked example for a 100 px wide image at index 25 of 50: strip 50 px, amplitude 100 *
		// 25 / 200 = 12, start phase 180. At index 50 the strip is the full width and the
		// amplitude 0, so the image is drawn plain.
		int stripWidth = w * index / total;
		int amplitude = w * (total - index) / (4 * total);
		int phase = 360 * index / total;
		// Spreads angle full turns of the wave over the rows; drawWinScreen passes 6.
		int phaseStep = 360 * angle / rows;
		for (int row = 0; row < rows; row++) {
			// MathUtil.sin is taken as 10-bit fixed point here, as in drawParticles, so cx stays
			// within plus or minus amplitude.
			int cx = amplitude * MathUtil.sin(phase) >> 10;
			if (mode == 0) {
				// The clip shows one line of the shifted image, although each call draws the whole
				// image.
				g.setClip(x + halfWidth - stripWidth / 2 + cx,
						y + row, stripWidth, 1);
				g.drawImage(image, x + cx, y, Graphics.TOP | Graphics.LEFT);

			} else {
				g.setClip(x + row,
						y + halfWidth - stripWidth / 2 + cx, 1, stripWidth);
				g.drawImage(image, x, y + cx, Graphics.TOP | Graphics.LEFT);

			}
			phase += phaseStep;
		}
		// Restores the full-screen clip so later drawing is not limited to the last line.
		g.setClip(0, 0, Display2.width, Display2.height);
	}

	/**
	 * Called once per frame. The player updates and the depth keys are built before drawing;
	 * enemies are drawn, and their boxes laid out, before updateEnemies tests collisions; the HUD
	 * and menus are drawn last so they sit on top.
	 */
	public final void drawBattle(Graphics g) {
		// Hands control to Display2 state 9 and draws nothing more.
		if (gameOver == true) {
			Display2.state = 9;
		} else {
			// Until loaded is set, each frame runs one loading step instead of the battle.
			if (!loaded) {
				drawLoading(g);
			} else {
				drawGround(g, false);

				// While paused, the player, sort order, spawners, enemy logic and shake are
				// frozen, but the last sort order is still drawn.
				if (!paused) {
					if (player != null)
						player.update();

					// Inactive enemies get depth 0 and sort first. A sprite slot keeps its old
					// depth on frames when no projectile mode applies.
					for (int i = 0; i < drawables.length; i++) {
						if (i <= enemies.length - 1)
							drawables[i].depth = (enemies[i].active) ? enemies[i].y : 0;
						else if (i == enemies.length) {
							drawables[i].depth = player.y;
						} else {
							if (player.magicActive) {
								// Magic shots sort by landing point plus 20, ring pieces by their
								// current y, and bullets by groundY.
								drawables[i].depth = sprites[i - enemies.length - 1].targetY + 20;
							} else if (player.skillActive && player.skillType == 1) {
								drawables[i].depth = sprites[i - enemies.length - 1].y;
							} else if (player.skillActive && player.skillType == 2) {
								drawables[i].depth = sprites[i - enemies.length - 1].groundY;
							}
						}
						drawables[i].index = i;
					}
					// sort the draw order by depth, swapping with xor
					for (int i = 0; i < drawables.length; i++) {

						// Each pair is compared once and swapped when out of order, leaving depths
						// ascending: entries lower on screen are drawn later and overlap those
						// above. The xor swap needs i and j to differ, and j = i + 1 makes sure
						// they do.
						for (int j = i + 1; j < drawables.length; j++) {
							if (drawables[i].depth > drawables[j].depth) {
								drawables[i].depth ^= drawables[j].depth;
								drawables[j].depth ^= drawables[i].depth;
								drawables[i].depth ^= drawables[j].depth;
								drawables[i].index ^= drawables[j].index;
								drawables[j].index ^= drawables[i].index;
								drawables[i].index ^= drawables[j].index;
							}
						}

					}
					// After stageCleared, magic stops, and the player wins as soon as no enemy is
					// still active; the enemy frames are then freed.
					if (stageCleared && !player.won) {
						player.magicStarted = false;
						player.magicActive = false;
						for (int i = 0; i < enemies.length; i++) {

							if (enemies[i].active) {
								break;
							} else if (i == enemies.length - 1) {
								player.won = true;
								clearImageCache();
							}
						}
					}
					// The spawners run every unpaused frame and each decides for itself whether to
					// launch.
					if (player.magicActive) {
						switch (player.castType) {
							case 0:
								spawnThunder(-1);
								break;
							case 3:
								spawnFireball(-1);
								break;
						}
					} else if (player.skillActive && player.skillType == 1) {
						spawnRing();
					} else if (player.skillActive && player.skillType == 2) {
						spawnBullets();
					}
				}
				// Draws in sorted order: the player slot, the active enemies, then the projectile
				// slots mapped back to sprites.
				for (int i = 0; i < drawables.length; i++) {
					if (drawables[i].index == enemies.length) {
						drawPlayer(g);
					} else if (drawables[i].index < enemies.length) {
						if (enemies[drawables[i].index].active)
							drawEnemy(g, drawables[i].index);
					} else {
						// Projectile slots draw nothing unless autoFire, magic, or skill 1 or 2 is
						// on.
						if (!autoFire && !player.magicActive && !(player.skillActive && player.skillType == 1)
								&& !(player.skillActive && player.skillType == 2))
							continue;
						// For magic, showMagic must also be set before any shot appears.
						if (autoFire || player.showMagic || player.skillActive)
							drawSprite(g, drawables[i].index - enemies.length - 1);
						// autoFire ends on the first frame no slot is active.
						if (autoFire) {
							for (int j = 0; j < sprites.length; j++) {
								if (sprites[j].active) {
									break;
								} else if (j == sprites.length - 1) {
									autoFire = false;
								}
							}
						}
					}
				}
				if (player.showDamage)
					drawDamageNumbers(g);
				if (!paused) {
					// Runs after drawEnemy, so collisions use the boxes layoutActor wrote for this
					// frame.
					updateEnemies();
				}
				// Front ground layer and bottom panel, drawn over the actors.
				drawGround(g, true);
				drawHud(g);
				if (stageCleared && player.won) {
					drawWinScreen(g);
				}
				if (!paused) {
					// shakeY steps 0, 1, 2 and wraps, each wrap counting one shake; shaking stops
					// once shakeCount passes 1.
					if (shaking) {
						shakeY++;
						if (shakeY > 2) {
							shakeY = 0;
							shakeCount++;
						}
						if (shakeCount > 1) {
							shaking = false;
						}
					}
				}
				// On the last wave, clearing every enemy ends the stage. On earlier waves the
				// arrow shows and drawMapUp waits for the player to walk off.
				if (!stageCleared && allDead && !paused
						&& waveIndex == Formation.waves(stageIndex).length - 1) {
					stageCleared = true;
				} else if (allDead && !paused && !stageCleared) {
					drawMapUp(g);
				}
				if (paused) {
					drawMenu(g);
				} else if (showBar) {
					drawComboTexts(g);
				} else if (hitCount >= 3) {
					hitSeq = hitCount - 1;
					showBar = true;
				}

			}
		}
	}

	/**
	 * Called each frame while skill type 2 is active. bulletTimer counts up to bulletDelay 5, so
	 * after a shot the sixth call fires again. Each shot takes the first free slot; when none is
	 * free, the timer still resets and that shot is skipped.
	 */
	private void spawnBullets() {
		bulletDelay = 5;
		if (bulletTimer >= bulletDelay) {
			if (!autoFire) {
				autoFire = true;
			}
			for (int i = 0; i < sprites.length; i++) {
				if (!sprites[i].active) {
					// Each slot creates its three trail pieces once and resets them on every
					// launch.
					if (sprites[i].trail == null) {
						sprites[i].trail = new Enemy[3];
					}
					for (int j = 0; j < sprites[i].trail.length; j++) {
						if (sprites[i].trail[j] == null)
							sprites[i].trail[j] = new Enemy();
						sprites[i].trail[j].active = false;
					}
					sprites[i].direction = player.facing;
					sprites[i].active = true;
					sprites[i].speed = 8;
					sprites[i].trailing = false;
					// At skill level 5 or more the body animates from frame 0; below that it uses
					// the fixed image at index 4.
					if (BattleData.skillLevels[2] >= 5) {
						sprites[i].frameBase = 0;
						sprites[i].tick = 0;
					} else {
						sprites[i].frameBase = 4;
					}

					// The bullet starts half a frame width ahead of the player in the facing
					// direction.
					sprites[i].x = (sprites[i].direction == 0)
							?

									player.x - arrowFrames[sprites[i].frameBase].getWidth() / 2
							: player.x + arrowFrames[sprites[i].frameBase].getWidth() / 2;
					sprites[i].groundY = player.y;
					break;
				}
			}
			bulletTimer = 0;
		} else
			bulletTimer++;
	}
	/**
	 * Runs on each frame the combo counter shows: adds the next number, clears after a pause, and
	 * slides the numbers in from the right.
	 */
	private void drawComboTexts(Graphics g) {
		if (comboCount < hitCount)
			comboCount = hitCount;
		// At most one number is added per frame, so a burst of hits counts up one per frame. Each
		// new number starts at the right screen edge with a slot-dependent shift.
		if (hitCount > hitSeq) {
			for (int i = 0; i < comboTexts.length; i++) {
				if (!comboTexts[i].active) {
					comboTexts[i].active = true;
					comboTexts[i].x = Display2.width;
					comboTexts[i].y = barImage.getHeight() + 5;
					comboTexts[i].value = hitSeq = hitSeq + 1;
					comboTexts[i].shift = 10 + i * 5;
					break;
				}
			}
			barTimer = 0;
		} else {
			if (!paused)
				barTimer++;
			// After 20 frames with no new hit, every slot clears and the counter hides until
			// hitCount reaches 3 again.
			if (barTimer >= 20) {
				for (int i = 0; i < comboTexts.length; i++) {
					if (comboTexts[i].active) {
						comboTexts[i].active = false;
					}
					hitCount = 0;
					hitSeq = 0;
					showBar = false;
				}
			}
		}

		for (int i = 0; i < comboTexts.length; i++) {
			if (comboTexts[i].active) {
				// The digit strip holds ten glyphs, so one glyph is a tenth of its width. Example:
				// a 100 px strip and value 12 put the label 2 * 10 + 2 = 22 px right of the
				// number's start.
				g.drawImage(battleImages[0], comboTexts[i].x + String.valueOf(comboTexts[i].value).length()
						* battleImages[1].getWidth() / 10 + 2 - comboTexts[i].shift, comboTexts[i].y,
						Graphics.TOP | Graphics.LEFT);
				Draw.drawNumber(g, battleImages[1], comboTexts[i].x - comboTexts[i].shift,
						comboTexts[i].y + 5,
						battleImages[1].getWidth() / 10, battleImages[1].getHeight(), String.valueOf(comboTexts[i].value));
				// A number slides left as its shift grows until its right end reaches width - 5.
				// It is then pinned there, lower slots take the next slot's value, and every slot
				// but 0 is freed.
				if (comboTexts[i].x + battleImages[0].getWidth() + String.valueOf(comboTexts[i].value).length()
						* battleImages[1].getWidth() / 10 + 2 - comboTexts[i].shift <= Display2.width - 5) {
					comboTexts[i].x = Display2.width - 5 - (String.valueOf(comboTexts[i].value).length()
							* battleImages[1].getWidth() / 10 + 2 - comboTexts[i].shift + battleImages[0].getWidth());
					for (int j = 0; j < i; j++) {
						comboTexts[j].x = comboTexts[j + 1].x;
						comboTexts[j].value = comboTexts[j + 1].value;
					}
					if (i != 0)
						comboTexts[i].active = false;
				} else {
					comboTexts[i].shift += 25 + i * 5;
				}
			}
		}
	}
	/**
	 * Shown when a wave is cleared but is not the last one: draws the arrow and moves the player
	 * on to the next wave.
	 */
	private void drawMapUp(Graphics g) {
		if (mapUpImage == null) {
			mapUpImage = Draw.loadImage("/Battle/mapup.png");
		}
		g.drawImage(mapUpImage, Display2.width - 10 + mapUpOffset,
				Display2.height / 2 - mapUpImage.getHeight() - 20,
				Graphics.TOP | Graphics.RIGHT);
		// Bobs the arrow by 0 to 5 px.
		mapUpOffset++;
		if (mapUpOffset > 5)
			mapUpOffset = 0;
		// The player starts leaving only when idle with its right edge exactly at mapEnd, and not
		// in action 2.
		if (!player.skillActive && !player.magicActive && !player.attacking
				&& player.worldX + player.halfWidth == mapEnd && (player.action != 2)) {
			if (!player.leaving) {
				player.leaving = true;
			}
		}
		// nextWave runs once the player's exit has finished.
		if (player.exited) {
			nextWave();
		}
	}
	/**
	 * Reached only from drawMapUp, which drawBattle uses only before the last wave, so waveIndex +
	 * 1 stays inside the wave list.
	 */
	private void nextWave() {
		frameCount = 0;
		timeLeft = 99;
		// waveIndex must advance before the wave lookup. Resetting loaded sends the next frame
		// back to the loading screen.
		waveIndex++;
		showBar = false;
		enemyIds = Formation.waves(stageIndex)[waveIndex];
		// resetBattle needs player to exist; it frees frames, enemies and the HUD so the loading
		// steps rebuild them.
		resetBattle();
		timeUpX = 0;
		loadProgress = 0;
		cameraX = 0;
		timeUpShowing = false;
		// Re-arms the time-up banner for the new wave.
		timeUpPending = true;
		allDead = false;
		loaded = false;
	}
	/**
	 * Spins the win image in over 50 frames, waits more than 10 further frames, then awards
	 * experience and unlocks stages once, and shows the result list from then on.
	 */
	private void drawWinScreen(Graphics g) {
		if (!winShown) {
			if (winImage == null) {
				winImage = Draw.loadImage("/Battle/player/win/gamewin.png");
			}
			drawSpinImage(g, winFrame, 50, 0, winImage,
					Display2.width / 2 - winImage.getWidth() / 2,
					Display2.height / 2 - winImage.getHeight() - 40, 6);
		} else {
			// The win image is dropped once the results show.
			winImage = null;
		}
		if (!paused && !winShown) {
			winFrame++;
			if (winFrame > 50) {
				winFrame = 50;
				if (revealDelay > 10) {
					winShown = true;
					// Experience is baseExp plus 50 per kill plus a combo bonus, given as a
					// percentage of baseExp. Example: combo 25 gives (25 - 10) / 5 * 10 + 10 = 40
					// percent, and combo 0 gives (-10) / 5 * 10 + 10 = -10 percent.
					if (BattleData.addExp(baseExp + deathCount * 50
							+ MathUtil.scale((comboCount - 10) / 5 * 10 + 10, 100, baseExp))) {
						leveledUp = true;
					}
					// For stages below 4, the current stage's state becomes 1 and the open stage's
					// becomes 2, then openStage takes the current stage's index.
					if (stageIndex < 4) {
						BattleData.stageStates[BattleData.currentStage] = 1;
						BattleData.stageStates[BattleData.openStage] = 2;
						BattleData.openStage = BattleData.currentStage;
					}
					// drawResult reuses revealDelay, so it restarts at 0.
					revealDelay = 0;
				} else
					revealDelay++;
			}
		}
		if (winShown) {
			drawResult(g);
		}
	}


	/**
	 * Called every frame after winShown. Lines appear one at a time on every fourth call:
	 * revealDelay counts 0 to 2 before linesShown grows.
	 */
	private void drawResult(Graphics g) {
		String[] results = {"所受伤害:", "连击数:", "击倒数:", "获得经验:", "评价:"};
		String result = null;
		int value = 0;
		Draw.drawPanel(g, this.panelImage, 0, 0, Display2.width, Display2.height, true);
		// Lines are centred around mid-screen: with five lines, y starts 5 / 2 = 2 line heights
		// above the middle.
		int x = Display2.width / 2, y = Display2.height / 2 - results.length / 2 * (Draw.fontHeight + 2);
		// reveal one more result line every few frames
		if (this.exitPending)
			this.linesShown = results.length;
		else if (this.revealDelay > 2) {
			// After the fifth line appears, one more delay period passes before exitPending is
			// set.
			if (this.linesShown >= results.length) {
				this.linesShown = results.length;
				this.exitPending = true;
			} else this.linesShown++;
			this.revealDelay = 0;
		} else this.revealDelay++;

		for (int i = 0; i < this.linesShown; i++) {
			if (i == 0) {
				value = MathUtil.scale(this.damageTaken, (BattleData.getMaxHp()), 100);
				if (value <= 50) result = "特等";
				else if (value <= 100) result = "上等";
				else if (value <= 150) result = "中等";
				else result = "下等";
			} else if (i == 1) value = this.comboCount;
			else if (i == 2) value = this.deathCount;
			else if (i == 3) value = baseExp + (this.deathCount * 50) + MathUtil.scale((((this.comboCount - 10) / 5) * 10 + 10), 100, baseExp);
			if (i == 0) Draw.drawString(g, new StringBuffer(results[i]).append(value).append("%").toString(), x, y + i * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
			else if (i < results.length - 1) Draw.drawString(g, new StringBuffer(results[i]).append(value).toString(), x, y + i * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
			else Draw.drawString(g, new StringBuffer(results[i]).append(result).toString(), x, y + i * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
		}
		if (this.leveledUp) Draw.drawString(g, "升级了!", x, y + results.length * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
		if (this.exitPending) {
			// blinkTimer stops at 20, and 20 % 10 is 0, so after 20 frames the prompt stays
			// visible.
			if (this.blinkTimer % 10 < 4) Draw.drawString(g, "按任意键返回", Display2.width / 2, (Display2.height - (Draw.fontHeight + 2) - 5), (byte) 17, 16777215, 0);
			this.blinkTimer++;
			if (this.blinkTimer > 20) this.blinkTimer = 20;
		}
	}

	/**
	 * Draws the pause menu and any open page. updateTransition runs first so a resume or a page
	 * open takes effect before drawing.
	 */
	private void drawMenu(Graphics g) {
		updateTransition();
		int ly = Draw.fontHeight + 5;
		Draw.drawPanel(g, this.panelImage, 10, 10, Display2.width - 10, Display2.height - 20, true);
		for (int i = 0; i < this.menuLabels.length; i++) {
			int color = 16777215;
			// The cursor row is drawn in a highlight colour.
			if (this.menuCursor == i) color = 16763904;
			// The four rows start two line heights above the middle.
			Draw.drawString(g, this.menuLabels[i], Display2.width / 2, Display2.height / 2 - (2 * ly) + i * ly, (byte) 17, color, 0);
		}
		Draw.drawString(g, "#帮助", Display2.width / 2, 15, (byte) 17, 16777215, 0);
		if (this.pageOpen) {
			if (this.inQuestView) drawQuestPage(g);
			else if (this.inVolumeView) drawVolumePage(g);
			else if (this.inDialog) drawConfirmDialog(g);
		}
		// The help overlay is built on first use and released when it reports finished, which also
		// hides it.
		if (this.showOverlay) {
			if (this.help == null) this.help = new Camera(true, 1);
			this.help.draw(g);
			if (this.help.finished) {
				this.help.release();
				this.help = null;
				this.showOverlay = false;
			}
		}
	}

	/**
	 * Draws a fixed three-line question and two soft-key labels; handleMenuKey reads the answer.
	 */
	private void drawConfirmDialog(Graphics g) {
		int boxHeight = (Draw.fontHeight + 2) * 6 / 2;
		int ly = Draw.fontHeight + 2, y0 = Display2.height / 2 - ly + 5;
		Draw.drawPanel(g, this.panelImage, 0, Display2.height / 2 - (2 * ly) / 2 - 5, Display2.width, Display2.height / 2 + 5 + boxHeight, true);
		Draw.drawString(g, "留得青山在,", Display2.width / 2, y0 - 2, (byte) 17, 16777215, 0);
		Draw.drawString(g, "不怕没柴烧!", Display2.width / 2, y0 + ly - 2, (byte) 17, 16777215, 0);
		Draw.drawString(g, "暂且撤退吧!?", Display2.width / 2, y0 + (2 * ly) - 2, (byte) 17, 16777215, 0);
		Draw.drawString(g, "确定", 5, y0 + (3 * ly) - 2, (byte) 20, 16777215, 0);
		Draw.drawString(g, "返回", Display2.width - 5, y0 + (3 * ly) - 2, (byte) 24, 16777215, 0);
	}

	/**
	 * Draws the volume row and, while a direction key is held, changes MusicPlayer.volume by 1 per
	 * frame.
	 */
	private void drawVolumePage(Graphics g) {
		int ly = Draw.fontHeight + 2, boxHeight = 5 * ly / 2;
		Draw.drawPanel(g, this.panelImage, 0, Display2.height / 2 - (2 * ly) / 2 - 5, Display2.width, Display2.height / 2 + 5 + boxHeight, true);
		int topY = Display2.height / 2;
		// All three images are loaded together; only volumeLabel is tested.
		if (this.volumeLabel == null) {
			this.volumeDigits = Draw.loadImage("/other/drawitem/math.png");
			this.volumeLabel = Draw.loadImage("/other/Frame/vol.png");
			this.volumeIcon = Draw.loadImage("/other/drawitem/yumao0.png");
		}
		g.drawImage(this.volumeLabel, 30, topY, 20);
		Draw.drawString(g, "返回", Display2.width - 5, Display2.height / 2 - ly + 3 * ly - 2, (byte) 24, 16769416, 0);
		int rowY = Display2.height / 2 + 10;
		// Mirrored marker, then the volume digits at 7 px each, then the unmirrored marker. For
		// two digits the right marker sits 10 + 14 + 2 - 5 = 21 px after the digits start.
		ImageDraw.drawFlipped(g, this.volumeIcon, 50 + this.volumeLabel.getWidth(), rowY, 20, 1);
		Draw.drawNumber(g, this.volumeDigits, 50 + this.volumeLabel.getWidth() + 5 + this.volumeIcon.getWidth(), rowY, 7, 11, String.valueOf(MusicPlayer.volume));
		g.drawImage(this.volumeIcon, 50 + this.volumeLabel.getWidth() + this.volumeIcon.getWidth() + 10 + String.valueOf(MusicPlayer.volume).length() * 7 + 2, rowY, 20);
		// volume stays within 0..100
		if (this.keyUp) {
			MusicPlayer.volume -= 1;
			if (MusicPlayer.volume < 0) MusicPlayer.volume = 0;
		} else if (this.keyDown) {
			MusicPlayer.volume += 1;
			if (MusicPlayer.volume > 100) MusicPlayer.volume = 100;
		}
	}

	/**
	 * Draws the two tabs, or the chosen task's text, depending on showingQuest.
	 */
	private void drawQuestPage(Graphics g) {
		// Both images are loaded together; only scrollThumb is tested.
		if (this.scrollThumb == null) {
			this.arrowIcon = Draw.loadImage("/other/drawitem/jiantou.png");
			this.scrollThumb = Draw.loadImage("/other/drawitem/tile.png");
		}
		int ly = Draw.fontHeight + 2;
		// showingQuest switches between the option list and the scrolling text page.
		if (!this.showingQuest) {
			Draw.drawPanel(g, this.panelImage, 0, Display2.height / 2 - (2 * ly) / 2 - 5, Display2.width, Display2.height / 2 + 5 + (4 * ly) / 2, true);
			for (int i = 0; i < this.questTabs.length; i++) {
				// The selected tab is drawn in the highlight colour.
				if (i == this.questIndex)
					Draw.drawString(g, this.questTabs[i], Display2.width / 2, Display2.height / 2 - ly + i * ly, (byte) 17, 16769416, 0);
				else Draw.drawString(g, this.questTabs[i], Display2.width / 2, Display2.height / 2 - ly + i * ly, (byte) 17, 16777215, 0);
			}
			Draw.drawString(g, "确定", 5, Display2.height / 2 - ly + 2 * ly, (byte) 20, 16777215, 0);
			Draw.drawString(g, "返回", Display2.width - 5, Display2.height / 2 - ly + 2 * ly, (byte) 24, 16777215, 0);
			this.animFrame++;
			if (this.animFrame > 2) this.animFrame = 0;
		} else {
			int top = Display2.height / 2 - ((8 * ly) / 2) - 5, bottom = Display2.height / 2 + 5 + (6 * ly) / 2;
			Draw.drawPanel(g, this.panelImage, 0, top, Display2.width, bottom, true);
			// scrollable text area clipped between the title and the bottom line
			g.setClip(0, top + ly, Display2.width, bottom - top - ly * 2);
			g.setColor(16777215);
			// scrollOffset is a pixel offset that is never positive: 0 shows the top of the text,
			// and more negative values move it further up.
			TextRenderer.drawWrapped(g, this.currentText, Display2.width - 10 - 30, 8, (top + ly) + this.scrollOffset, ly);
			g.setClip(0, 0, Display2.width, Display2.height);
			// Only a task with a title scrolls and shows the title and the scroll bar.
			if (!this.questTitle.equals("")) {
				if (this.keyDown) {
					// Scrolling down only happens while the text bottom (lastLine+1 lines) is
					// still below bottom-ly. Each step is 8 px, and the last step is clamped so the
					// text ends exactly on that line. For example, an overhang of 5 px moves
					// scrollOffset from 0 to -5, not -8.
					if (((top + ly) + this.scrollOffset) + ((TextRenderer.lastLine + 1) * ly) > (bottom - ly)) {
						this.scrollOffset -= 8;
						if (((top + ly) + this.scrollOffset) + ((TextRenderer.lastLine + 1) * ly) < (bottom - ly)) this.scrollOffset = (bottom - ly) - ((top + ly) + ((TextRenderer.lastLine + 1) * ly));
					}
				} else if (this.keyUp && this.scrollOffset < 0) {
					this.scrollOffset += 8;
					if (this.scrollOffset > 0) this.scrollOffset = 0;
				}
				// Title, arrows and scroll thumb are drawn only for a task with a title.
				Draw.drawString(g, this.questTitle, Display2.width / 2, top + 5, (byte) 17, 16769416, 0);
				// The arrow image holds two arrows stacked; the top half is drawn here and the
				// bottom half below the track.
				Draw.drawRegion(g, this.arrowIcon, (Display2.width - 8) - this.arrowIcon.getWidth(), top + 5, this.arrowIcon.getWidth(), this.arrowIcon.getHeight() / 2, 0, 0, (byte) 20);
				// The thumb offset relates scrollOffset to the largest scroll offset and to the track
				// height between the two arrow halves.
				int thumbOffset = MathUtil.scale(this.scrollOffset, ((bottom - ly) - ((top + ly) + ((TextRenderer.lastLine + 1) * ly))), ((bottom - this.arrowIcon.getHeight() / 2 - 5 - this.scrollThumb.getHeight()) - (top + 5 + this.arrowIcon.getHeight() / 2)));
				g.drawImage(this.scrollThumb, ((Display2.width - 8) - 1) - (this.arrowIcon.getWidth() / 2) - this.scrollThumb.getWidth() / 2, (top + 5 + this.arrowIcon.getHeight() / 2) + thumbOffset, 20);
				Draw.drawRegion(g, this.arrowIcon, (Display2.width - 8) - this.arrowIcon.getWidth(), bottom - this.arrowIcon.getHeight() / 2 - 5, this.arrowIcon.getWidth(), this.arrowIcon.getHeight() / 2, 0, this.arrowIcon.getHeight() / 2, (byte) 20);
			}
			// Anchor 40 is BOTTOM|RIGHT, so the label ends left of the scroll bar on the panel's
			// bottom line.
			Draw.drawString(g, "返回", (((Display2.width - 5) - 3) - this.arrowIcon.getWidth()), bottom, (byte) 40, 16769416, 0);
		}
	}

	/**
	 * While a page is active, nothing changes. Otherwise pageOpening opens the page, or closing
	 * leaves the menu and unpauses. pageOpening is not cleared here.
	 */
	private void updateTransition() {
		// Setting inMenu on the first paused frame lets handleMenuKey accept list keys.
		if (!this.inMenu) this.inMenu = true;
		if (this.closing || this.pageOpening) {
			if (this.pageOpen) return;
			if (this.pageOpening) this.pageOpen = true;
			else {
				this.inMenu = false;
				this.paused = false;
				this.closing = false;
			}
		}
	}

	/**
	 * animFrames itself must exist. Enemies keep their spriteSet, so no enemy frame may be looked
	 * up until drawLoading loads the rows again.
	 */
	private void clearImageCache() {
		for (int i = 0; i < this.animFrames.length; i++)
			this.animFrames[i] = null;
	}

	/**
	 * Draws and advances one pool slot. Magic takes precedence; skills also draw while autoFire
	 * keeps bullets alive after the skill ends.
	 */
	private void drawSprite(Graphics g, int index) {
		if (this.player.magicActive) {
			switch (this.player.castType) {
				case 0:
					if (this.sprites[index].active) {
						this.sprites[index].x = this.sprites[index].targetX;
						// The sprite is raised above its origin by the height of magicFrames[3].
						// Overlay frames above 3 are drawn at that offset.
						this.sprites[index].y = this.sprites[index].targetY - this.magicFrames[3].getHeight();
						this.sprites[index].groundY = this.sprites[index].targetY;
						// A falling bolt has a hit box; once landed, the box is zeroed so the bolt
						// stops hitting.
						if (!this.sprites[index].landed) {
							this.sprites[index].bounds[0] = (this.sprites[index].x - this.magicFrames[this.frameIndexes[this.sprites[index].frame]].getWidth() / 2);
							this.sprites[index].bounds[1] = this.sprites[index].y + 20;
							this.sprites[index].bounds[2] = this.magicFrames[this.frameIndexes[this.sprites[index].frame]].getWidth();
							this.sprites[index].bounds[3] = this.magicFrames[this.frameIndexes[this.sprites[index].frame]].getHeight();
							g.drawImage(this.magicFrames[this.frameIndexes[this.sprites[index].frame]], this.sprites[index].x - this.magicFrames[this.frameIndexes[this.sprites[index].frame]].getWidth() / 2, this.sprites[index].y + 20, 20);
						} else {
							this.sprites[index].bounds[0] = 0;
							this.sprites[index].bounds[1] = 0;
							this.sprites[index].bounds[2] = 0;
							this.sprites[index].bounds[3] = 0;
						}
						if (this.sprites[index].frame > 3) g.drawImage(this.magicFrames[this.sprites[index].frame], this.sprites[index].x - this.magicFrames[this.sprites[index].frame].getWidth() / 2, this.sprites[index].y + this.magicFrames[3].getHeight(), 20);
						if (!this.paused) {
							// frameTick is reset to 0 on each advance, so the frame steps every
							// call unless something else sets it negative.
							if (this.sprites[index].frameTick >= 0) {
								this.sprites[index].frame++;
								if (!this.sprites[index].landed) {
									// While falling, frame indexes frameIndexes. After landing, it
									// keeps counting and indexes magicFrames directly, until the
									// end of magicFrames deactivates the sprite and fires the
									// follow-up shot once.
									if (this.sprites[index].frame > this.frameIndexes.length - 1) {
										this.sprites[index].landed = true;
										// Each bolt landing starts a screen shake.
										this.shaking = true;
									}
								} else if (this.sprites[index].frame > this.magicFrames.length - 1) {
									this.sprites[index].active = false;
									// The finished bolt frees its slot and a replacement is
									// attempted.
									spawnThunder(0);
								}
								this.sprites[index].frameTick = 0;
							} else this.sprites[index].frameTick++;
						}
					}
					break;
				case 3:
					if (this.sprites[index].active) {
						if (!this.paused) {
							// The sprite closes in on its origin by speed each frame. Reaching
							// radius 0 marks shaking.
							this.sprites[index].radius -= this.sprites[index].speed;
							if (this.sprites[index].radius < 0) {
								this.sprites[index].radius = 0;
								this.shaking = true;
							}
						}
						// Position is the target plus a polar offset of the current radius along
						// angle 225.
						this.sprites[index].x = this.sprites[index].targetX + Draw.polarX(this.sprites[index].angle, this.sprites[index].radius);
						this.sprites[index].y = this.sprites[index].targetY + Draw.polarY(this.sprites[index].angle, this.sprites[index].radius);
						this.sprites[index].groundY = this.sprites[index].y;
						// The hit box follows the drawn frame, which hangs above y by its height
						// less 20.
						this.sprites[index].bounds[0] = this.sprites[index].x - this.magicFrames[this.sprites[index].frame].getWidth() / 2;
						this.sprites[index].bounds[1] = this.sprites[index].y - this.magicFrames[this.sprites[index].frame].getHeight() + 20;
						this.sprites[index].bounds[2] = this.magicFrames[this.sprites[index].frame].getWidth();
						this.sprites[index].bounds[3] = this.magicFrames[this.sprites[index].frame].getHeight();
						g.drawImage(this.magicFrames[this.sprites[index].frame], this.sprites[index].x - this.magicFrames[this.sprites[index].frame].getWidth() / 2, this.sprites[index].y - this.magicFrames[this.sprites[index].frame].getHeight() + 20, 20);
						if (!this.paused) {
							if (this.sprites[index].frameTick >= 0) {
								this.sprites[index].frame++;
								int len = this.magicFrames.length - 1;
								// While the radius is above 0, frames loop 0..2. At radius 0 they
								// jump to at least 2 and run to the end of magicFrames, then the
								// sprite deactivates and spawns the shot once.
								if (this.sprites[index].radius > 0) len = 2;
								else if (this.sprites[index].frame < 2) this.sprites[index].frame = 2;
								if (this.sprites[index].frame > len) {
									if (this.sprites[index].radius > 0) this.sprites[index].frame = 0;
									else {
										this.sprites[index].active = false;
										spawnFireball(0);
									}
								}
								this.sprites[index].frameTick = 0;
							} else this.sprites[index].frameTick++;
						}
					}
					break;
				default:
					break;
			}
		} else if (this.player.skillActive || this.autoFire)
			switch (this.player.skillType) {
				case 1:
					if (this.sprites[index].active) {
						// The vertical radius is halved, so the pieces spread on a flattened
						// spiral; radius and angle both grow by speed, 5 per frame.
						this.sprites[index].x = this.sprites[index].targetX + Draw.polarX(this.sprites[index].angle, this.sprites[index].radius);
						this.sprites[index].y = this.sprites[index].targetY + Draw.polarY(this.sprites[index].angle, this.sprites[index].radius / 2);
						this.sprites[index].groundY = this.sprites[index].y;
						if (!this.paused) {
							this.sprites[index].radius += this.sprites[index].speed;
							this.sprites[index].angle += this.sprites[index].speed;
						}
						// The box matches the frame drawn above y.
						this.sprites[index].bounds[0] = this.sprites[index].x - this.arrowFrames[this.sprites[index].frame].getWidth() / 2;
						this.sprites[index].bounds[1] = this.sprites[index].y - this.arrowFrames[this.sprites[index].frame].getHeight();
						this.sprites[index].bounds[2] = this.arrowFrames[this.sprites[index].frame].getWidth();
						this.sprites[index].bounds[3] = this.arrowFrames[this.sprites[index].frame].getHeight();
						// The sprite is still drawn on the frame it leaves the band between
						// laneTop+laneTopShift and laneBottom+laneBottomShift or the screen width.
						if (this.sprites[index].y < this.laneTop + this.laneTopShift || this.sprites[index].y > this.laneBottom + this.laneBottomShift || this.sprites[index].x < 0 || this.sprites[index].x > Display2.width) this.sprites[index].active = false;
						// shadow under the projectile
						g.setColor(5131854);
						g.fillArc(this.sprites[index].x - 2, this.sprites[index].y, 10, 5, 0, 360);
						g.drawImage(this.arrowFrames[this.sprites[index].frame], this.sprites[index].x - this.arrowFrames[this.sprites[index].frame].getWidth() / 2, this.sprites[index].y - this.arrowFrames[this.sprites[index].frame].getHeight(), 20);
						if (!this.paused) {
							this.sprites[index].frame++;
							if (this.sprites[index].frame > this.arrowFrames.length - 1) this.sprites[index].frame = 0;
						}
					}
					break;
				case 2:
					if (this.sprites[index].active) {
						// The body is drawn before moving, so its box holds the drawn position.
						drawSpriteBody(g, index);
						if (!this.paused) {
							// direction 0 moves to the left
							if (this.sprites[index].direction == 0) this.sprites[index].x = this.sprites[index].x - this.sprites[index].speed;
							else this.sprites[index].x = this.sprites[index].x + this.sprites[index].speed;
							// While trailing, pieces start one at a time: piece i waits until
							// piece i - 1's stage passes i - 1, and the last piece starts at stage
							// 2.
							if (this.sprites[index].trailing) {
								if (this.sprites[index].active && this.sprites[index].trailing) {
									int i;
									for (i = 0; i < this.sprites[index].trail.length; i++) {
										if (!this.sprites[index].trail[i].active && (i == 0 || (i > 0 && this.sprites[index].trail[i - 1].stage > i - 1))) {
											this.sprites[index].trail[i].active = true;
											if (i != this.sprites[index].trail.length - 1) this.sprites[index].trail[i].stage = 0;
											else this.sprites[index].trail[i].stage = 2;
											this.sprites[index].trail[i].tick = 0;
											break;
										}
									}
								}
								// Once trailing, the bullet speeds up by 4 per frame up to 20.
								this.sprites[index].speed += 4;
								if (this.sprites[index].speed > 20) this.sprites[index].speed = 20;
								for (int i = 0; i < this.sprites[index].trail.length; i++) {
									if (this.sprites[index].trail[i].active && !this.paused) {
										if (this.sprites[index].trail[i].tick > 0) {
											this.sprites[index].trail[i].stage++;
											// Each piece advances its stage every second frame.
											// Pieces 0 and 1 loop up to stages 1 and 2, and piece
											// 2 up to 5.
											if ((i < 2) ? (this.sprites[index].trail[i].stage > i + 1) : (this.sprites[index].trail[i].stage > 5)) this.sprites[index].trail[i].stage = 0;
											this.sprites[index].trail[i].tick = 0;
										} else this.sprites[index].trail[i].tick++;
									}
								}
							} else {
								// With skillLevels[2] at 5 or more, the frame steps up to 2 every second
								// frame. Otherwise it stays at 0.
								if (BattleData.skillLevels[2] >= 5) {
									if (this.sprites[index].tick > 0) {
										this.sprites[index].frame++;
										if (this.sprites[index].frame > 2) this.sprites[index].frame = 2;
										this.sprites[index].tick = 0;
									} else this.sprites[index].tick++;
								} else this.sprites[index].frame = 0;
								// Before trailing, speed drops by 1 per frame from 8, so the
								// bullet moves 8 + 7 + ... + 1 = 36 px over 8 frames. Trailing
								// then starts, and speed climbs 4, 8, 12, 16, 20.
								this.sprites[index].speed--;
								if (this.sprites[index].speed <= 0) {
									this.sprites[index].speed = 0;
									this.sprites[index].trailing = true;
								}
							}
							// The slot and its trail pieces free once the bullet is 60 px past
							// either screen edge.
							if (this.sprites[index].x < -(this.arrowFrames[4].getWidth()) - 60 || this.sprites[index].x > Display2.width + 60) {
								this.sprites[index].active = false;
								for (int i = 0; i < this.sprites[index].trail.length; i++) {
									if (this.sprites[index].trail[i].active) {
										this.sprites[index].trail[i].active = false;
										this.sprites[index].trail[i].stage = 0;
										this.sprites[index].trail[i].tick = 0;
									}
								}
							}
						}
					}
					break;
				default:
					break;
			}
	}

	/**
	 * Draws a bullet body and its trail, then writes the body's hit box.
	 */
	private void drawSpriteBody(Graphics g, int index) {
		if (this.sprites[index].active) {
			// Puts the body's bottom 5 px below groundY.
			this.sprites[index].y = this.sprites[index].groundY - this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getHeight() + 5;
			// direction 0 is drawn mirrored
			if (this.sprites[index].direction == 0) {
				// Facing left, x is the body's right edge and trail pieces step right behind it,
				// one trail width each; facing right mirrors this.
				ImageDraw.drawFlipped(g, this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame], this.sprites[index].x - this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getWidth(), this.sprites[index].y, 20, 1);
				this.sprites[index].bounds[0] = this.sprites[index].x - this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getWidth();
				if (this.sprites[index].trailing) {
					for (int i = 0; i < this.sprites[index].trail.length; i++) {
						if (this.sprites[index].trail[i].active) {
							this.sprites[index].trail[i].x = this.sprites[index].x + i * this.arrowFrames[5].getWidth();
							this.sprites[index].trail[i].y = this.sprites[index].groundY;
							// Anchor 3 centres each trail piece. stage reaches 5, so arrowFrames
							// needs index 10.
							g.drawImage(this.arrowFrames[5 + this.sprites[index].trail[i].stage], this.sprites[index].trail[i].x, this.sprites[index].trail[i].y + 5, 3);
						}
					}
				}
			} else {
				g.drawImage(this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame], this.sprites[index].x, this.sprites[index].y, 20);
				this.sprites[index].bounds[0] = this.sprites[index].x;
				if (this.sprites[index].trailing) {
					for (int i = 0; i < this.sprites[index].trail.length; i++) {
						if (this.sprites[index].trail[i].active) {
							this.sprites[index].trail[i].x = this.sprites[index].x - i * this.arrowFrames[5].getWidth();
							this.sprites[index].trail[i].y = this.sprites[index].groundY;
							ImageDraw.drawFlipped(g, this.arrowFrames[5 + this.sprites[index].trail[i].stage], this.sprites[index].trail[i].x, this.sprites[index].trail[i].y + 5, 3, 1);
						}
					}
				}
			}
			this.sprites[index].bounds[1] = this.sprites[index].y;
			this.sprites[index].bounds[2] = this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getWidth();
			this.sprites[index].bounds[3] = this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getHeight();
		}
	}


    /**
     * Runs each frame for every active enemy: applies the flash kill, books a new death once, runs
     * the enemy's own update, tests stomps and projectile hits against it, tests its attack
     * against the player, and refreshes the HP gauge. Afterwards allDead is set when none remain
     * active.
     */
    private void updateEnemies() {
        int i, j, attack, critChance;
        for (i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                if (flashing) { // 清场
                    // During the flash every enemy is put into dying without turning it.
                    if (!enemies[i].dying) {
                        enemies[i].state = 3;
                        markDying(i, true);
                    }
                    enemies[i].hp = 0;
                }

                // The dead flag makes this bookkeeping run once per enemy. Kills during the flash
                // or after clearing give no coin, kill count or experience; a boss kill is counted
                // earlier, in hitEnemy.
                if (enemies[i].dying == false && enemies[i].hp <= 0 && enemies[i].dead == false) {
                    if ((!flashing && !stageCleared)) {
                        spawnCoinDrop(enemies[i].dropType);
                        deathCount++;
                        baseExp += enemies[i].exp;
                    }

                    enemies[i].hp = 0;
                    enemies[i].dead = true;
                    spawnParticles(i);
                }

                enemies[i].update(player.x, player.y, player.width, player.height,
                        cameraX, laneBottom + laneBottomShift, laneTop + laneTopShift, player.magicActive, 10 - i * 3);
                // 踩踏
                if ((player.falling || player.skillActive) && !player.dead && !enemies[i].dying && !player.knockedDown && !enemies[i].dead //不踩尸体
                        && !enemies[i].stompImmune
                        && Math.abs(player.y - enemies[i].y) <= 10
                        && collides(player.feetRect, enemies[i].bodyBox)) {
                    // Reached when the player is falling or in a skill, is within 10 px of the
                    // enemy in y, and the feet box overlaps the enemy's body box.
                    hitEnemy(i);
                }

                if (autoFire || (player.magicActive && player.showMagic || (player.skillType == 1 || player.skillType == 2) && player.skillActive)
                        && !enemies[i].dead) {
                    // Every overlapping active slot calls hitEnemy. The first hit puts the enemy
                    // in state 3 or guarding, and either makes hitEnemy return at once for the
                    // rest.
                    for (j = 0; j < sprites.length; j++) {
                        if (sprites[j].active && Math.abs(sprites[j].groundY - enemies[i].y) <= 10
                                && collides(sprites[j].bounds, enemies[i].bodyBox)) {
                            hitEnemy(i);
                        }
                    }
                }

                // An enemy attack hurts only while the player is outside magic and skills, not
                // down or dead, and within 10 px in y; attackHit must still be clear.
                if (enemies[i].attacking && !player.magicActive && !player.skillActive && !player.knockedDown && !player.dead && !enemies[i].dead
                        && Math.abs(player.y - enemies[i].y) <= 10 && !enemies[i].attackHit) {
                    if (collides(player.bodyRect, enemies[i].attackBox)) {
                        // 打断连击
                        if (player.comboing == true) {
                            player.comboing = false;
                        }

                        // A type 1 enemy's projectile vanishes on contact; other enemies mark
                        // attackHit so one swing lands once.
                        if (enemies[i].type == 1) {
                            enemies[i].projectileActive = false;
                            enemies[i].attackBox[0] = 0;
                            enemies[i].attackBox[1] = 0;
                            enemies[i].attackBox[2] = 0;
                            enemies[i].attackBox[3] = 0;
                        }
                        else {
                            enemies[i].attackHit = true;
                        }

                        player.hurt = true;
                        if (combatFlag == false) {
                            combatFlag = true;
                        }
                        // A type 3 enemy attacking in state 4 knocks the player down, falling away
                        // from it on screen.
                        if (enemies[i].state == 4 && enemies[i].type == 3) {
                            player.knockedDown = true;
                            player.fall(enemies[i].x - cameraX <= player.x ? 0 : 1);
                        }

                        if (!player.knockedDown) {

                            // Knock direction comes from the enemy's facing compared with the
                            // player's facing.
                            if (enemies[i].facing == 0) {
                                player.knockDirection = player.facing != 1 ? 0 : 1;
                            }
                            else if (enemies[i].facing == 1) {
                                player.knockDirection = player.facing == 1 ? 0 : 1;
                            }
                            player.knockedBack = true;
                        }

                        // Crit chance is critRate less agility, floored at 0; critRate 30 with
                        // agility 10 gives 20 against a roll of 1 to 99.
                        critChance = enemies[i].critRate;
                        if ((critChance -= agility) < 0) {
                            critChance = 0;
                        }
                        if (MathUtil.random(1, 99) <= critChance) {
                            player.criticallyHit = true;
                        }
                        // The hit effect's position is taken at the first hit and kept until its
                        // animation ends.
                        if (!player.hitEffect) {
                            player.hitEffect = true;
                            player.hitX = player.x;
                            player.hitY = player.y
                                    - player.height / 2;
                        }
                        // Knocked down and critical each scale by 1.5 with integer division before
                        // defense is taken off: attack 40 gives 60, then 90, less defense 10
                        // gives 80.
                        attack = enemies[i].attack;
                        if (player.knockedDown) {
                            attack = attack * 150 / 100;
                        }
                        if (player.criticallyHit) {
                            player.damageTaken = attack * 150
                                    / 100 - defense;

                            player.side = enemies[i].critHitStyle;
                        }
                        else {
                            player.damageTaken = attack - defense;
                            player.side = MathUtil.random(0, 1);
                        }
                        // Adds a random -10 to +10 percent of the damage, then floors the result
                        // at 0.
                        player.damageTaken += MathUtil.scale(MathUtil.random(-10, 10),
                                100, player.damageTaken); //修正伤害
                        if (player.damageTaken < 0) {
                            player.damageTaken = 0;
                        }
                        // Adds to the stage total shown in the results; the player gains power
                        // equal to half the damage.
                        damageTaken += player.damageTaken;
                        BattleData.changeHp(-player.damageTaken);
                        BattleData.addPower(player.damageTaken / 2);

                        // At 0 HP the player dies instead of being knocked back.
                        if (BattleData.getHp() <= 0) {
                            player.knockedBack = false;
                            player.dead = true;
                            player.fall(enemies[i].x - cameraX <= player.x ? 0 : 1);
                        }

                        player.addDamageText(player.damageTaken, cameraX);
                        player.onHit();
                    }
                }

                // combatFlag is set by a hit either way and consumed for the enemy of this pass,
                // so the gauge shows that enemy; gaugeFlashTimer is reset only the first time it is
                // defeated.
                if (combatFlag) {
                    combatFlag = false;
                    gaugeShown = true;
                    gaugeFlash = enemies[i].defeated;
                    if (enemies[i].hp <= 0) {
                        enemies[i].hp = 0;
                        if (enemies[i].defeated == false) {
                            enemies[i].hp = 0;
                            enemies[i].defeated = true;

                            if (gaugeFlash == false) {
                                gaugeFlashTimer = 0;
                                gaugeFlash = true;
                            }
                        }
                    }

                    gaugeMax = enemies[i].maxHp;
                    gaugeHp = enemies[i].hp;
                    gaugeName = enemies[i].name;
                }
            }
        }

        // Skips the all-dead check during the flash, after a clear and before loading ends.
        if (flashing || allDead || stageCleared || !loaded) {
            return;
        }

        // Returns at the first active enemy, so allDead is set only when every slot is inactive.
        for (i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                return;
            }
            if (i == enemies.length - 1) {
                allDead = true;
            }
        }
    }

    /**
     * Applies one player hit to enemy i: combo count, state change, damage roll, knockback or
     * dying, the boss flash, and the hit spark and popup.
     */
    private void hitEnemy(int i) {
        int damage, roll, dist;
        // An enemy already in state 3 or guarding ignores further hits.
        if (enemies[i].state == 3 || enemies[i].guarding) {
            return;
        }

        hitCount++;
        if (combatFlag == false) {
            combatFlag = true;
        }

        // A type 3 enemy hit by a plain attack while in state 2 starts guarding instead of
        // entering state 3; this hit's damage still applies.
        if (enemies[i].type == 3
                && !player.magicActive && enemies[i].state == 2
                && !player.skillActive) {
            enemies[i].guarding = true;
        }
        else {// 正常死亡
            enemies[i].state = 3;
        }
        player.attackLanded = true;

        roll = MathUtil.random(1, 99);
        // Plain attacks give 5 of hit recoil; skills and magic give none.
        enemies[i].hitRecoil = !player.skillActive && !player.magicActive ? 5 : 0;
        // Halving the roll doubles the crit chance under a skill: with critThreshold 20, rolls up
        // to 41 now crit instead of up to 20.
        if (player.skillActive) {
            roll /= 2;
        }
        // Damage starts at attack power. Thunder or fireball magic uses half skill power plus
        // magicBonus, and skills half skill power plus skillBonus. Example: skillPower 60 and
        // skillBonus 10 give 40.
        damage = attackPower;
        if (player.magicActive && (player.castType == 0 || player.castType == 3)) {
            damage = skillPower / 2;
            damage += magicBonus;
        }
        else if (player.skillActive) {
            damage = skillPower / 2;
            damage += skillBonus;
        }

        if (roll <= critThreshold) {// 致命一击。
            enemies[i].criticalHit = true;
            // A critical hit multiplies damage by 1.5 with integer division. Only non-skill hits
            // add power: 3 on a crit, 1 otherwise.
            damage = damage * 150 / 100;
            if (!player.skillActive) {
                BattleData.addPower(3);
            }
        }
        else {
            if (!player.skillActive) {
                BattleData.addPower(1);
            }
        }

        // Adds a random -20 to +20 percent, then takes off the enemy's defense and floors the
        // result at 0.
        damage += MathUtil.scale(MathUtil.random(-20, 20), 100, damage);
        enemies[i].damageTaken = damage - enemies[i].defense;
        if (enemies[i].damageTaken < 0) {
            enemies[i].damageTaken = 0;
        }

        enemies[i].hitEffectShown = true;
        enemies[i].hitEffectFacing = !enemies[i].criticalHit ? MathUtil
                .random(0, 1) : enemies[i].critHitStyle;
        if (enemies[i].damageTaken <= 0) {
            enemies[i].damageTaken = 0;
        }

        enemies[i].hp -= enemies[i].damageTaken;

        // A dash (skill type 0) that has run at least 13 sets the enemy dying even if it has HP
        // left.
        if (player.skillActive) {// 突跑
            if (player.skillType == 0 && player.dashDistance >= 13
                    && !enemies[i].dying) {
                markDying(i, false);
            }
        }

        // Below power level 3 the enemy is pushed away from the player by its knockback, or 1 px
        // under magic. At level 3 or more every hit sets it dying.
        if (player.getPowerLevel() < 3) {
            dist = enemies[i].knockback;
            if (player.magicActive) {
                dist = 1;
            }
            if (player.x < enemies[i].x
                    - cameraX) {
                enemies[i].x += dist;
            }
            else {
                enemies[i].x -= dist;
            }
        }
        else {
            if (enemies[i].dying == false) {
                markDying(i, false);
            }
        }

        if (enemies[i].hp <= 0) {
            if (enemies[i].dying == false) {
                markDying(i, false);
            }
        }

        // Killing a type 3 enemy books its reward here and starts the flash, which kills the rest
        // without rewards.
        if (enemies[i].hp <= 0) {
            if (enemies[i].type == 3 && !flashing) {
                spawnCoinDrop(enemies[i].dropType);
                baseExp += enemies[i].exp;
                deathCount++;

                flashing = true;// 清场：其余敌人随之死亡
            }
        }
        enemies[i].hurt = true;

        // 1 when the player is right of the enemy on screen, 0 otherwise.
        enemies[i].hurtDirection = (byte) (player.x > enemies[i].x - cameraX ? 1 : 0);
        enemies[i].hurtTimer = 0;
        enemies[i].hitEffectFrame = 0;
        // Popup height uses the current frame image, so spriteSet and frameIndex() must index a loaded
        // frame.
        enemies[i].hitEffectX = enemies[i].x - cameraX + shakeX;
        enemies[i].hitEffectY = enemies[i].y
                - animFrames[enemies[i].spriteSet][enemies[i].frameIndex()]
                .getHeight() / 2;
        enemies[i].addDamageText(enemies[i].damageTaken, cameraX);
    }

    // 推进击杀任务的进度
    private void advanceProgress(int i) {
        // Quest targets carry ids of 1000 or more. Each quest row in status 1 whose column 2
        // matches counts up in column 3; it must be the main quest, or the side quest with an id
        // other than -1. Reaching column 4 clamps the count and sets status 2, so later kills are
        // ignored. Example: needing 5, the fifth kill completes it.
        if (enemies[i].questId >= 1000) {// 任务对象
            for (int k = 0; k < BattleData.quests.length; k++) {
                if (BattleData.quests[k][1] == 1
                        && (k == 0 && BattleData.quests[k][1] != 0 || k == 1
                        && BattleData.quests[k][0] != -1)
                        && BattleData.quests[k][2] == enemies[i].questId) {
                    BattleData.quests[k][3]++;
                    if (BattleData.quests[k][3] >= BattleData.quests[k][4]) {// 打死够了
                        BattleData.quests[k][3] = BattleData.quests[k][4];
                        BattleData.quests[k][1] = 2;
                    }
                }
            }
        }

    }

    // 标记怪物为死亡状态
    private void markDying(int i, boolean peaceful) {
        // Starts the 15-frame dying blink; a peaceful call skips turning the enemy toward the
        // player.
        if (!peaceful) {
            enemies[i].facing = player.x > enemies[i].x - cameraX ?
                    1 : 0; // 改变面向
        }
        enemies[i].dying = true;
        enemies[i].dyingTime = 15;
        enemies[i].blinkTimer = 15;
        enemies[i].blinking = true;
    }

    // 飞溅跌落
    private void spawnParticles(int i) {
        // Called once per death from updateEnemies after dead is set. It first counts the kill for
        // quests, then fills every empty particle slot.
        if (enemies[i].dead == true) {
            advanceProgress(i);
            for (int j = 0; j < enemies[i].particles.length; j++) {
                if (enemies[i].particles[j] == null) {
                    enemies[i].particles[j] = new Particle();
                    // x is randomised using the current frame's width, so that frame must be
                    // loaded.
                    enemies[i].particles[j].x = MathUtil
                            .random(
                                    enemies[i].x
                                            - animFrames[enemies[i].spriteSet][enemies[i]
                                            .frameIndex()].getWidth() / 2,
                                    animFrames[enemies[i].spriteSet][enemies[i].frameIndex()]
                                                      .getWidth());
                    enemies[i].particles[j].y = enemies[i].y;
                    // Angle 270 with a radius that drawParticles grows by speed each frame.
                    enemies[i].particles[j].angle = 270;
                    enemies[i].particles[j].speed = MathUtil.random(0, 5);
                    enemies[i].particles[j].radius = MathUtil.random(1, 5);
                    enemies[i].particles[j].size = MathUtil.random(1, 2);
                    enemies[i].particles[j].tick = 0;
                    enemies[i].particles[j].interval = 5;
                }
            }
        }
    }


    /**
     * Draws one enemy: rear aura, shadow, body by drawType, projectile and attack effects, hit
     * spark, damage popups and front aura, then lays out its boxes.
     */
    private void drawEnemy(Graphics graphics, int index) {
        if (enemies[index].active) {
            if (enemies[index].state == 3) {
                // In state 3 the odd aura image of auraType is drawn behind; the even one comes
                // after everything else.
                graphics.drawImage(magicLights[(2 * enemies[index].auraType) + 1], (enemies[index].x - cameraX) - (magicLights[(2 * enemies[index].auraType) + 1].getWidth() / 2) + shakeX, (enemies[index].y - magicLights[(2 * enemies[index].auraType) + 1].getHeight()) + 10 + shakeY, 20);
            }
            // The shadow ignores shakeX and shakeY, so it stays put while the body is shifted or
            // bobs.
            graphics.drawImage(shadowImage, (enemies[index].x - cameraX) - (shadowImage.getWidth() / 2), enemies[index].y - (shadowImage.getHeight() / 2), 20);
            // drawType 4 draws facing 0 unflipped and any other facing mirrored.
            if (enemies[index].drawType == 4 && enemies[index].facing == 0) {
                if (enemies[index].state == 3) {
                    // Condition 3 adds two copies of the next frame at +20 and +10 px, and the
                    // flipped branch uses -20 and -10. They are drawn before the main frame so it
                    // covers them. Their position uses the size of the frameIndex() frame, not of the
                    // copy.
                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + 1], ((enemies[index].x + 20) - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20);
                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + 1], ((enemies[index].x + 10) - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20);
                }
                graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20);
            } else if (enemies[index].drawType == 4) {
                if (enemies[index].state == 3) {
                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + 1], ((enemies[index].x - 20) - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20, 1);
                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + 1], ((enemies[index].x - 10) - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20, 1);
                }
                ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20, 1);
            }
            // drawType 5 lowers the frame in states 2, 3 and 4 and blinks by blinkTimer.
            if (enemies[index].drawType == 5) {
                int yOffset = 0;
                if (enemies[index].state == 3) {
                    yOffset = 8;
                }
                // Unlike drawType 3, the 10 px drop here does not require dying.
                if (enemies[index].state == 2 || enemies[index].state == 4) {
                    yOffset = 10;
                }
                // blink: visible on two of every four ticks
                if (enemies[index].blinkTimer % 4 < 2) {
                    if (enemies[index].facing == 0) {
                        graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y + yOffset - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20);
                    } else {
                        ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y + yOffset - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20, 1);
                    }
                }
                drawParticles(graphics, index);
            }
            // Hidden or dead actors are still drawn while dying.
            if (((!enemies[index].hidden && enemies[index].hp > 0) || enemies[index].dying) && enemies[index].drawType == 0) {
                if (enemies[index].facing == 0) {
                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20);
                } else {
                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + shakeY, 20, 1);
                }
            }
            if ((!enemies[index].hidden && enemies[index].hp > 0) || enemies[index].dying) {
                // drawTypes 1 and 2 draw a flying projectile first, then the attack frame or the
                // idle frame.
                if (enemies[index].drawType == 1 || enemies[index].drawType == 2) {
                    if (enemies[index].projectileActive) {
                        // While the projectile flies, attackBox is rewritten from the frame drawn
                        // this tick. [1] is the top edge, [2] the width and [3] the height, and
                        // [0] is set per direction below. All four are screen coordinates, since
                        // cameraX is already subtracted and shakeX added.
                        enemies[index].attackBox[1] = ((((enemies[index].projectileY - (enemies[index].bodyHeight / 2)) - 20) - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight()) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + shakeY + 25;
                        enemies[index].attackBox[2] = animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth();
                        enemies[index].attackBox[3] = animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight();
                        if (enemies[index].projectileDirection == 0) {
                            enemies[index].attackBox[0] = ((((enemies[index].projectileX - cameraX) + shakeX) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() - enemies[index].projectileOffset].getWidth() / 2)) - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() - enemies[index].projectileOffset].getWidth());
                            graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], (enemies[index].projectileX - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].projectileY - (enemies[index].bodyHeight / 2)) - 20) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + shakeY + 25, 40);
                            // The projectile moves by projectileSpeed, which grows by 1 each draw,
                            // so it accelerates.
                            enemies[index].projectileX -= enemies[index].projectileSpeed;
                        } else {
                            enemies[index].attackBox[0] = ((enemies[index].projectileX - cameraX) + shakeX + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2));
                            ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], (enemies[index].projectileX - cameraX) + shakeX + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].projectileY - (enemies[index].bodyHeight / 2)) - 20) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + shakeY + 25, 36, 1);
                            enemies[index].projectileX += enemies[index].projectileSpeed;
                        }
                        enemies[index].projectileSpeed++;
                    }
                    // During an attack the frame is frameIndex() + attackFrame; state 3 with
                    // castEffect adds the effect image beside it.
                    if (enemies[index].attacking) {
                        if (enemies[index].facing == 0) {
                            graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame], (enemies[index].x - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()) + shakeY, 20);
                            if (enemies[index].castEffect && enemies[index].state == 3) {
                                if (enemies[index].type == 5) {
                                    // For type 5 the effect is placed 30+effectShift px ahead of
                                    // the body with anchor 24 (TOP|RIGHT), so it ends there. The
                                    // mirrored branch starts there instead.
                                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], ((((enemies[index].x - 30) - enemies[index].effectShift) - cameraX) + shakeX) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + 1].getHeight()) + shakeY, 24);
                                } else {
                                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], ((enemies[index].x - cameraX) + shakeX) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].y - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + shakeY) + 25), 40);
                                }
                            }
                        } else {
                            ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame], ((enemies[index].x - cameraX) + shakeX) - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()) + shakeY, 20, 1);
                            if (enemies[index].castEffect && enemies[index].state == 3) {
                                if (enemies[index].type == 5) {
                                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], (((enemies[index].x + 30) + enemies[index].effectShift) - cameraX) + shakeX + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + 1].getHeight()) + shakeY, 20, 1);
                                } else {
                                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], ((enemies[index].x - cameraX) + shakeX) + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].y - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + shakeY) + 25), 36, 1);
                                }
                            }
                        }
                    } else if (enemies[index].facing == 0) {
                        // The idle frame goes through frameTable, so frameIndex()+frameStep must
                        // stay inside frameTable and its entry inside this sprite set.
                        graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].frameIndex() + enemies[index].frameStep]], ((enemies[index].x - cameraX) + shakeX) - (animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].frameIndex() + enemies[index].frameStep]].getWidth() / 2), ((enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].frameIndex() + enemies[index].frameStep]].getHeight()) + shakeY), 20);
                    } else {
                        ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].frameIndex() + enemies[index].frameStep]], ((enemies[index].x - cameraX) + shakeX) - (animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].frameIndex() + enemies[index].frameStep]].getWidth() / 2), (enemies[index].y - animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].frameIndex() + enemies[index].frameStep]].getHeight()) + shakeY, 20, 1);
                    }
                }
                // drawType 3 adds shiftX, shiftY and bounceY to the usual placement.
                if (enemies[index].drawType == 3) {
                    int yOffset = 0;
                    if (enemies[index].state == 3) {
                        yOffset = 8;
                    }
                    // Here the 10 px drop for conditions 2 and 4 needs dying; otherwise
                    // yOffset stays at 0.
                    if ((enemies[index].state == 2 || enemies[index].state == 4) && enemies[index].dying) {
                        yOffset = 10;
                    }
                    if (enemies[index].facing == 0) {
                        graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], ((enemies[index].x + enemies[index].shiftX) - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (((enemies[index].y + yOffset) + enemies[index].shiftY) - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + enemies[index].bounceY + shakeY, 20);
                    } else {
                        ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameIndex()], ((enemies[index].x + enemies[index].shiftX) - cameraX) + shakeX - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2), (((enemies[index].y + yOffset) + enemies[index].shiftY) - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()) + enemies[index].bounceY + shakeY, 20, 1);
                    }
                }
            }
            // Shows the hit spark at the stored screen position; hitEffectFacing picks plain or
            // mirrored.
            if (enemies[index].hitEffectShown) {
                if (enemies[index].hitEffectFacing == 0) {
                    // hitEffectX and hitEffectY are used as screen coordinates, with no cameraX or
                    // shakeX. A facing other than 0 or 1 draws nothing.
                    graphics.drawImage(atkEffectImages[enemies[index].hitEffectFrame], enemies[index].hitEffectX - (atkEffectImages[enemies[index].hitEffectFrame].getWidth() / 2), enemies[index].hitEffectY - (atkEffectImages[enemies[index].hitEffectFrame].getHeight() / 2), 20);
                } else if (enemies[index].hitEffectFacing == 1) {
                    ImageDraw.drawFlipped(graphics, atkEffectImages[enemies[index].hitEffectFrame], enemies[index].hitEffectX - (atkEffectImages[enemies[index].hitEffectFrame].getWidth() / 2), enemies[index].hitEffectY - (atkEffectImages[enemies[index].hitEffectFrame].getHeight() / 2), 20, 1);
                }
            }
            if (enemies[index].popupsActive) {
                for (int i = 0; i < enemies[index].popups.length; i++) {
                    if (enemies[index].popups[i].active || enemies[index].popups[i].pending) {
                        int fontIndex = 0;
                        // Direction 0 drifts left and 1 right, each at half speed; any other value
                        // rises straight up in font 2.
                        if (enemies[index].popups[i].direction == 0) {
                            enemies[index].popups[i].x -= enemies[index].popups[i].speed / 2;
                        } else if (enemies[index].popups[i].direction == 1) {
                            enemies[index].popups[i].x += enemies[index].popups[i].speed / 2;
                        } else {
                            fontIndex = 2;
                        }
                        enemies[index].popups[i].y -= enemies[index].popups[i].speed;
                        Draw.drawNumber(graphics, damageFont[fontIndex], enemies[index].popups[i].x - cameraX, enemies[index].popups[i].y, damageFont[fontIndex].getWidth() / 10, damageFont[fontIndex].getHeight(), String.valueOf(enemies[index].popups[i].value));
                        if (!paused) {
                            // Motion above is applied even while paused; only the slowdown and
                            // fade wait for unpause. A popup starting at speed 20 rises 20, 12
                            // and 4 px (36 in all), then stops. It is hidden on the eighth draw
                            // after that, when linger reaches 9.
                            enemies[index].popups[i].speed -= 8;
                            if (enemies[index].popups[i].speed <= 0) {
                                enemies[index].popups[i].linger++;
                                enemies[index].popups[i].speed = 0;
                                if (enemies[index].popups[i].linger > 8) {
                                    enemies[index].popups[i].active = false;
                                    enemies[index].popups[i].pending = false;
                                }
                            }
                        }
                    }
                }
                // clear the flag once every popup has finished
                for (int i = 0; i < enemies[index].popups.length && (!enemies[index].popups[i].active && !enemies[index].popups[i].pending); ++i) {
                    if (i == enemies[index].popups.length - 1) {
                        enemies[index].popupsActive = false;
                    }
                }
            }
            // Front aura of state 3, drawn over the body.
            if (enemies[index].state == 3) {
                graphics.drawImage(magicLights[2 * enemies[index].auraType], (enemies[index].x - cameraX) - (magicLights[2 * enemies[index].auraType].getWidth() / 2) + shakeX, (enemies[index].y - magicLights[2 * enemies[index].auraType].getHeight()) + 10 + shakeY, 20);
            }
            // Boxes are written after drawing, from the same frame, so updateEnemies later this
            // frame tests what was drawn.
            layoutActor(index);
        }
    }

    /**
     * Takes the first effect slot that is not visible. When all slots are visible the value is
     * dropped and BattleData.addMoney is not called.
     */
    private void spawnCoinDrop(int value) {
        for (int i = 0; i < coinDrops.length; ++i) {
            if (!coinDrops[i].active) {
                coinDrops[i].active = true;
                coinDrops[i].value = value;
                BattleData.addMoney(value);
                // The popup starts at the player's top edge, y - height.
                coinDrops[i].y = player.y - player.height;
                // Rises 20 px, then 10 px, then stops and lingers until drawCoinDrops frees it.
                coinDrops[i].speed = 20;
                coinDrops[i].linger = 0;
                return;
            }
        }
    }


    // Computes the body box and attack box of an actor from its current sprite frame
    private void layoutActor(int index) {
        // Preconditions: index must point to a non-null entry of enemies, and
        // animFrames[spriteSet] must hold every frame index used below, including frameIndex() +
        // attackFrame and projectileFrame() + projectileOffset. Otherwise an array or null exception
        // is thrown. The attack box is cleared only when no attack runs. While attacking, any
        // branch that doesn't write it keeps the box from an earlier call. The clear must come
        // before the switch, because kind 4 with variant 3 or 5 overwrites it afterwards.
        if (enemies[index].attacking == false) {
            // no attack running: clear the attack box
            enemies[index].attackBox[0] = 0;
            enemies[index].attackBox[1] = 0;
            enemies[index].attackBox[2] = 0;
            enemies[index].attackBox[3] = 0;
        }

        // Every box uses one base. The left edge is x - cameraX + shakeX - width / 2, and the top is
        // y - height + shakeY, so x is the sprite's horizontal centre and y its bottom.
        // Example: x = 200, cameraX = 120, shakeX = 0, an 80x100 frame, y = 180, shakeY = 0. The
        // sprite then spans 40..120 across and 80..180 down.
        switch (enemies[index].kind) {

            // Kinds 0 to 2 share one layout: while attacking it depends on state and attackFrame,
            // otherwise on state alone.
            case 0:
            case 1:
            case 2:
                if (enemies[index].attacking) {
                    switch (enemies[index].state) {
                        case 0:
                            enemies[index].bodyBox[0] =
                                    enemies[index].x - cameraX + shakeX
                                    - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2)
                                    + 20;
                            enemies[index].bodyBox[1] =
                                    enemies[index].y
                                    - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()
                                    + shakeY;
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() - 20;
                            enemies[index].bodyBox[3] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight();
                            // attackFrame 2 is the active frame: a 55 x 82 box from the sprite's
                            // left edge, or ending at its right edge when facing 1.
                            if (enemies[index].attackFrame == 2) {
                                enemies[index].attackBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2);
                                enemies[index].attackBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()
                                        + shakeY;
                                enemies[index].attackBox[2] = 55;
                                enemies[index].attackBox[3] = 82;
                                if (enemies[index].facing == 1) {
                                    enemies[index].attackBox[0] =
                                            enemies[index].x - cameraX + shakeX
                                            + (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                            - 55;
                                }
                            }
                            return;

                        // State 1 while attacking trims 20 px off the top and 10 px off the width;
                        // facing 0 moves the left edge in by 10.
                        case 1:
                            enemies[index].bodyBox[0] =
                                    enemies[index].x - cameraX + shakeX
                                    - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                            enemies[index].bodyBox[1] =
                                    enemies[index].y
                                    - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                    + shakeY
                                    + 20;
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 10;
                            enemies[index].bodyBox[3] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight() - 20;
                            if (enemies[index].facing == 0) {
                                enemies[index].bodyBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                        + 10;
                                enemies[index].bodyBox[2] =
                                        animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 10;
                            }
                            return;

                        // State 2 while attacking narrows the body by 60 px, starting 20 px in, or
                        // 40 px in when facing 1.
                        case 2:
                            enemies[index].bodyBox[0] =
                                    enemies[index].x - cameraX + shakeX
                                    - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2)
                                    + 20;
                            if (enemies[index].facing == 1) {
                                enemies[index].bodyBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2)
                                        + 40;
                            }
                            enemies[index].bodyBox[1] =
                                    enemies[index].y
                                    - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()
                                    + shakeY;
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() - 60;
                            enemies[index].bodyBox[3] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight();
                            // attackFrame 1 is the active frame here: a thin 50 x 6 box 22 px
                            // below the top. Facing 1 starts it 25 px inside the right edge.
                            if (enemies[index].attackFrame == 1) {
                                enemies[index].attackBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2);
                                enemies[index].attackBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()
                                        + shakeY
                                        + 22;
                                enemies[index].attackBox[2] = 50;
                                enemies[index].attackBox[3] = 6;
                                if (enemies[index].facing == 1) {
                                    enemies[index].attackBox[0] =
                                            enemies[index].x - cameraX + shakeX
                                            + (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                            - 25;
                                }
                            }
                            return;

                        // The body box is set only for types 3 and 5; other types keep the box
                        // from an earlier call.
                        case 3:
                            if (enemies[index].type == 3) {
                                enemies[index].bodyBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                                enemies[index].bodyBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                        + shakeY
                                        + 40;
                                enemies[index].bodyBox[2] =
                                        animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth();
                                enemies[index].bodyBox[3] =
                                        animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight() - 40;
                                if (enemies[index].facing == 0) {
                                    enemies[index].bodyBox[0] =
                                            enemies[index].x - cameraX + shakeX
                                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                                }
                            }
                            if (enemies[index].type == 5) {
                                enemies[index].bodyBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                                enemies[index].bodyBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                        + shakeY;
                                enemies[index].bodyBox[2] =
                                        animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth();
                                enemies[index].bodyBox[3] =
                                        animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight();
                            }
                            int tripOffset = 0;
                            if (enemies[index].type == 5) {
                                tripOffset = 20;
                            }
                            // attackFrame 1 is a 40 x 30 box 55 px below the top. For facing 1 its
                            // left edge is 170 px left of the sprite's right edge; type 5 moves it
                            // by tripOffset 20.
                            if (enemies[index].attackFrame == 1) {
                                enemies[index].attackBox[0] =
                                        enemies[index].x + tripOffset - cameraX + shakeX
                                        + (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                        - 170;
                                enemies[index].attackBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                        + shakeY
                                        + 55;
                                enemies[index].attackBox[2] = 40;
                                enemies[index].attackBox[3] = 30;
                                if (enemies[index].facing == 0) {
                                    enemies[index].attackBox[0] =
                                            enemies[index].x - tripOffset - cameraX + shakeX
                                            + (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                            + 20;
                                }
                            } else if (enemies[index].attackFrame == 2) {
                                // attackFrame 2 sizes the box from the effect image at
                                // projectileFrame() + projectileOffset, not from the body frame. For
                                // facing 1 it begins half an effect width right of x.
                                enemies[index].attackBox[0] =
                                        enemies[index].x + tripOffset - cameraX + shakeX
                                        + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2);
                                enemies[index].attackBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight()
                                        - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)
                                        + shakeY
                                        + 25;
                                enemies[index].attackBox[2] =
                                        animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth();
                                enemies[index].attackBox[3] =
                                        animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight();
                                if (enemies[index].facing == 0) {
                                    enemies[index].attackBox[0] =
                                            enemies[index].x - tripOffset - cameraX + shakeX
                                            - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2)
                                            - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth();
                                }
                            }
                            return;

                        // State 4 narrows the body by 60 px from 30 px in; attackFrame 1 adds a 36
                        // x 18 box at the top.
                        case 4:
                            enemies[index].bodyBox[0] =
                                    enemies[index].x - cameraX + shakeX
                                    - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2)
                                    + 30;
                            enemies[index].bodyBox[1] =
                                    enemies[index].y
                                    - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()
                                    + shakeY;
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() - 60;
                            enemies[index].bodyBox[3] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight();
                            if (enemies[index].attackFrame == 1) {
                                enemies[index].attackBox[0] =
                                        enemies[index].x - cameraX + shakeX
                                        - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getWidth() / 2);
                                enemies[index].attackBox[1] =
                                        enemies[index].y
                                        - animFrames[enemies[index].spriteSet][enemies[index].frameIndex() + enemies[index].attackFrame].getHeight()
                                        + shakeY;
                                enemies[index].attackBox[2] = 36;
                                enemies[index].attackBox[3] = 18;
                                if (enemies[index].facing == 1) {
                                    enemies[index].attackBox[0] =
                                            enemies[index].x - cameraX + shakeX
                                            + (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                            - 36;
                                }
                            }
                            return;

                        default:
                            return;
                    }

                } else if (enemies[index].state == 0) {
                    enemies[index].bodyBox[0] =
                            enemies[index].x - cameraX + shakeX
                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                            + 40;
                    enemies[index].bodyBox[1] =
                            enemies[index].y
                            - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                            + shakeY;
                    enemies[index].bodyBox[2] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 70;
                    enemies[index].bodyBox[3] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight();

                } else if (enemies[index].state == 3) {
                    if (enemies[index].type == 3) {
                        enemies[index].bodyBox[0] =
                                enemies[index].x - cameraX + shakeX
                                - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                        enemies[index].bodyBox[1] =
                                enemies[index].y
                                - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                + shakeY
                                + 20;
                        enemies[index].bodyBox[2] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 30;
                        enemies[index].bodyBox[3] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight() - 20;
                        if (enemies[index].facing == 0) {
                            enemies[index].bodyBox[0] =
                                    enemies[index].x - cameraX + shakeX
                                    - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                    + 30;
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 30;
                        }
                        return;
                    }
                    if (enemies[index].type == 5) {
                        enemies[index].bodyBox[0] =
                                enemies[index].x - cameraX + shakeX
                                - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                + 60;
                        enemies[index].bodyBox[1] =
                                enemies[index].y
                                - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                + shakeY;
                        if (enemies[index].facing == 0) {
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 90;
                        } else {
                            enemies[index].bodyBox[2] =
                                    animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 120;
                        }
                        enemies[index].bodyBox[3] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight();
                        return;
                    }

                } else if (enemies[index].state == 1
                        || enemies[index].state == 2
                        || enemies[index].state == 4) {
                    enemies[index].bodyBox[0] =
                            enemies[index].x - cameraX + shakeX
                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                    enemies[index].bodyBox[1] =
                            enemies[index].y
                            - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                            + shakeY
                            + 20;
                    // State 1 uses the full frame height. States 2 and 4 drop the top by 20 px and
                    // shorten the height by 20, so the bottom stays on y + shakeY.
                    if (enemies[index].state == 1) {
                        enemies[index].bodyBox[1] =
                                enemies[index].y
                                - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                                + shakeY;
                    }
                    enemies[index].bodyBox[2] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 10;
                    if (enemies[index].state == 1) {
                        enemies[index].bodyBox[3] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight();
                    } else if (enemies[index].state == 2
                            || enemies[index].state == 4) {
                        enemies[index].bodyBox[3] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight() - 20;
                    }
                    if (enemies[index].facing == 0) {
                        enemies[index].bodyBox[0] =
                                enemies[index].x - cameraX + shakeX
                                - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                + 10;
                        enemies[index].bodyBox[2] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 10;
                    }
                }
                break;

            // Kind 3 insets the body per state, with facing 0 moved further right.
            case 3:
                if (enemies[index].state == 0) {
                    enemies[index].bodyBox[0] =
                            enemies[index].x - cameraX + shakeX
                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                    enemies[index].bodyBox[1] =
                            enemies[index].y
                            - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                            + shakeY
                            + 40;
                    enemies[index].bodyBox[2] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 40;
                    enemies[index].bodyBox[3] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight() - 40;
                    if (enemies[index].facing == 0) {
                        enemies[index].bodyBox[0] =
                                enemies[index].x - cameraX + shakeX
                                - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                + 20;
                        enemies[index].bodyBox[2] =
                                animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 60;
                    }
                } else if (enemies[index].state == 3) {
                    enemies[index].bodyBox[0] =
                            enemies[index].x - cameraX + shakeX
                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                    enemies[index].bodyBox[1] =
                            enemies[index].y
                            - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                            + shakeY;
                    enemies[index].bodyBox[2] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 40;
                    enemies[index].bodyBox[3] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight();
                    if (enemies[index].facing == 0) {
                        enemies[index].bodyBox[0] =
                                enemies[index].x - cameraX + shakeX
                                - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                + 40;
                    }
                } else if (enemies[index].state == 1
                        || enemies[index].state == 2
                        || enemies[index].state == 4) {
                    enemies[index].bodyBox[0] =
                            enemies[index].x - cameraX + shakeX
                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                            + 10;
                    enemies[index].bodyBox[1] =
                            enemies[index].y
                            - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                            + shakeY
                            - 5;
                    enemies[index].bodyBox[2] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() - 10;
                    enemies[index].bodyBox[3] =
                            animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight();
                }
                break;

            // Kind 4 writes its boxes on every call, attacking or not. For types 3 and 5, the 62 x
            // 120 box is right-aligned inside the frame when facing 1.
            case 4:
                if (enemies[index].type == 3
                        || enemies[index].type == 5) {
                    // no body box, only an attack box of fixed size
                    enemies[index].bodyBox[0] = 0;
                    enemies[index].bodyBox[1] = 0;
                    enemies[index].bodyBox[2] = 0;
                    enemies[index].bodyBox[3] = 0;
                    enemies[index].attackBox[0] =
                            enemies[index].x - cameraX + shakeX
                            - (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2);
                    enemies[index].attackBox[1] =
                            enemies[index].y
                            - animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getHeight()
                            + shakeY;
                    enemies[index].attackBox[2] = 62;
                    enemies[index].attackBox[3] = 120;
                    if (enemies[index].facing == 1) {
                        enemies[index].attackBox[0] =
                                enemies[index].x - cameraX + shakeX
                                + (animFrames[enemies[index].spriteSet][enemies[index].frameIndex()].getWidth() / 2)
                                - 62;
                    }
                }
                break;

            default:
                break;
        }
    }

	/**
	 * Draws the bottom strip, the enemy gauge, the bar frame, the four clipped bars, the skill bar
	 * and status line, the timer and the opening tip.
	 */
	private void drawHud(Graphics g) {
		g.setColor(0);
		g.fillRect(0, Display2.height - 60, Display2.width, 60);
		if (this.gaugeShown) {
			drawGauge(g, 10, barImage.getHeight());
		}
		g.drawImage(barImage, 0, 0, 20);
		// HP bar width is HP against max HP, across the bar image's width.
		hudWidths[0] = MathUtil.scale(BattleData.getHp(), BattleData.getMaxHp(), frameImages[0].getWidth());
		// Each special used removes a third: a 60 px bar shows 40 px with specialCount 1 and
		// nothing with 3.
		hudWidths[1] = frameImages[1].getWidth() - this.player.specialCount * frameImages[1].getWidth() / 3;
		int k = BattleData.getEnergy();
		// Energy splits into whole units of the bar's width. With a 50 px bar and energy 120,
		// heartFrame is 2 and the bar shows the remaining 20 px. Above 3 units the bar shows full.
		heartFrame = k / frameImages[2].getWidth();
		if ((heartFrame <= 3) && (k > frameImages[2].getWidth())) {
			k -= heartFrame * frameImages[2].getWidth();
		}
		if ((heartFrame > 3) && (k > frameImages[2].getWidth())) {
			k = frameImages[2].getWidth();
		}
		int frameSeq[] = { 2, 4, 5, 4 };
		// Energy above the width less 30 counts as full and cycles the bar through frameSeq, one
		// step every fourth call; otherwise the cycle resets.
		if (BattleData.getEnergy() > frameImages[2].getWidth() - 30) {
			player.energyFull = true;
		} else {
			player.energyFull = false;
			heartIndex = 0;
			heartStep = 0;
		} if (player.energyFull) {
			if (heartStep > 2) {
				heartIndex = heartIndex + 1;
				if (heartIndex > frameSeq.length - 1) {
					heartIndex = 0;
				}
				heartStep = 0;
			} else {
				heartStep = heartStep + 1;
			}
		}
		hudWidths[2] = MathUtil.scale(k, frameImages[2].getWidth(), frameImages[2].getWidth());
		// The units bar shows a third of its image per whole unit.
		hudWidths[3] = heartFrame * frameImages[3]
				.getWidth() / 3;
		// Each bar is clipped to its hudWidths entry, so only that many pixels of its image show.
		// The last two hudPositions rows are not drawn here.
		for (int i = 0; i < hudPositions.length - 2; i = i + 1) {
			g.setClip(hudPositions[i][0], hudPositions[i][1], hudWidths[i],
					frameImages[i].getHeight());
			// The energy slot draws the frame chosen by frameSeq instead of frameImages[2].
			if (i == 2)
				g.drawImage(frameImages[frameSeq[heartIndex]], hudPositions[i][0], hudPositions[i][1], 20);
			else {
				g.drawImage(frameImages[i], hudPositions[i][0], hudPositions[i][1], 20);
			}
		}
		g.setClip(0, 0, Display2.width, Display2.height);
		// Anchor 36 is BOTTOM|LEFT, so the skill bar sits on the screen's bottom edge.
		g.drawImage(skillBarImage, 0, Display2.height, 36);
		drawStatusBar(g);
		drawTimeUp(g);
		if ((this.player.showingTip) && (showIntro)) {
			// The tip is picked the first time it shows, and the text reveal restarts.
			if (!tipPicked) {
				tipIndex = MathUtil.random(0, messages.length - 1);
				tipPicked = true;
				Draw.resetText();
			}
			drawMessageBox(g);
		}
		// After the tip has shown and the player has started, showIntro stays false, so the tip
		// never returns.
		if ((this.player.started) && (showIntro) && (!this.player.showingTip))
			showIntro = false;
	}

	/**
	 * Draws a bordered black box the height of the skill bar, raised by dialogOffset, with a 31 x
	 * 32 piece of barImage and the tip text wrapped beside it.
	 */
	private void drawMessageBox(Graphics g) {
		g.setColor(0);
		g.fillRect(0, Display2.height
				- skillBarImage.getHeight() - dialogOffset, Display2.width - 1,
				skillBarImage.getHeight() - 1);
		g.setColor(16777215);
		g.drawRect(0, Display2.height
				- skillBarImage.getHeight() - dialogOffset, Display2.width - 1,
				skillBarImage.getHeight() - 1);
		int i = Display2.height - skillBarImage.getHeight() + 20;
		Draw.drawRegion(g, barImage, 5, i - 10, 31, 32, 0, 0, (byte) 20);
		Draw.drawWrappedText(g, 40, i, Display2.width, skillBarImage.getHeight()
				- Draw.fontHeight, 16777215, 0,
				messages[tipIndex]);
	}

	/**
	 * Slides the time-up banner and draws the countdown. The banner enters at the right edge and
	 * moves 4 px left per frame; once fully past the left edge it is dropped and does not show
	 * again this wave.
	 */
	private void drawTimeUp(Graphics g) {
		if ((timeUpPending) && (timeUpShowing)) {
			if (panelImage == null)
				panelImage = Draw.loadImage("/Battle/timeup.png");
			g.drawImage(panelImage, Display2.width - timeUpX,
					Display2.height / 2, 36);
			timeUpX = timeUpX + 4;
			if (Display2.width - timeUpX < -panelImage.getWidth()) {
				timeUpX = 0;
				timeUpShowing = false;
				timeUpPending = false;
				panelImage = null;
			}
		}
		// The timer is centred by half its digit count in glyph widths.
		Draw.drawNumber(g, battleImages[1], Display2.width / 2 - String.valueOf(timeLeft)
				.length() / 2
				* battleImages[1].getWidth() / 10,
				Display2.height - skillBarImage.getHeight() + 25, battleImages[1]
						.getWidth() / 10, battleImages[1].getHeight(),
				String.valueOf(timeLeft));
		if ((this.player.started) && (!paused) && (!flashing) && (!stageCleared))
			frameCount = frameCount + 1;
		// one second of frames has passed
		if (frameCount >= 1000L / Display2.frameDelay) {
			// Example: a 50 ms frameDelay means 1000 / 50 = 20 counted frames per second. Frames
			// are not counted during the flash or a pause.
			timeLeft = timeLeft - 1;
			// Arms the banner once, when 20 seconds or less remain.
			if ((timeUpPending) && (!timeUpShowing) && (timeLeft <= 20))
				timeUpShowing = true;
			// Running out of time drains all HP; finished makes sure finish runs once.
			if (timeLeft < 1) {
				timeLeft = 0;
				BattleData.changeHp(-BattleData.getMaxHp());
				if ((BattleData.getHp() <= 0) && (!this.player.finished)) {
					this.player.finished = true;
					this.player.finish(this.player.side == 0 ? 0 : 1);
				}
			}
			frameCount = 0;
		}
	}

	/**
	 * Draws the item label with its count (hidden at 0), the two skill icons at x 37 and 179, and
	 * the skill and magic names under them.
	 */
	private void drawStatusBar(Graphics g) {
		int i = Display2.height
				- skillBarImage.getHeight() + 41;
		String str = "";
		if (itemCount != 0)
			str = "x" + String.valueOf(itemCount);
		Draw.drawString(g, "#\u952E:" + labels[2] + str,
				27, i - 31, (byte) 36, 16777215, 0);
		g.drawImage(skillIcons[0], 37, i, 20);
		g.drawImage(skillIcons[1], 179, i, 20);
		int j = Display2.height - 6;
		Draw.drawString(g, labels[0], 37
				+ skillIcons[0].getWidth() + 4, j, (byte) 36, 16777215,
				0);
		// Anchor 40 is BOTTOM|RIGHT, so the magic name ends at x 175.
		Draw.drawString(g, labels[1], 175, j, (byte) 40, 16777215,
				0);
	}

	private void drawGauge(Graphics g, int x, int y) {
		// While flashing, the gauge is drawn only when gaugeFlashTimer % 4 < 2, so it is on for two
		// calls and off for two.
		if ((!gaugeFlash)
				|| ((gaugeFlash) && (gaugeFlashTimer % 4 < 2))) {
			// The fill is HP against max across width / 2 - x - 16 px. With a max of 10000 or more
			// it shows only HP mod 10000 out of 10000, one layer's worth.
			int i = gaugeMax;
			int j = MathUtil.scale(gaugeHp, i, Display2.width
					/ 2 - x - 16);
			if (i >= 10000)
				j = MathUtil.scale(gaugeHp % 10000, 10000,
						Display2.width / 2 - x - 16);
			// At 0 HP, two lines cross the 17 px square left of the bar.
			if (gaugeHp <= 0) {
				g.drawLine(x - 1, y + 4, x - 1
						+ 16 + 1, y + 4 + 16 + 1);
				g.drawLine(x - 1, y + 4 + 16
						+ 1, x - 1 + 16 + 1, y + 4);
			}
			g.setColor(16777215);
			// Outline drawn 1 px around the 4 px fill.
			g.drawRect(x + 16 + 5 - 1,
					y + 5 - 1 + 16 - 4,
					Display2.width / 2 + 1 - x - 16, 5);
			// Each 10000 of gaugeHp is one layer. For 25000, the full bar behind is drawn in
			// colors[1] and the top layer in colors[2]. Both indexes stop at the last color.
			if (gaugeHp >= 10000) {
				int k = gaugeHp / 10000 - 1;
				if (k > colors.length - 1)
					k = colors.length - 1;
				g.setColor(colors[k]);
				g.fillRect(x + 16 + 5, y
						+ 5 + 16 - 4, Display2.width / 2 - x - 16, 4);
			}
			int m = gaugeHp / 10000;
			if (m > colors.length - 1)
				m = colors.length - 1;
			g.setColor(colors[m]);
			g.fillRect(x + 16 + 5, y + 5
					+ 16 - 4, j, 4);
			Draw.drawString(g, gaugeName, x + 16
					+ 5, y + 5 + 16
					- 4, (byte) 36, 16777215, 0);
		}
		// The blink lasts until gaugeFlashTimer passes 20, that is 21 calls.
		if (gaugeFlash) {
			gaugeFlashTimer = gaugeFlashTimer + 1;
			if (gaugeFlashTimer > 20) {
				gaugeFlashTimer = 0;
				gaugeFlash = false;
				// Clearing gaugeShown stops drawHud from drawing the gauge at all.
				gaugeShown = false;
			}
		}
	}

	/**
	 * Draws and ages the particles of one enemy; none show during the flash.
	 */
	private void drawParticles(Graphics g, int index) {
		if (!flashing) {
			for (int i = 0; i < enemies[index].particles.length; i = i + 1) {
				if (enemies[index].particles[i] == null)
					continue;
				g.setColor(16777215);
				// polar offset in 10-bit fixed point
				g.fillArc(enemies[index].particles[i].x
						- cameraX
						- enemies[index].particles[i].size
						/ 2
						+ (enemies[index].particles[i].radius * MathUtil
								.cos(enemies[index].particles[i].angle) >> 10),
						enemies[index].particles[i].y
								+ (enemies[index].particles[i].radius * MathUtil.sin(enemies[index].particles[i].angle) >> 10)
								- enemies[index].particles[i].size
								/ 2,
						enemies[index].particles[i].size,
						enemies[index].particles[i].size, 0, 360);
				// Radius grows by speed each frame. Size drops by 1 on every seventh call, once
				// tick exceeds 5, so a size 2 particle lasts 14 calls.
				enemies[index].particles[i].radius = (enemies[index].particles[i].radius + enemies[index].particles[i].speed);
				if (enemies[index].particles[i].tick > enemies[index].particles[i].interval) {
					enemies[index].particles[i].size = (enemies[index].particles[i].size - 1);
					enemies[index].particles[i].tick = 0;
					if (enemies[index].particles[i].size < 1)
						enemies[index].particles[i] = null;
				} else {
					enemies[index].particles[i].tick = (enemies[index].particles[i].tick + 1);
				}
			}
		}
	}

	/**
	 * With front set, draws the HUD panel layer and stops. Otherwise it moves the camera and draws
	 * either the flash or the ground.
	 */
	private void drawGround(Graphics g, boolean front) {
		if (front) {
			this.hud.drawWithPanel(g, cameraX, shakeX, shakeY,
					skillBarImage.getHeight());
			return;
		}
		// The camera keeps the player at least 20 px inside the right edge and leftMargin from the
		// left. Only the left side is clamped at 0.
		if (this.player.worldX - cameraX
				+ this.player.halfWidth >= Display2.width - 20) {
			// Example: a 240 px screen, worldX 300 and halfWidth 15 trigger when 300 - cameraX +
			// 15 >= 220, and cameraX becomes 300 - 240 + 20 + 15 = 95.
			cameraX = this.player.worldX - Display2.width
					+ 20 + this.player.halfWidth;
		}
		if (this.player.worldX - cameraX
				- this.player.halfWidth <= leftMargin) {
			cameraX = this.player.worldX - leftMargin
					- this.player.halfWidth;
			if (cameraX < 0)
				cameraX = 0;
		}
		// The flash alternates red and white each frame over the whole screen, in place of the
		// ground.
		if (flashing) {
			if (flashFrame % 2 < 1)
				g.setColor(16711680);
			else
				g.setColor(16777215);
			if (flashFrame == 0)
				savedFrameDelay = Display2.frameDelay;
			flashFrame = flashFrame + 1;
			// slow the game down during the first frames of the flash
			Display2.frameDelay = (flashFrame < 10 ? 4L * savedFrameDelay
					: savedFrameDelay);
			// After 16 frames of red/white flashing, stageCleared is set. From then on, key presses
			// lead to the exit path.
			if (flashFrame > 15) {
				flashing = false;
				stageCleared = true;
			}
			g.fillRect(0, 0, Display2.width, Display2.height);
			return;
		}
		this.hud.draw(g, cameraX, shakeX, shakeY);
	}

	/**
	 * Player damage numbers rise and drift by speed, which drops by 3 per frame, and are freed
	 * when it reaches 0: speed 9 moves 9, 6 and 3 px. showDamage clears once none remain.
	 */
	private void drawDamageNumbers(Graphics g) {
		if (this.player.showDamage) {
			for (int i = 0; i < this.player.damageNumbers.length; i = i + 1) {
				if ((!this.player.damageNumbers[i].active) && (!this.player.damageNumbers[i].pending))
					continue;
				int j = 1;
				this.player.damageNumbers[i].y = (this.player.damageNumbers[i].y - this.player.damageNumbers[i].speed);
				if (this.player.damageNumbers[i].direction == 0) {
					this.player.damageNumbers[i].x = (this.player.damageNumbers[i].x - this.player.damageNumbers[i].speed);
				} else if (this.player.damageNumbers[i].direction == 1) {
					this.player.damageNumbers[i].x = (this.player.damageNumbers[i].x + this.player.damageNumbers[i].speed);
				} else
					j = 2;
				Draw.drawNumber(g, damageFont[j], this.player.damageNumbers[i].x
								- cameraX,
						this.player.damageNumbers[i].y,
						damageFont[j].getWidth() / 10,
						damageFont[j].getHeight(),
						String.valueOf(this.player.damageNumbers[i].value));
				this.player.damageNumbers[i].speed -= 3;
				if (this.player.damageNumbers[i].speed <= 0) {
					this.player.damageNumbers[i].speed = 0;
					this.player.damageNumbers[i].active = false;
					this.player.damageNumbers[i].pending = false;
				}
			}
			for (int i = 0; i < this.player.damageNumbers.length; i = i + 1) {
				if (this.player.damageNumbers[i].active)
					break;
				if (this.player.damageNumbers[i].pending)
					break;
				if (i == this.player.damageNumbers.length - 1)
					this.player.showDamage = false;
			}
		}
	}

	/**
	 * Draws the player with its aura, shadow, popups and hit spark.
	 */
	private void drawPlayer(Graphics g) {
		if (this.player == null)
			return;
		// Odd magicLights entries are drawn behind the player and even ones in front, one pair per
		// lightPair.
		if ((this.player.magicActive) || (this.player.charging)) {
			g.drawImage(
					magicLights[(this.player.lightPair * 2 + 1)],
					this.player.x
							- magicLights[(this.player.lightPair * 2 + 1)].getWidth()
							/ 2 + shakeX,
					this.player.y
							- magicLights[(this.player.lightPair * 2 + 1)].getHeight() + 10,
					20);
		}
		// No shadow once the player is dead.
		if (!this.player.dead) {
			g.drawImage(shadowImage,
					this.player.x - shadowImage.getWidth() / 2,
					this.player.y - shadowImage.getHeight() / 2, 20);
		}
		// Bonus text and coin popups go over the player, then the front aura.
		this.player.draw(g, this.paused);
		if (bonusShowing) {
			drawBonusText(g);
		}
		drawCoinDrops(g);
		if ((this.player.magicActive) || (this.player.charging)) {
			g.drawImage(
					magicLights[(this.player.lightPair * 2)],
					this.player.x
							- magicLights[(this.player.lightPair * 2)].getWidth()
							/ 2 + shakeX,
					this.player.y
							- magicLights[(this.player.lightPair * 2)].getHeight() + 10,
					20);
		}
		if (this.player.hitEffect) {
			// the hit effect is mirrored depending on side and facing
			if (((this.player.side == 0) && (this.player.facing == 1))
					|| ((this.player.side == 1) && (this.player.facing == 0)))
				g.drawImage(atkEffectImages[this.player.hitFrame], this.player.hitX
						- atkEffectImages[this.player.hitFrame].getWidth()
						/ 2, this.player.hitY
						- atkEffectImages[this.player.hitFrame]
								.getHeight() / 2, 20);
			else if (((this.player.side == 0) && (this.player.facing == 0))
					|| ((this.player.side == 1) && (this.player.facing == 1))) {
				ImageDraw.drawFlipped(g, atkEffectImages[this.player.hitFrame],
						this.player.hitX
								- atkEffectImages[this.player.hitFrame].getWidth()
								/ 2, this.player.hitY
								- atkEffectImages[this.player.hitFrame]
										.getHeight() / 2, 20, 1);
			}
			// The hit spark advances every second call through four frames, so it lasts 8 calls.
			if (this.player.hitDelay > 0) {
				this.player.hitFrame = (this.player.hitFrame + 1);
				if (this.player.hitFrame > 3) {
					this.player.hitFrame = 0;
					this.player.hitEffect = false;
				}
				this.player.hitDelay = 0;
			} else {
				this.player.hitDelay = (this.player.hitDelay + 1);
			}
		}
		// gameOver takes effect at the next drawBattle call.
		if (this.player.dead)
			gameOver = true;
	}

	/**
	 * Shows the heal amount above the player for 12 calls, then clears usingItem so another item
	 * can be used.
	 */
	private void drawBonusText(Graphics g) {
		Draw.drawString(g, "+" + String.valueOf(bonusValue),
				this.player.x, this.player.y
						- this.player.height, (byte) 17 , 5701462, 0);
		if (bonusTimer > 10) {
			bonusShowing = false;
			bonusTimer = 0;
			this.player.usingItem = false;
		} else {
			bonusTimer = (bonusTimer + 1);
		}
	}

	/**
	 * Draws and moves the reward popups. Each rises 20 px, then 10 px, stops, and frees once
	 * linger passes 10.
	 */
	private void drawCoinDrops(Graphics g) {
		for (int i = 0; i < coinDrops.length; i = i + 1) {
			if (coinDrops[i].active) {
				g.drawImage(coinImage, this.player.x
						- coinImage.getWidth(), coinDrops[i].y, 20);
				Draw.drawNumber(g, damageFont[0], this.player.x,
						coinDrops[i].y, damageFont[0].getWidth() / 10,
						damageFont[0].getHeight(), String.valueOf(coinDrops[i].value));
				if (!paused) {
					coinDrops[i].y -= coinDrops[i].speed;
					coinDrops[i].speed = (coinDrops[i].speed - 10);
				}
				if (coinDrops[i].speed <= 0) {
					coinDrops[i].speed = 0;
					if (!paused) {
						coinDrops[i].linger = (coinDrops[i].linger + 1);
					}
					if (coinDrops[i].linger > 10) {
						coinDrops[i].active = false;
					}
					// Once a popup stops, every lower slot is freed too, so older popups give way.
					for (int j = 0; j < i; j = j + 1) {
						coinDrops[j].active = false;
					}
				}
			}
		}
	}

	public final void handleKeyPress(int key) {
		// The first key only arms exitPending. A second key leaves the battle once the results show.
		if (stageCleared) {
			if (exitPending && winShown) {
				// stageIndex 3 leaves to state 22, others to 23; menuIndex resets for the next
				// screen.
				Display2.state = ((byte) (stageIndex == 3 ? 22 : 23));
				BattleData.menuIndex = 0;
			} else {
				exitPending = true;
			}
			return;
		}if (gameOver)
			return;
		// Keys go to the player unless paused or the help overlay shows.
		if ((!paused) && (!showOverlay)) {
			// Key 17 pauses only after the intro, once loaded, before the wave is cleared and
			// while the player can act. The same key still reaches the player below.
			if ((key == 17) && (!showIntro) && (loaded)
					&& (!allDead)
					&& (!paused) && (!flashing) && (this.player != null)
					&& (!this.player.finished)) {
				paused = true;
				menuCursor = 0;
			}
			if (this.player != null) {
				this.player.handleKeyPress(key);
				// A special starts here, at most three per stage: each magic cast adds one to
				// specialCount, and skillTriggered latches so startSpecial runs once per
				// activation.
				if ((this.player.specialCount < 3)
						&& ((this.player.magicActive)
								|| ((this.player.skillActive)
								&& ((this.player.skillType == 1) || (this.player.skillType == 2))))
						&& (!this.player.skillTriggered)) {
					if (!this.player.skillActive) {
						this.player.specialCount = (this.player.specialCount + 1);
					}
					this.player.skillTriggered = true;
					startSpecial();
				}
				if (this.player.usingItem) {
					// One use consumes one BattleData.equipment[5], heals by column 2 of its consumables row
					// and lowers the count shown in the status bar. With no count left, usingItem
					// is dropped at once.
					if ((itemCount > 0) && (!bonusShowing)) {
						bonusValue = Integer.parseInt(consumables[findConsumable(BattleData.equipment[5])][2]);
						bonusTimer = 0;
						BattleData.changeHp(bonusValue);
						bonusShowing = true;
						BattleData.removeItem(BattleData.equipment[5], 1);
						itemCount = (itemCount - 1);
					} else {
						this.player.usingItem = false;
					}
				}
			}
		} else
			handleMenuKey(key);
	}

	/**
	 * Routes menu keys: the help overlay first, then an open page, then the main list.
	 */
	private void handleMenuKey(int key) {
		if (showOverlay) {
			if (help != null) {
				help.handleKeyPress(key);
			}
		} else if (pageOpen) {
			if (inQuestView) {
				handleQuestKey(key);
				return;
			}if (inVolumeView) {
				handleVolumeKey(key);
				return;
			}if (inDialog) {
				// In the withdraw dialog, keys 9, 0 and 17 leave the battle for state 23; key 18
				// returns to the list.
				if ((key == 9) || (key == 0) || (key == 17)) {
					Display2.state = 23;
					return;
				}if (key == 18) {
					inDialog = false;
					closeMenu();
					return;
				}
			}
		} else if ((inMenu) && (!closing))
			switch (key) {
			case 17:
			case 0:
			case 9:
				// Cursor 0 resumes; the others open their page through pageOpening.
				if (menuCursor == 0)
					closing = true;
				else if (menuCursor == 1)
					inQuestView = true;
				else if (menuCursor == 2)
					inVolumeView = true;
				else if (menuCursor == 3)
					inDialog = true;
				if (menuCursor != 0) {
					pageOpening = true;
				}
				break;
			case 18:
				if (!showingQuest)
					closing = true;
				break;
			case 15:
				if (!showingQuest)
					showOverlay = true;
				break;
			case 6:
			case 1:
				// The cursor wraps: up from 0 goes to 3, and down from 3 to 0.
				menuCursor = (menuCursor - 1);
				if (menuCursor < 0)
					menuCursor = menuLabels.length - 1;
				break;
			case 2:
			case 12:
				menuCursor = (menuCursor + 1);
				if (menuCursor > menuLabels.length - 1)
					menuCursor = 0;
				break;
			}
	}

	/**
	 * Confirm keys do nothing on this page. Key 18 frees the page images and returns to the list;
	 * 3/8 and 4/10 lower or raise the volume while held.
	 */
	private void handleVolumeKey(int key) {
		switch (key) {
		case 17:
		case 0:
		case 9:
			break;
		case 18:
			volumeDigits = null;
			volumeLabel = null;
			volumeIcon = null;
			inVolumeView = false;
			closeMenu();
			break;
		case 3:
		case 8:
			keyUp = true;
			keyDown = false;
			break;
		case 4:
		case 10:
			keyUp = false;
			keyDown = true;
			break;
		}
	}

	/**
	 * On the tab list, up and down toggle questIndex between 0 and 1; on the text page they scroll
	 * while held. Confirm opens the text from the top. Key 18 goes back from text to list, or from
	 * list to menu, freeing page images and returning to tab 0.
	 */
	private void handleQuestKey(int key) {
		switch (key) {
		case 1:
		case 6:
			if (!showingQuest) {
				questIndex = (questIndex - 1);
				if (questIndex < 0)
					questIndex = 1;
			} else {
				keyUp = true;
				keyDown = false;
			}
			break;
		case 2:
		case 12:
			if (!showingQuest) {
				questIndex = (questIndex + 1);
				if (questIndex > 1)
					questIndex = 0;
			} else {
				keyUp = false;
				keyDown = true;
			}
			break;
		case 17:
		case 0:
		case 9:
			if (!showingQuest) {
				scrollOffset = 0;
				showingQuest = true;
				loadTaskText();
			}
			break;
		case 18:
			if (!showingQuest) {
				scrollThumb = null;
				overlayImage = null;
				volumeIcon = null;
				inQuestView = false;
				closeMenu();
				questIndex = 0;
			} else {
				showingQuest = false;
			}
			break;
		}
	}

	/**
	 * Returns to the main list while staying paused; the next updateTransition sets inMenu again.
	 */
	private void closeMenu() {
		inMenu = false;
		pageOpening = false;
		pageOpen = false;
		arrowIcon = null;
	}

	/**
	 * Same eligibility as advanceProgress: status above 0, and the main quest or a side quest with
	 * an id. Body and title come from TaskLoader parts 3 and 1, then the target name and progress
	 * are appended, as in "name:3/5". Otherwise the no-task text shows with an empty title, which
	 * disables scrolling.
	 */
	private void loadTaskText() {
		if ((BattleData.quests[questIndex][1] > 0)
				&& ((questIndex == 1) && (BattleData.quests[questIndex][0] > -1) || (questIndex == 0))) {
			currentText = new TaskLoader().getText(questIndex,
					BattleData.quests[questIndex][0], 3);
			questTitle = new TaskLoader().getText(questIndex,
					BattleData.quests[questIndex][0], 1);
			taskName = itemTable
					.getName(BattleData.quests[questIndex][targetColumn]);
			questProgress[0] = BattleData.quests[questIndex][countColumn];
			questProgress[1] = BattleData.quests[questIndex][neededColumn];
			currentText += "\n" + taskName + ":" + questProgress[0] + "/"
					+ questProgress[1];
		} else {
			currentText = "没有任务";
			questTitle = "";
		}
	}

	/**
	 * Releasing up or down ends scrolling or the volume change; on the volume page, releasing the
	 * volume keys also plays the menu sound.
	 */
	public final void handleKeyRelease(int key) {
		if ((showOverlay) && (help != null)) {
			help.handleKeyRelease(key);
		}
		if (((inQuestView) && (showingQuest)) || (inVolumeView))
			switch (key) {
			case 1:
			case 6:
				keyUp = false;
				break;
			case 2:
			case 12:
				keyDown = false;
				break;
			case 3:
			case 8:
				if (inVolumeView) {
					keyUp = false;
					MusicPlayer.play(MusicPlayer.menuSound);
				}
				break;
			case 4:
			case 10:
				if (inVolumeView) {
					keyDown = false;
					MusicPlayer.play(MusicPlayer.menuSound);
				}
				break;
			}
		// The player gets every release, paused or not.
		if (this.player != null)
			this.player.handleKeyRelease(key);
	}

   
            /**
             * Runs one loading step per call: each missing resource is created in a fixed order
             * and the call returns. Later steps rely on earlier ones: comboTexts before
             * drawComboTexts, itemTable before initPlayerStats, frameImages before the gauge
             * width, the player before the HUD and enemies. Once all exist, the bar speeds up and
             * loading completes at 100.
             */
            private void drawLoading(Graphics graphics){
                if(loadingImages == null){
                        loadingImages = Draw.loadImages(2, 1, "/Battle/gameload/loading", ".png");
                }
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display2.width, Display2.height);
        // Clips the filled bar to loadProgress percent of its width.
        graphics.setClip(Display2.width / 2 -loadingImages[1].getWidth() / 2, Display2.height - 50 + 8,MathUtil.scale(loadProgress, 100, loadingImages[1].getWidth()), loadingImages[1].getHeight());
        graphics.drawImage(loadingImages[1], Display2.width / 2, Display2.height - 50 + 8, 17);           
        graphics.setClip(0, 0, Display2.width, Display2.height);
        graphics.drawImage(loadingImages[0], Display2.width / 2, Display2.height - 50, 17);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer("读取中...").append(loadProgress).append("%").toString(),Display2.width / 2, Display2.height - 50, 33);               
        // The lane shift is chosen on the first frame of each wave's loading; stages 4 and up pick
        // it at random.
        if(loadProgress == 0){
            this.laneType = stageIndex < 4 ? Formation.laneTypes(stageIndex)[waveIndex] : MathUtil.random(2, 1);
                    if (laneType == 3) {
            laneTopShift = -18;
            laneBottomShift = -18;
            } else {
            laneTopShift = laneType == 2 ? 15 : 0;
            laneBottomShift = 0;
            }
            // On later waves the existing player takes the new lane bounds.
            if(player != null){
            player.laneTop = laneTop + laneTopShift;
            player.laneBottom = laneBottom + laneBottomShift;
               }      
             }
            // Progress is added before the step runs. For a first load, 13 steps give 26, then
            // growing steps give 28, 32, 38, 46, 56, 68, 82, 98 and 116, which is clamped to 100.
            loadProgress += loadStep;
            if(coinDrops == null){
               coinDrops = new Effect[3];
               for(int i = 0; i < coinDrops.length; i++){
                coinDrops[i] = new Effect();
               }      
                return;
            }else if (magicLights == null) {
                magicLights = Draw.loadImages(6, 0, "/Battle/player/magic/skilllight/", ".png");
                return;
            }
            if(battleImages == null){
                battleImages = Draw.loadImages(2, 0, "/Battle/battle", ".png");
                comboTexts = new Effect2[3];
                for(int i = 0; i < comboTexts.length; i++){
                comboTexts[i] = new Effect2();
                }
                return;
            }
                if (itemTable == null) {
                    itemTable = new BattleData2();
                    initPlayerStats();
                    return;
                }
        if(shadowImage == null){
            shadowImage = Draw.loadImage("/Battle/shadow.png");
            return;
        }
        if(atkEffectImages == null){
            atkEffectImages = Draw.loadImages(4, 0, "/Battle/atkeffect/", ".png");
            return;
        }
        if(frameImages == null){
            frameImages = Draw.loadImages(6, 0, "/Battle/UI/hpui/", ".png");
            // Sets the gauge width to four energy bar widths, with the offset at minus that width.
            BattleData.setGaugeWidth(frameImages[2].getWidth() * 4);
            BattleData.setGaugeOffset(-BattleData.getGaugeWidth());
            return;
        }
        if(barImage == null){
            barImage = Draw.loadImage("/Battle/UI/ui.png");
            return;
        }
        if(skillBarImage == null){
            skillBarImage = Draw.loadImage("/Battle/UI/jineng.png");
            return;
        }   
                // damageFont loads without returning, in the same step as the player.
                if (damageFont == null) {
                    damageFont = Draw.loadImages(3, 0, "/Battle/atknum/", ".png");
                }
                if (player == null) {
                    player = new Player(laneTop + laneTopShift, laneBottom + laneBottomShift, leftMargin, mapEnd, showIntro);
                    // Skill and magic frames depend on the new player's skillType and castType.
                    loadSkillImages();
                    return;
                }
                if (hud == null) {
                    hud = new Hud(laneType);
                    return;
                }
                if (enemies == null) {
                    enemies = new Actor[enemyIds.length];
                    // One depth entry per enemy, one for the player and one per sprite slot.
                    drawables = new FloatText[enemies.length + 1 + sprites.length];
                    for (int j = 0; j < drawables.length; j++) {
                        drawables[j] = new FloatText();
                    }
                    enemyTypes = distinctIds(enemyIds);
                    animFrames = new Image[enemyTypes.length][];
                    for (int k = 0; k < enemies.length; k++) {
                        if (enemies[k] == null) {
                            enemies[k] = new Actor();
                            enemies[k].type = enemyIds[k];
                            if (enemies[k].type >= 0) {
                                enemies[k].init(stageIndex);
                                loadEnemyImages(k);
                                // halfWidth and bodyHeight come from frame 0 of the loaded set.
                                enemies[k].halfWidth = animFrames[enemies[k].spriteSet][0].getWidth() / 2;
                                enemies[k].bodyHeight = animFrames[enemies[k].spriteSet][0].getHeight();
                                enemies[k].state = 0;
                                // Enemies start beyond the right screen edge, 20 px apart per
                                // index.
                                enemies[k].x = Display2.width + 20 * k + MathUtil.random(20, 20);
                                enemies[k].y = laneTop + laneTopShift + MathUtil.random(0, laneBottom - laneTop + laneBottomShift - laneTopShift);
                            } else {
                                // Negative ids get a bare Actor at 0, 0, with no init and no
                                // frames.
                                enemies[k].x = 0;
                                enemies[k].y = 0;
                            }
                        }
                    }
                    return;
                }
                if (skillIcons == null) {
                    skillIcons = Draw.loadImages(2, 0, "/Battle/player/skillicon/", ".png");
                    return;
                }
            loadStep += 2;
            // Loading finishes on the call that reaches 100: the music starts and loadStep resets
            // for the next wave.
            if (loadProgress >= 100) {
                loadStep = 2;
                MusicPlayer.load("/mid/1.mid", -1);
                MusicPlayer.play();
                loadingImages = null;
                loadProgress = 100;
                loaded = true;
            }
  }
            
    /**
     * Returns the distinct ids in order of first appearance, with -1 skipped. For example,
     * {2,5,2,-1,5} gives {2,5}. ids must be as long as enemyIds.
     */
    private int[] distinctIds(int ids[])
      {
        int rest[] = new int[ids.length];
        int distinct[] = new int[countUnique(ids)];
        for(int i = 0; i < enemyIds.length; i++)
            rest[i] = ids[i];

        for(int k = 0; k < distinct.length; k++)
            distinct[k] = -1;

        // Each pass takes the first id not yet cleared and marks its later copies -1, which keeps
        // first-appearance order.
        for(int j = 0; j < distinct.length; j++)
        {
            for(int l = j; l < rest.length; l++)
            {
                if(rest[l] == -1 || distinct[j] == rest[l])
                    continue;
                distinct[j] = rest[l];
                for(int m = l; m < rest.length; m++)
                    if(distinct[j] == rest[m])
                        rest[m] = -1;

                break;
            }

        }

        return distinct;
      }

      /**
       * Counts distinct ids on a copy, ignoring -1: each id clears its later duplicates, then the
       * survivors are counted. {2,5,2,-1,5} gives 2.
       */
      private static int countUnique(int ids[])
      {
        int j = 0;
        int rest[] = new int[ids.length];
        for(int i = 0; i < ids.length; i++)
            rest[i] = ids[i];

        for(int l = 0; l < rest.length; l++)
        {
            if(rest[l] == -1)
                continue;
            for(int k = l + 1; k < rest.length; k++)
                if(rest[l] == rest[k])
                    rest[k] = -1;

        }

        for(int m = 0; m < rest.length; m++)
            if(rest[m] != -1)
                j++;

        return j;
      }
    /**
     * Finds the enemy's type in enemyTypes, loads that slot's frames on first use, and records the
     * slot as spriteSet. Types 0 and 8, 1 and 6, 2, 4, 7 and 9, and 3 and 10 share folders but get
     * separate slots, each with its own copy. A type not listed in the switch leaves its slot
     * null.
     */
    private void loadEnemyImages(int index) {
        for (int i = 0; i < enemyTypes.length; i++) {
            if (enemyTypes[i] != -1 && enemies[index].type == enemyTypes[i]) {
                switch (enemies[index].type) {
                    case 0:
                    case 8:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(10, 0, "/Battle/Enemy/npc0/", ".png");
                        }
                        break;

                    case 1:
                    case 6:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(10, 0, "/Battle/Enemy/npc1/", ".png");
                        }
                        break;

                    case 2:
                    case 4:
                    case 7:
                    case 9:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(9, 0, "/Battle/Enemy/npc2/", ".png");
                        }
                        break;

                    case 3:
                    case 10:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(13, 0, "/Battle/Enemy/boss0/", ".png");
                        }
                        break;

                    case 5:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(17, 0, "/Battle/Enemy/boss1/", ".png");
                        }
                        break;

                }
                enemies[index].spriteSet = i;
                return;
            }
        }
    }

    /**
     * Sums item stats for each equipped entry, adding 5 attack per unit of the entry's second
     * value, then adds the save's own stats. Fields only grow, so this must run once per canvas,
     * which the itemTable check in drawLoading provides.
     */
    private void initPlayerStats() {
        int groups[][] = BattleData.getEquippedItems();
        for (int i = 0; i < groups.length; i++) {
            attackPower += itemTable.getStat(groups[i][0], BattleData2.attackStat) + groups[i][1] * 5;
            skillPower += itemTable.getStat(groups[i][0], BattleData2.skillStat);
            defense += itemTable.getStat(groups[i][0], BattleData2.defenseStat);
            critThreshold += itemTable.getStat(groups[i][0], BattleData2.critStat);
        }

        attackPower += BattleData.getAttack();
        skillPower += BattleData.getSkillPower();
        critThreshold += BattleData.getCritChance();
        agility += BattleData.getAgility();
        skillBonus = BattleData.getSkillDamage(BattleData.equipment[0]);
        // magicBonus is only set when the second slot holds 0 or 3. Otherwise it keeps its earlier
        // value.
        if (BattleData.equipment[1] == 0 || BattleData.equipment[1] == 3) {
            magicBonus = BattleData.getMagicDamage(BattleData.equipment[1]);
        }
    }

    public final void resetBattle() {
        //清除缓存
        clearImageCache();
        panelImage = null;
        volumeIcon = null;
        arrowIcon = null;
        scrollThumb = null;
        volumeLabel = null;
        volumeDigits = null;
        enemies = null;
        // The player object is kept but its action state is cleared, so player must already
        // exist. dropY -50 starts it above the screen.
        player.attacking = false;
        player.skillActive = false;
        player.hurt = false;
        player.frame = 0;
        // hud and enemies are null now, so the next load rebuilds them.
        hud = null;
        player.dropY = -50;
        // The combo resets, so the new wave starts from zero.
        hitCount = 0;
        hitSeq = 0;
        // Asks the VM to reclaim the freed images before the next load.
        System.gc();
    }
    
    /**
     * Linear search by id. An unknown id returns row 0 rather than failing.
     */
    private int findConsumable(int id) {
        for (int i = 0; i < consumables.length; i++) {
            if (id == Integer.parseInt(consumables[i][0])) {
                return i;
            }
        }
        return 0;
    }
      /**
       * RC4 key schedule. Signed bytes give the same result, because & 0xFF reduces every sum mod
       * 256. key must not be empty, or the modulo throws.
       */
      private void rc4Init(byte[] key) {
        for (int i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + rc4State[i] + key[i % key.length]) & 0xFF;
            byte t = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = t;
        }
        rc4I = 0;
        rc4J = 0;
    }
    /**
     * Folds the bytes of str in the platform default encoding, last to first: h = h * 147 xor
     * byte, starting from 0x93. Sign-extended bytes and int overflow are part of the result.
     */
    private static final int hashString(String str) {
        byte[] bytes = str.getBytes();
        int h = 0x93;
        try {
            for (int i = bytes.length; i > 0;){
                h = h * 147 ^ bytes[--i];
            }
        } catch (Exception e) {
        }
        return h;
    }
    //获取时间
    public static long getTimeIfVerified() {
        // Returns the clock only once instanceCount reaches 1, and 0 before that.
        return instanceCount >= 1 ? System.currentTimeMillis() : 0L;
    }
    
    /**
     * Gated the same way: returns null until instanceCount reaches 1.
     */
    public static InputStream getResourceStream(Class owner, String name) {
        if (instanceCount >= 1) {
            if (owner != null) {
                return owner.getResourceAsStream(name);
            }
            // With no owner, String's class resolves the name, so a leading slash is added to make
            // the path absolute.
            if (!name.startsWith("/")) {
                name = new StringBuffer().append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        } else {
            return null;
        }
    }
    
    /**
     * Each char has 1 subtracted and is then xored with its position. Example: code 0x45 at
     * position 2 gives 0x44 ^ 2 = 0x46.
     */
    private String decodeString(String str) {
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        char c = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((chars[i] - 1) ^ c++);
        }
        return new String(chars);
    }
 
    /**
     * Continues the keystream from rc4I and rc4J, so successive calls act as one stream; input and
     * output may be different arrays.
     */
    private void rc4Crypt(byte[] input, int inOffset, byte[] output, int outOffset, int length) {
        int i = rc4I;
        int j = rc4J;
        for (int k = 0; k < length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + rc4State[i]) & 0xFF;
            byte t = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = t;
            output[outOffset + k] = (byte) (input[inOffset + k] ^ rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }
        rc4I = i;
        rc4J = j;
    }

    /**
     * Loads the standard SHA-1 starting values and fresh buffers. sha1H4 gets its value after the
     * counters are cleared.
     */
    private final void sha1Init() {
        sha1H0 = 0x67452301;
        sha1H1 = 0xefcdab89;
        sha1H2 = 0x98badcfe;
        sha1H3 = 0x10325476;
        sha1H4 = 0;
        sha1ByteCount = 0;
        sha1BufferLen = 0;
        sha1H4 = 0xc3d2e1f0;
        sha1Buffer = new byte[64];
        sha1Words = new int[80];
    }
    
    /**
     * Writes value big-endian into four bytes.
     */
    private static void writeInt(byte[] out, int offset, int value) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    /**
     * One SHA-1 compression of the 64 bytes at startIndex.
     */
    private void sha1Block(byte[] data, int startIndex) {
        int[] w = sha1Words;
        for (int t = 0; t < 16; t++) {
            // The first byte is not masked, because << 24 shifts its sign bits out.
            w[t] = (data[startIndex] << 24) | ((data[startIndex + 1] & 0xff) << 16) | ((data[startIndex + 2] & 0xff) << 8) | (data[startIndex + 3] & 0xff);
            startIndex += 4;
        }
        for (int t = 16; t < 80; t++) {
            int val = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (val << 1) | (val >>> 31);
        }

        int a = sha1H0;
        int b = sha1H1;
        int c = sha1H2;
        int d = sha1H3;
        int e = sha1H4;

        int t = 0;
        while (t < 20) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[t++] + 0x5a827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        while (t < 40) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t++] + 0x6ed9eba1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        while (t < 60) {
            // The round constants here and in the last loop are written as negatives; as ints they
            // equal 0x8f1bbcdc and 0xca62c1d6.
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[t++] - 0x70e44324;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        while (t < 80) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t++] - 0x359d3e2a;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        sha1H0 += a;
        sha1H1 += b;
        sha1H2 += c;
        sha1H3 += d;
        sha1H4 += e;
        sha1ByteCount += 512;
    }
    
    /**
     * Pads with 0x80 and zeros to 56 bytes, using one extra block when the 0x80 lands past byte
     * 56, writes the bit length big-endian and compresses. The buffers are then dropped, so a
     * second call just rewrites the same digest.
     */
    private final void sha1Finish(byte[] out, int offset) {
        byte[] buffer = sha1Buffer;
        if (buffer != null) {
            int pos = sha1BufferLen;
            long bitCount = sha1ByteCount + (pos << 3);
            buffer[pos++] = (byte) 0x80;
            if (pos > 56) {
                while (pos < 64) {
                    buffer[pos++] = 0;
                }
                sha1Block(buffer, 0);
                pos = 0;
            }
            while (pos < 56) {
                buffer[pos++] = 0;
            }
            writeInt(buffer, 56, (int) (bitCount >> 32));
            writeInt(buffer, 60, (int) bitCount);
            sha1Block(buffer, 0);
            sha1Buffer = null;
            sha1Words = null;
        }
        writeInt(out, offset, sha1H0);
        writeInt(out, offset + 4, sha1H1);
        writeInt(out, offset + 8, sha1H2);
        writeInt(out, offset + 12, sha1H3);
        writeInt(out, offset + 16, sha1H4);
    }
    
    /**
     * 20-byte digest of everything passed to sha1Update since the last sha1Init.
     */
    private final byte[] sha1Digest() {
        byte[] digest = new byte[20];
        sha1Finish(digest, 0);
        return digest;
    }
    
    /**
     * Tops up a partial buffer first, hashes whole blocks straight from data, and buffers the
     * rest. Example: with 10 bytes buffered and 100 new, 54 complete the block and 46 stay
     * buffered.
     */
    private final void sha1Update(byte[] data, int offset, int length) {
        if (sha1BufferLen > 0) {
            int available = 64 - sha1BufferLen;
            if (length >= available) {
                System.arraycopy(data, offset, sha1Buffer, sha1BufferLen, available);
                sha1Block(sha1Buffer, 0);
                sha1BufferLen = 0;
                offset += available;
                length -= available;
            }
        }
        while (length >= 64) {
            sha1Block(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, sha1Buffer, sha1BufferLen, length);
        sha1BufferLen += length;
    }
    
    /**
     * Returns the current displayable only when one is set and instanceCount is at least 1. midlet
     * must already be set by the splash constructor.
     */
    public static Displayable getVerifiedDisplayable() {
        return (Display.getDisplay(midlet).getCurrent() == null)
                ? null
                : instanceCount < 1
                ? null
                : Display.getDisplay(midlet).getCurrent();
    }
    
    /**
     * Called by run once its loop ends.
     */
    private void incrementVerifyState() {
        instanceCount++;
    }
    
    /**
     * Reads four bytes as a big-endian int.
     */
    private static int readInt(byte[] buf, int offset) {
        return (buf[offset] & 0xFF) << 24
                | (buf[offset + 1] & 0xFF) << 16
                | (buf[offset + 2] & 0xFF) << 8
                | (buf[offset + 3] & 0xFF);
    }

    // Decrypts with RC4 keyed by SHA-1 of header and key, then checks the trailing SHA-1 tag
    private byte[] decryptData(byte[] key, byte[] data) {
        int len = data.length;
        // Byte 0 is the magic value and bytes 1 to 7 the rest of the header; the remainder is
        // ciphertext. 36 is the minimum length: 8 header bytes, an 8-byte length block and a
        // 20-byte tag.
        if (len < 36 || data[0] != magic) {
            throw new IllegalArgumentException();
        }
        // The RC4 key is the SHA-1 of header bytes 1 to 7 followed by key.
        sha1Init();
        sha1Update(data, 1, 7);
        sha1Update(key, 0, key.length);
        rc4Init(sha1Digest());
        byte[] decrypted = new byte[len - 8];
        rc4Crypt(data, 8, decrypted, 0, len - 8);
        // The tag covers the full 8-byte header and every decrypted byte before the last 20.
        sha1Init();
        sha1Update(data, 0, 8);
        sha1Update(decrypted, 0, len - 28);
        byte[] digest = sha1Digest();
        for (int idx = 0; idx < 20; idx++) {
            if (digest[idx] != decrypted[len - 28 + idx]) {
                throw new IllegalArgumentException();
            }
        }
        // Decrypted bytes 0 to 3 give the result length and 4 to 7 must read -1; the payload
        // starts at 8. Example: the 1083-byte table decrypts to 1075 bytes, hashes 1055 of them
        // and copies 1047.
        int origLen = readInt(decrypted, 0);
        int nullCheck = readInt(decrypted, 4);
        byte[] result = new byte[origLen];
        if (nullCheck == -1) {
            System.arraycopy(decrypted, 8, result, 0, len - 36);
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }
    
    /**
     * Builds a 16-byte key from two 8-character strings passed through decodeString, then decrypts
     * the static table. Any exception yields null.
     */
    private byte[] loadKeyData() {
        try {
            byte[] combinedKey = new byte[16];
            byte[] part1 = decodeString("e1hch334").getBytes();
            System.arraycopy(part1, 0, combinedKey, 0, 8);
            byte[] part2 = decodeString("ef2fgg56").getBytes();
            System.arraycopy(part2, 0, combinedKey, 8, 8);
            return decryptData(combinedKey, data);
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * The first 80 decrypted bytes are 20 big-endian ints stored as decimal strings; the rest is
     * the splash image. A null from loadKeyData fails at the first read and lands in the catch,
     * which ends the MIDlet.
     */
    private void loadStrings() {
        try {
            data = loadKeyData();
            int idx = 0;
            for (int i = 0; i < bannerStrings.length; i++) {
                bannerStrings[i] = new StringBuffer().append("").append(
                        (data[idx] & 0xFF) << 24 | (data[idx + 1] & 0xFF) << 16 | (data[idx + 2] & 0xFF) << 8
                        | (data[idx + 3] & 0xFF)).toString();
                idx += 4;
            }
            image = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (image == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }
    
    /**
     * Draws text in black at four 1 px offsets and in white on top, giving an outlined label.
     * Anchor 20 is TOP|LEFT.
     */
    private static final void DrawEffect(Graphics g, String text, int x, int y) {
        g.setColor(0x000000);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, 20);
    }

    /**
     * midlet must be a MainMIDlet, or the cast throws ClassCastException.
     */
    public void exitMidlet() throws Exception {
        ((MainMIDlet) midlet).beforeExit();
        ((MainMIDlet) midlet).exitApp();
    }
    
    private void onTick() {
    }
    // 初始化
    public BattleCanvas(MIDlet midlet, int arg) {
        // 64 ms per tick and a 2048 ms limit give 32 shown ticks before run ends. elapsedTime is
        // static, so each splash restarts the count.
        frameDelay = 64;
        runLimit = 2048L;
        elapsedTime = 0L;
        this.midlet = midlet;
        // Strings and image are prepared before the canvas becomes current, so the first paint can
        // show the image.
        loadStrings();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }
    
    /**
     * Counts time only while the canvas is shown. Each tick adds a fixed frameDelay, sleeping out
     * the rest of the period when the paint finishes early, whatever the real time. At runLimit,
     * instanceCount goes up and exitMidlet runs; its exceptions are ignored.
     */
    public void run() {
        while (elapsedTime < runLimit) {
            if (isShown()) {
                long startTime = System.currentTimeMillis();
                onTick();
                repai_m();
                serviceRepaints();
                int used = (int) (System.currentTimeMillis() - startTime);
                if (used < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - used);
                    } catch (Exception e) {
                    }
                    elapsedTime += frameDelay;
                } else {
                    elapsedTime += frameDelay;
                }
            }
        }
        incrementVerifyState();
        try {
            exitMidlet();
        } catch (Exception e) {
        }
    }
    
    /**
     * Starts run on its own thread; call it after the splash constructor.
     */
    public void startThread() {
        Thread t = new Thread(this);
        t.start();
    }
    
    /**
     * Until instanceCount reaches 1, decodes one bannerStrings entry per call, 20 in all, and
     * draws the splash image centred (anchor 3) on black. After that it draws nothing.
     */
    public void pai_m(Graphics graphics) {
        if (instanceCount < 1) {
            if (decodeIndex < 20) {
                bannerStrings[decodeIndex] = decodeString(bannerStrings[decodeIndex]);
                decodeIndex++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            if (image != null) {
                graphics.drawImage(image, getWidth() / 2, getHeight() / 2, 3);
            }
            return;
        }
    }
    
    /**
     * True unless checkValue1 equals the hash of bannerStrings[1] less elapsedTime. The entry must
     * be set, or getBytes throws NullPointerException.
     */
    public static boolean isKey1Mismatch() {
        return checkValue1 != hashString(bannerStrings[1]) - elapsedTime;
    }
    
    /**
     * Same test for entry 2 against checkValue2.
     */
    public static boolean isKey2Mismatch() {
        return checkValue2 != hashString(bannerStrings[2]) - elapsedTime;
    }
    
    /**
     * Repeats isKey2Mismatch exactly.
     */
    public static boolean isKey2MismatchCheck() {
        return checkValue2 != hashString(bannerStrings[2]) - elapsedTime;
    }
}
