package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BattleData;
import unnamed.Display2;
import unnamed.MusicPlayer;

/**
 * The MIDlet that the phone starts: it makes the main canvas current and starts its frames.
 */
public class MainMIDlet extends MIDlet {
    private Display2 display;

    protected void startApp() {
        if (display == null) {
            display = new Display2(this);
            Display.getDisplay(this).setCurrent(display);
            display.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void beforeExit() {
        MusicPlayer.stop();
        BattleData.saveSlot(BattleData.currentSlot());
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
