package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    public static int lineCount;

    public static void drawWrapped(Graphics g, String text, int width, int x, int y, int lineHeight) { }
}
