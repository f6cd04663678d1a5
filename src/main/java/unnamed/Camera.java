package unnamed;

import javax.microedition.lcdui.Graphics;

public class Camera {
    public boolean finished;

    public Camera(boolean help, int page) { }
    public void draw(Graphics g) { }
    public void release() { }
    public void handleKeyPress(int key) { }
    public void handleKeyRelease(int key) { }
}
