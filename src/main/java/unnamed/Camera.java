package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The help overlay of the pause menu: a panel listing the battle keys. Back (18) or select (0,
 * '5', left soft key) finishes it.
 */
public class Camera {
    private static final String[] LINES = { "方向键/2 4 6 8: 移动", "5/中键: 攻击", "1: 技能", "3: 法术",
            "#: 使用物品", "左软键: 暂停菜单", "右软键: 返回" };

    public boolean finished;

    /** The caller opens it as help (true), page 1; this overlay has the one page of keys. */
    public Camera(boolean help, int page) {
    }

    public void draw(Graphics g) {
        int ly = Draw.fontHeight + 4, top = (Display2.height - (LINES.length + 2) * ly) / 2;
        Draw.drawPanel(g, null, 5, top - 5, Display2.width - 5, top + (LINES.length + 2) * ly + 5, true);
        Draw.drawString(g, "帮助", Display2.width / 2, top, (byte) 17, 16769416, 0);
        for (int i = 0; i < LINES.length; i++) {
            Draw.drawString(g, LINES[i], 15, top + (i + 1) * ly, (byte) 20, 16777215, 0);
        }
        Draw.drawString(g, "返回", Display2.width - 10, top + (LINES.length + 1) * ly, (byte) 24, 16769416, 0);
    }

    /** Nothing to free: the panel holds no images. */
    public void release() {
    }

    public void handleKeyPress(int key) {
        if (key == 18 || key == 0 || key == 9 || key == 17) finished = true;
    }

    public void handleKeyRelease(int key) {
    }
}
