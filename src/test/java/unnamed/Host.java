/*
 * Builds, once per JVM, a headless MicroEmulator context with a no-UI display component and J2SE
 * input, display and fonts. It then starts the empty Idle MIDlet with in-memory RMS on a 240x320
 * device, so game code can open record stores and class-path resources. Tests drive a BattleCanvas
 * without its own thread: battle constructs one and calls frame until its private loaded flag is
 * true, and each frame paints into one shared off-screen image through drawBattle. The key helpers
 * call the canvas handlers directly, and the reflection helpers read or write private fields of an
 * object or, given a Class, its static fields.
 */
package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test harness: a headless MicroEmulator device of 240x320 with RMS in memory, and a battle drawn
 * frame by frame the way the main canvas draws it.
 */
public final class Host {
    /** A MIDlet that only makes the class-path resources reachable. */
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private static Common emulator;
    private static Image screen;

    private Host() {
    }

    /**
     * Being synchronized, together with the null check, lets every test and thread call init while
     * the emulator is built once. Display2's static size is set by hand to match the device.
     */
    public static synchronized void init() {
        if (emulator != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources resolve through the class of whichever MIDlet is current, so Idle at first
            // and MainMIDlet once StartTest makes it current.
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        emulator = new Common(context);
        // The last argument names Idle as the MIDlet class to start.
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader",
                "system", "--resizableDevice", "240", "320", Idle.class.getName()})), null, J2SEDevice.class);
        emulator.initMIDlet(true);
        Display2.width = 240;
        Display2.height = 320;
        screen = Image.createImage(240, 320);
    }

    public static BattleCanvas battle(int stage) {
        init();
        BattleCanvas battle = new BattleCanvas(stage);
        // Loading is capped at 500 frames, and the canvas is returned whether or not loaded became
        // true, so callers that care must check it.
        for (int i = 0; i < 500 && !getBool(battle, "loaded"); i++) {
            frame(battle);
        }
        return battle;
    }

    public static void frame(BattleCanvas battle) {
        Graphics g = screen.getGraphics();
        g.setClip(0, 0, 240, 320);
        battle.drawBattle(g);
    }

    public static void frames(BattleCanvas battle, int n) {
        for (int i = 0; i < n; i++) {
            frame(battle);
        }
    }

    public static Image screen() {
        return screen;
    }

    /**
     * Press and release run synchronously on the caller's thread, bypassing the emulator's event
     * queue.
     */
    public static void press(BattleCanvas battle, int code) {
        battle.handleKeyPress(code);
    }

    public static void release(BattleCanvas battle, int code) {
        battle.handleKeyRelease(code);
    }

    /**
     * Access failures become AssertionError so tests need no checked exceptions.
     */
    public static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static int getInt(Object o, String name) {
        // Any numeric field type works through Number; a non-numeric field throws
        // ClassCastException.
        return ((Number) get(o, name)).intValue();
    }

    public static boolean getBool(Object o, String name) {
        return ((Boolean) get(o, name)).booleanValue();
    }

    public static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object o, String name) {
        // Passing a Class looks fields up on that class for static access. getDeclaredField finds
        // only fields declared on the exact class, not inherited ones, and a missing name fails
        // the test.
        Class c = o instanceof Class ? (Class) o : o.getClass();
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
