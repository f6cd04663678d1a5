package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The help overlay of the pause menu: a panel listing the battle keys, drawn with Graphics. Back
 * (18) or select (0, '5', left soft key) finishes it.
 */
public class Camera {
    private static final String[] LINES = { "方向键/2 4 6 8: 移动", "5/中键: 攻击", "1: 技能", "3: 法术",
            "#: 使用物品", "左软键: 暂停菜单", "右软键: 返回" };

    public boolean finished;

    /** The caller opens it as help (true), page 1; this overlay has the one page of keys. */
    public Camera(boolean help, int page) {
    }

    public void draw(Graphics g) {
        int w = Display2.width, h = Display2.height;
        int ly = g.getFont().getHeight() + 4;
        int top = (h - (LINES.length + 2) * ly) / 2;
        g.setColor(0);
        g.fillRect(5, top - 5, w - 10, (LINES.length + 2) * ly + 10);
        g.setColor(16777215);
        g.drawRect(5, top - 5, w - 11, (LINES.length + 2) * ly + 9);
        g.setColor(16769416);
        g.drawString("帮助", w / 2, top, Graphics.HCENTER | Graphics.TOP);
        g.setColor(16777215);
        for (int i = 0; i < LINES.length; i++) {
            g.drawString(LINES[i], 15, top + (i + 1) * ly, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(16769416);
        g.drawString("返回", w - 10, top + (LINES.length + 1) * ly, Graphics.RIGHT | Graphics.TOP);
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
