package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Implementing Runnable lets an instance be handed to a Thread, which then calls its run method.
 */
public final class BattleCanvas extends CanvasPlus implements Runnable {
    /**
     * Byte fields, so every state code stored here must fit in -128 to 127.
     */
    public byte state;
    public byte nextState;
    public byte subState;
    private String[] menuItems;
    private String[] mainMenuItems;
    private String[] startMenuItems;
    private String[] homeMenuItems;
    private String[][] textPages;
    private String titleText;
    private String messageText;
    public BattleData2 java;
    /**
     * Public arrays, so other classes can replace them or change their elements directly.
     */
    public Enemy[] ENEMY1;
    public Player temp;
    public Actor[] ENEMY2;
    public Hud star;
    public Effect[] ms2;
    public Effect2[] star2;
    private String[] canMove2;
    private int inputIndex;
    private int selectedLine;
    private Image[] fontImages;
    private Image iComboFrame;
    private Image imgCombo;
    private Image background;
    private Image[] iconImages;
    private Image[] frameImages;
    private Image[][] animationFrames;
    private Image[] bulletImages;
    private Image[] effectImages;
    private Image iDamage;
    private Image[] skillIcons;
    private Image[] itemIcons;
    private Image[] buttonImages;
    private Image imgArena;
    private Image iconBar;
    private Image iconExp;
    private Image heart;
    private Image iHPBoss;
    private Image imgFrameBoss;
    private Image imgCorner;
    private Image[] explosionFrames;
    private Image imgCursor;
    private Image popupImage;
    public Entity[] entities;
    /**
     * An array of arrays, so rows may differ in length and any row may be null.
     */
    public int[][] grid;
    public int[] coolDown;
    private int[] work;
    public String[] labels;
    public int[] counters;
    private int counter;
    private int frameCount;
    private int menuId;
    private int menuSelectedOption;
    private boolean menuLocked;
    private boolean pause;
    private int score;
    private int speedEnemy;
    private int sleepTime;
    private int normalCount;
    private String dialogLine;
    private int deadCount;
    private boolean showMission;
    private boolean haveItemRevive;
    private int hshowMission;
    private int bossTimer;
    private int bossCounter;
    private int isTimeBoss;
    private int scrollY;
    private int timer;
    public int[] itemCounts;
    private boolean stateBoss;
    private int decodeCount;
    private long lastTick;
    private int uiOffset;
    private int turnRemaining;
    private int[] scoreDigits;
    private boolean isScrolling;
    private boolean isFlashing;
    private int remainingTime;
    private boolean hasRemainingTime;
    private int currentLocationId;
    private boolean showBar;
    private int yplay;
    private int messageKilled;
    private int messageTimer;
    private int labelsTimer;
    private boolean isShow;
    private int frame;
    private boolean isInGame;
    private boolean isPlaying;
    private boolean hasDialog;
    private boolean freezeBlink;
    private boolean isTrap;
    private boolean chapterChangeReceived;
    private boolean isStartFlight;
    private boolean moveUp;
    private int proTimer;
    private int menuX;
    private int playingId;
    private String menuTitle;
    private int[] levels;
    private int dialogIndex;
    private boolean allow;
    private boolean allow2;
    private int item;
    private boolean showFrame;
    private int realFrame;
    private int capture;
    private boolean select;
    private boolean mount;
    private int levelUp;
    private int turnOffY0;
    private int mountTimer;
    private int keywait;
    private int dem;
    private int tamLv;
    private int turnOffY;
    private int mountLevel;
    private boolean active;
    private int levelMount;
    private boolean typeDefeated;
    private boolean waiting;
    public Controller controller;
    private int mountExp;
    private int mountId;
    private boolean started;
    private boolean blink;
    private int timerSelPlayer;
    private boolean barState;
    public Renderer renderer;
    private int selectedIndex;
    private int preRow;
    private int cheat;
    private int levelUpLoading;
    private boolean gameOver;
    private int damage;
    private int rock;
    private int bossDelay;
    private boolean playerReady;
    private int remainingSpace;
    private int showTimer;
    private int lastIndex;
    private boolean shown;
    private int cursorX;
    private int cursorY;
    private int cursorRow;
    /**
     * Static, so these belong to the class rather than to a canvas and are not reset when a new
     * instance is created.
     */
    private static String[] bannerStrings;
    private static byte[] data;
    private int decodeIndex = 0;
    private int frameDelay;
    private long runLimit;
    private static long elapsedTime;
    private static MIDlet midlet;
    private Image image;
    /**
     * Each new canvas starts in fire mode 2 rather than the byte default of 0.
     */
    private byte fireMode = 2;
    // cipher state
    private final byte[] rc4State = new byte[256];
    /**
     * Whenever these are used to index the 256-entry table above, they must stay within 0 to 255,
     * or the access throws ArrayIndexOutOfBoundsException.
     */
    private int rc4I;
    private int rc4J;
    private int keyIndex;
    private int dataOffset;
    private int dataLength;
    private int checkSum;
    private int checkState;
    private long countRunning;
    private int runCount;
    private byte[] buffer;
    private int[] lookup;
    /**
     * Static, so a single count is shared by every instance.
     */
    private static int instanceCount;
    /**
     * These are static and not final, so a write through any instance is seen by all others; the
     * long fields all start from int-range literals.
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
    /**
     * Starts with the same value as checkValue19.
     */
    private static long checkValue13 = -1480140048;
    private static int checkValue14 = -1938690742;
    private static long checkValue15 = -140614749;
    private static int checkValue16 = 911820069;
    private static long checkValue17 = 1333439271;
    private static int checkValue18 = 337966546;
    private static long checkValue19 = -1480140048;
}
