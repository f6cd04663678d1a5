/*
 * Checks the drawing helpers on off-screen images and reads the result back pixel by pixel. It
 * covers digit strips, image regions, mirrored images, wrapped and typed text, and the sizes of
 * art files the drawing code relies on. Each target starts all black from blank, so any non-black
 * pixel is ink. pixel and rightmost mask off the alpha byte before comparing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DrawTest {
    @BeforeClass
    public static void setUp() {
        // Host and Draw are set up once for the class, before any image is loaded or any text is
        // drawn.
        Host.init();
        Draw.init();
    }

    private static int pixel(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    private static Image blank(int w, int h) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        return img;
    }

    // rightmost column holding a non-black pixel, -1 if none
    private static int rightmost(Image img) {
        int w = img.getWidth(), h = img.getHeight(), right = -1;
        int[] p = new int[w * h];
        img.getRGB(p, 0, w, 0, 0, w, h);
        for (int i = 0; i < p.length; i++) {
            if ((p[i] & 0xFFFFFF) != 0 && i % w > right) {
                right = i % w;
            }
        }
        return right;
    }

    @Test
    public void drawNumberDrawsEachDigitsCellThroughAClip() {
        // a strip of ten 4x5 cells, cell d in colour d + 1
        Image strip = Image.createImage(40, 5);
        Graphics sg = strip.getGraphics();
        for (int d = 0; d < 10; d++) {
            sg.setColor(d + 1);
            sg.fillRect(d * 4, 0, 4, 5);
        }
        Image out = blank(240, 320);
        Graphics g = out.getGraphics();
        // a height past the strip's (as the damage numbers pass) draws no more than the strip
        Draw.drawNumber(g, strip, 10, 20, 4, 40, "307");
        // '3' fills x 10 to 13 with cell colour 4, '0' fills x 14 to 17 with 1, and '7' fills x 18
        // to 21 with 8. x 22 and row 25 stay black because the strip is 5 rows tall.
        assertEquals(4, pixel(out, 10, 20));
        assertEquals(4, pixel(out, 13, 24));
        assertEquals(1, pixel(out, 14, 20));
        assertEquals(8, pixel(out, 18, 22));
        assertEquals(8, pixel(out, 21, 22));
        assertEquals(0, pixel(out, 22, 22));
        assertEquals(0, pixel(out, 10, 25));
        // the full screen clip is back
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        assertEquals(0xFFFFFF, pixel(out, 239, 319));
    }

    @Test
    public void drawRegionDrawsOnlyThePartAsked() {
        Image src = Image.createImage(10, 20);
        Graphics sg = src.getGraphics();
        sg.setColor(0x0000FF);
        sg.fillRect(0, 0, 10, 10);
        sg.setColor(0x00FF00);
        sg.fillRect(0, 10, 10, 10);
        Image out = blank(240, 320);
        // Source rows 10 to 19 are the green half. (byte) 20 is TOP | LEFT, so the 10 by 10 part
        // lands at x 50 to 59, y 60 to 69, and nothing outside.
        Draw.drawRegion(out.getGraphics(), src, 50, 60, 10, 10, 0, 10, (byte) 20);
        assertEquals(0x00FF00, pixel(out, 50, 60));
        assertEquals(0x00FF00, pixel(out, 59, 69));
        assertEquals(0, pixel(out, 50, 70));
        assertEquals(0, pixel(out, 50, 59));
    }

    @Test
    public void drawFlippedMirrorsInTheSamePlace() {
        Image src = Image.createImage(10, 4);
        Graphics sg = src.getGraphics();
        sg.setColor(0xFF0000);
        sg.fillRect(0, 0, 5, 4);
        sg.setColor(0x0000FF);
        sg.fillRect(5, 0, 5, 4);
        Image out = blank(240, 320);
        // The red left and blue right halves swap inside the same 10 by 4 box: blue now starts at
        // x 20 and red ends at x 29.
        ImageDraw.drawFlipped(out.getGraphics(), src, 20, 30, 20, 1);
        assertEquals(0x0000FF, pixel(out, 20, 30));
        assertEquals(0xFF0000, pixel(out, 29, 33));
        assertEquals(0, pixel(out, 20, 34));
    }

    @Test
    public void wrappingBreaksAtWidthAndNewlineAndCountsLines() {
        Font f = Font.getDefaultFont();
        int cw = f.charWidth('W');
        Image out = blank(240, 320);
        Graphics g = out.getGraphics();
        g.setColor(0xFFFFFF);
        TextRenderer.drawWrapped(g, "WWWWWWW\nWW", 3 * cw, 0, 0, 20);
        // WWW / WWW / W / WW: lastLine is the index of the last line
        assertEquals(3, TextRenderer.lastLine);
        // No pixel reaches column 3 * cw, so no line grew past the width.
        assertTrue(rightmost(out) < 3 * cw);
        // null draws nothing but still leaves lastLine at 0, because draw clears it before the
        // null check.
        TextRenderer.drawWrapped(g, null, 100, 0, 0, 20);
        assertEquals(0, TextRenderer.lastLine);
    }

    @Test
    public void tipTextTypesOneLetterPerCallUntilReset() {
        int cw = Font.getDefaultFont().charWidth('W');
        Draw.resetText();
        Image out = blank(240, 320);
        Draw.drawWrappedText(out.getGraphics(), 0, 0, 240, 73, 0xFFFFFF, 0, "WWWW");
        // Right after a reset only the first letter is drawn, so nothing reaches the second W's
        // column.
        assertTrue(rightmost(out) < cw);
        // Five more calls, six in all, show the fourth W, which lies past 3 * cw.
        for (int i = 0; i < 5; i++) {
            out = blank(240, 320);
            Draw.drawWrappedText(out.getGraphics(), 0, 0, 240, 73, 0xFFFFFF, 0, "WWWW");
        }
        assertTrue(rightmost(out) >= 3 * cw);
        // resetText starts the typing over at one letter.
        Draw.resetText();
        out = blank(240, 320);
        Draw.drawWrappedText(out.getGraphics(), 0, 0, 240, 73, 0xFFFFFF, 0, "WWWW");
        assertTrue(rightmost(out) < cw);
    }

    @Test
    public void artFitsTheGeometryTheCodeReads() {
        String[] strips = {"/Battle/battle1.png", "/Battle/atknum/0.png", "/Battle/atknum/1.png",
                "/Battle/atknum/2.png"};
        for (int i = 0; i < strips.length; i++) {
            // Each digit strip splits into ten equal cells, like the test strip above, so its
            // width must divide by 10.
            assertEquals(strips[i], 0, Draw.loadImage(strips[i]).getWidth() % 10);
        }
        Image math = Draw.loadImage("/other/drawitem/math.png");
        assertEquals(70, math.getWidth());
        // hpui images 0 to 5 load as one array; images 4 and 5 must match image 2 in both width
        // and height.
        Image[] hp = Draw.loadImages(6, 0, "/Battle/UI/hpui/", ".png");
        assertTrue(hp[2].getWidth() > 30);
        for (int i = 4; i <= 5; i++) {
            assertEquals(hp[2].getWidth(), hp[i].getWidth());
            assertEquals(hp[2].getHeight(), hp[i].getHeight());
        }
        assertEquals(0, Draw.loadImage("/other/drawitem/jiantou.png").getHeight() % 2);
        Image ui = Draw.loadImage("/Battle/UI/ui.png");
        assertTrue(ui.getWidth() >= 31 && ui.getHeight() >= 32);
        // the status bar icons sit at y 288 = 320 - height + 41
        assertEquals(73, Draw.loadImage("/Battle/UI/jineng.png").getHeight());
    }
}
