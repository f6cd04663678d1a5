package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The battle music (a MIDI file of the jar) and the menu click, at volume. A phone without sound
 * keeps the game going: every failure of the media calls is swallowed.
 */
public class MusicPlayer {
    /** 0..100. */
    public static int volume = 60;
    /** The menu click: the note played by play(menuSound). */
    public static final int menuSound = 76;

    private static Player music;

    /** Opens the MIDI file path (loops -1: forever), closing the one before. */
    public static void load(String path, int loops) {
        stop();
        try {
            music = Manager.createPlayer(MusicPlayer.class.getResourceAsStream(path), "audio/midi");
            music.realize();
            music.prefetch();
            music.setLoopCount(loops);
        } catch (Throwable e) {
            music = null;
        }
    }

    public static void play() {
        if (music == null) return;
        applyVolume();
        try {
            music.start();
        } catch (Throwable e) {
        }
    }

    /** A short tone at volume; it also sets the music to the new volume. */
    public static void play(int sound) {
        applyVolume();
        try {
            Manager.playTone(sound, 80, volume);
        } catch (Throwable e) {
        }
    }

    /** Stops and closes the music. */
    public static void stop() {
        if (music == null) return;
        try {
            music.close();
        } catch (Throwable e) {
        }
        music = null;
    }

    private static void applyVolume() {
        if (music == null) return;
        try {
            ((VolumeControl) music.getControl("VolumeControl")).setLevel(volume);
        } catch (Throwable e) {
        }
    }
}
