package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The main canvas: a full-screen canvas whose thread runs the frames. While the state is the
 * battle's it draws the battle and hands it the keys as game key codes; when the battle sets
 * state 9, 22 or 23 the loop ends and the exit starts through the splash canvas.
 */
public class Display2 extends Canvas implements Runnable {
    public static final byte BATTLE = 1;
    public static int width = 240;
    public static int height = 320;
    public static byte state;
    public static long frameDelay = 80;

    private final MIDlet midlet;
    private BattleCanvas battle;
    private Thread thread;

    public Display2(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
    }

    public void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        battle = new BattleCanvas(BattleData.currentStage);
        state = BATTLE;
        while (state == BATTLE) {
            long start = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            long used = System.currentTimeMillis() - start;
            if (used < frameDelay) {
                try {
                    Thread.sleep(frameDelay - used);
                } catch (InterruptedException e) {
                }
            }
        }
        new BattleCanvas(midlet, 0).startThread();
    }

    protected void paint(Graphics g) {
        if (state == BATTLE) {
            battle.drawBattle(g);
        }
    }

    protected void keyPressed(int keyCode) {
        int key = gameKey(keyCode);
        if (key >= 0 && state == BATTLE) {
            battle.handleKeyPress(key);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = gameKey(keyCode);
        if (key >= 0 && state == BATTLE) {
            battle.handleKeyRelease(key);
        }
    }

    /**
     * Digits are 5 to 13 ('1' to '9'), '*' 14, '#' 15, '0' 16, the soft keys 17 and 18; then the
     * game actions: select 0, up 1, down 2, left 3, right 4. -1 for any other key.
     */
    private int gameKey(int keyCode) {
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM1 + 5;
        }
        switch (keyCode) {
        case KEY_STAR:
            return 14;
        case KEY_POUND:
            return 15;
        case KEY_NUM0:
            return 16;
        case -6:
            return 17;
        case -7:
            return 18;
        }
        switch (getGameAction(keyCode)) {
        case FIRE:
            return 0;
        case UP:
            return 1;
        case DOWN:
            return 2;
        case LEFT:
            return 3;
        case RIGHT:
            return 4;
        }
        return -1;
    }
}
