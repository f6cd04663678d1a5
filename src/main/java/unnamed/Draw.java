package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw {
    public static int fontHeight;

    public static void init() { }
    public static Image loadImage(String path) { return null; }
    public static Image[] loadImages(int count, int first, String prefix, String suffix) { return null; }
    public static void drawString(Graphics g, String text, int x, int y, byte anchor, int color, int outline) { }
    public static void drawNumber(Graphics g, Image strip, int x, int y, int digitW, int digitH, String text) { }
    public static void drawPanel(Graphics g, Image img, int x1, int y1, int x2, int y2, boolean filled) { }
    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY, byte anchor) { }
    public static int polarX(int angle, int r) { return 0; }
    public static int polarY(int angle, int r) { return 0; }
    public static void drawWrappedText(Graphics g, int x, int y, int w, int h, int color, int outline, String text) { }
    public static void resetText() { }
}
