package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    // index of the last line of the text last wrapped
    public static int lastLine;

    // wraps text at width and at '\n'; line k at y + k * lineHeight in the current colour
    public static void drawWrapped(Graphics g, String text, int width, int x, int y, int lineHeight) {
        draw(g, text, width, x, y, lineHeight, Integer.MAX_VALUE, g.getColor(), 0);
    }

    // wraps letter by letter; draws the first maxLines lines and counts them all
    static void draw(Graphics g, String text, int width, int x, int y, int lineHeight, int maxLines, int color, int outline) {
        lastLine = 0;
        if (text == null) {
            return;
        }
        g.setFont(Draw.font);
        Font font = g.getFont();
        int line = 0, start = 0, w = 0, n = text.length();
        for (int i = 0; i <= n; i++) {
            char c = i < n ? text.charAt(i) : '\n';
            int cw = c == '\n' ? 0 : font.charWidth(c);
            if (c == '\n' || (w + cw > width && i > start)) {
                if (line < maxLines) {
                    Draw.drawString(g, text.substring(start, i), x, y + line * lineHeight, (byte) (Graphics.TOP | Graphics.LEFT), color, outline);
                }
                lastLine = line++;
                start = c == '\n' ? i + 1 : i;
                w = 0;
            }
            w += cw;
        }
    }
}
