/*
 * Stand-in for the phone maker's canvas extension, which no package registry serves. It is not
 * the maker's class: it holds only what BattleCanvas calls, painting through pai_m and asking for
 * a repaint through repai_m.
 */
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class CanvasPlus extends Canvas {
    protected void paint(Graphics g) {
        pai_m(g);
    }

    public abstract void pai_m(Graphics g);

    public void repai_m() {
        repaint();
    }
}
