package unnamed;

public class MusicPlayer {
    public static int volume;
    public static int menuSound;

    public static void load(String path, int loops) { }
    public static void play() { }
    public static void play(int sound) { }
    public static void stop() { }
}
