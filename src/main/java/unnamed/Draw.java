package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw {
    public static int fontHeight;
    static Font font;
    // letters of the tip box shown so far
    private static int shown;

    public static void init() {
        font = Font.getDefaultFont();
        fontHeight = font.getHeight();
    }

    // null when the file is missing or unreadable
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    // prefix + (first + i) + suffix for i < count
    public static Image[] loadImages(int count, int first, String prefix, String suffix) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = loadImage(new StringBuffer(prefix).append(first + i).append(suffix).toString());
        }
        return images;
    }

    // outline 0 draws plain text; any other value is the colour of a one-pixel outline
    public static void drawString(Graphics g, String text, int x, int y, byte anchor, int color, int outline) {
        if (text == null) {
            return;
        }
        g.setFont(font);
        if (outline != 0) {
            g.setColor(outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // strip holds the glyphs 0..9 side by side, digitW each; non-digits leave their cell empty
    public static void drawNumber(Graphics g, Image strip, int x, int y, int digitW, int digitH, String text) {
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                g.setClip(x + i * digitW, y, digitW, digitH);
                g.drawImage(strip, x + (i - d) * digitW, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, Display2.width, Display2.height);
    }

    // a dark box framed in white from corner (x1, y1) to corner (x2, y2); img is not drawn
    public static void drawPanel(Graphics g, Image img, int x1, int y1, int x2, int y2, boolean filled) {
        if (filled) {
            g.setColor(0x182848);
            g.fillRect(x1, y1, x2 - x1, y2 - y1);
        }
        g.setColor(0xFFFFFF);
        g.drawRect(x1, y1, x2 - x1 - 1, y2 - y1 - 1);
    }

    // the w x h part of img at (srcX, srcY), placed at (x, y) by anchor
    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY, byte anchor) {
        if ((anchor & Graphics.HCENTER) != 0) x -= w / 2; else if ((anchor & Graphics.RIGHT) != 0) x -= w;
        if ((anchor & Graphics.VCENTER) != 0) y -= h / 2; else if ((anchor & Graphics.BOTTOM) != 0) y -= h;
        g.setClip(x, y, w, h);
        g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Display2.width, Display2.height);
    }

    public static int polarX(int angle, int r) {
        return r * MathUtil.cos(angle) >> 10;
    }

    public static int polarY(int angle, int r) {
        return r * MathUtil.sin(angle) >> 10;
    }

    // the tip box: one more letter of text each call, wrapped between x and right, as many
    // lines as h holds
    public static void drawWrappedText(Graphics g, int x, int y, int right, int h, int color, int outline, String text) {
        if (shown < text.length()) {
            shown++;
        }
        TextRenderer.draw(g, text.substring(0, shown), right - x, x, y, fontHeight + 2, h / (fontHeight + 2), color, outline);
    }

    public static void resetText() {
        shown = 0;
    }
}
