package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageDraw {
    public static void drawFlipped(Graphics g, Image img, int x, int y, int anchor, int transform) { }
}
