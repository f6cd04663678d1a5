package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageDraw {
    // transform 1 mirrors the image left to right in the same anchored place; 0 draws it as it is
    public static void drawFlipped(Graphics g, Image img, int x, int y, int anchor, int transform) {
        if (transform == 1) {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
        } else {
            g.drawImage(img, x, y, anchor);
        }
    }
}
