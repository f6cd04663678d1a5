package unnamed;

import javax.microedition.lcdui.Graphics;

public class Hud {
    public Hud(int laneType) { }
    public void draw(Graphics g, int cameraX, int xOffset, int yOffset) { }
    public void drawWithPanel(Graphics g, int cameraX, int xOffset, int yOffset, int panelHeight) { }
}
