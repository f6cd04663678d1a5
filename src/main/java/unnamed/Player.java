package unnamed;

import javax.microedition.lcdui.Graphics;

public class Player {
    public int x, y, worldX, halfWidth, width, height, laneTop, laneBottom, dropY, frame;
    public boolean magicActive, magicStarted, showMagic, charging, skillActive, skillTriggered;
    public int castType, magicType, skillType, dashDistance, specialCount, facing, side, action;
    public boolean dead, hurt, knockedDown, knockedBack, criticallyHit, comboing, attackLanded, falling;
    public int knockDirection, damageTaken;
    public int[] bodyRect = new int[4], feetRect = new int[4];
    public boolean hitEffect, showDamage, won, leaving, exited, attacking, started, showingTip, finished, energyFull, usingItem;
    public int hitX, hitY, hitFrame, hitDelay;
    public Effect[] damageNumbers;

    public Player(int laneTop, int laneBottom, int maxScroll, int mapEnd, boolean hasBossIntro) {
    }

    public void update() {
    }

    public void draw(Graphics g, boolean paused) {
    }

    public void handleKeyPress(int key) {
    }

    public void handleKeyRelease(int key) {
    }

    public void fall(int dir) {
    }

    public void finish(int dir) {
    }

    public void onHit() {
    }

    public void addDamageText(int damage, int cameraX) {
    }

    public int getPowerLevel() {
        return 0;
    }
}
