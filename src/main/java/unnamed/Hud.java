package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The battle ground of a lane type (1..3), drawn with Graphics: sky, far hills, the ground with
 * its stones behind the actors, grass tufts in front of them. Everything scrolls with cameraX and
 * shakes by the two offsets.
 */
public class Hud {
    /** Per lane type: sky, hills, ground, stones, grass. */
    private static final int[][] PALETTES = { { 0x6090d0, 0x407040, 0x907850, 0x705838, 0x30a030 },
            { 0xd08850, 0x704030, 0x806040, 0x604020, 0x508020 },
            { 0x202850, 0x203020, 0x505060, 0x383848, 0x305030 } };

    private int[] colors;
    /** The lane's top and bottom edges (feet y), as BattleCanvas places them for this type. */
    private int top, bottom;

    public Hud(int laneType) {
        colors = PALETTES[laneType - 1];
        top = 150 + (laneType == 2 ? 15 : laneType == 3 ? -18 : 0);
        bottom = Display2.height - 70 + (laneType == 3 ? -18 : 0);
    }

    /** Behind the actors: the far hills move at a third of the camera's speed, the stones with it. */
    public void draw(Graphics g, int cameraX, int xOffset, int yOffset) {
        int w = Display2.width, h = Display2.height, horizon = top - 30 + yOffset;
        g.setColor(colors[0]);
        g.fillRect(0, 0, w, h);
        g.setColor(colors[1]);
        for (int x = -(cameraX / 3 % 120) + xOffset; x < w; x += 120) {
            g.fillTriangle(x, horizon, x + 60, horizon - 40, x + 120, horizon);
        }
        g.setColor(colors[2]);
        g.fillRect(0, horizon, w, h - horizon);
        g.setColor(colors[3]);
        for (int x = -(cameraX % 60) + xOffset; x < w; x += 60) {
            g.fillRect(x, top + yOffset, 12, 4);
            g.fillRect(x + 30, (top + bottom) / 2 + yOffset, 16, 5);
            g.fillRect(x + 15, bottom - 10 + yOffset, 10, 4);
        }
    }

    /** In front of the actors: grass tufts at one and a half times the camera's speed, standing on the panel. */
    public void drawWithPanel(Graphics g, int cameraX, int xOffset, int yOffset, int panelHeight) {
        int y = Display2.height - panelHeight + yOffset;
        g.setColor(colors[4]);
        for (int x = -(cameraX * 3 / 2 % 90) + xOffset; x < Display2.width; x += 90) {
            g.fillTriangle(x, y, x + 6, y - 14, x + 12, y);
            g.fillTriangle(x + 8, y, x + 15, y - 10, x + 20, y);
        }
    }
}
