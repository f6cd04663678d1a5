/*
 * Boots main.MainMIDlet inside the Host emulator: a fresh MIDlet context is bound to the thread,
 * the MIDlet is made current and started, and start polls every 10 ms until a Display2 is the
 * current displayable. waitFor then polls a boolean field of that canvas's private battle object
 * until it turns true or the time runs out; ExitTest reuses both. The test checks the 240x320 size
 * and the BATTLE state once loaded. It also checks that the left soft key, sent through the
 * emulator, opens the pause menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import main.MainMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/** The game as the phone starts it: main.MainMIDlet, the main canvas and the exit through the splash. */
public class StartTest {
    static MIDlet midlet;

    /** Starts main.MainMIDlet as the phone does and returns its main canvas once it is shown. */
    static Display2 start() throws Exception {
        Host.init();
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        midlet = new MainMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        context.getMIDletAccess().startApp();
        for (int i = 0; i < 500 && !(Display.getDisplay(midlet).getCurrent() instanceof Display2); i++) {
            Thread.sleep(10);
        }
        // If no Display2 appeared within the 500 polls, this cast fails with ClassCastException,
        // or yields null if nothing is current.
        return (Display2) Display.getDisplay(midlet).getCurrent();
    }

    static boolean waitFor(Object target, String field, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Object battle = Host.get(target, "battle");
            // battle can still be null while the canvas sets up, so the loop waits instead of
            // failing.
            if (battle != null && Host.getBool(battle, field)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startLoadsTheBattleAndHandsItThePhoneKeys() throws Exception {
        Display2 canvas = start();
        assertEquals(240, Display2.width);
        assertEquals(320, Display2.height);
        assertTrue("loading ends", waitFor(canvas, "loaded", 20000));
        assertEquals(Display2.BATTLE, Display2.state);
        BattleCanvas battle = (BattleCanvas) Host.get(canvas, "battle");
        Host.set(battle, "showIntro", Boolean.FALSE);
        // The key goes through the emulator's display access, unlike Host.press, so the canvas's
        // own key routing is exercised.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-6);
        assertTrue("left soft key opens the pause menu", waitFor(canvas, "paused", 2000));
    }
}
