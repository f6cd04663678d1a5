package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player of the battle. BattleCanvas sets the hit fields and reads back the position and the
 * action flags. worldX is map x; x, hitX, bodyRect and feetRect are screen pixels; y is the feet
 * line. The body is drawn with plain Graphics.
 */
public class Player {
    public int x, y, worldX, halfWidth, width, height, laneTop, laneBottom, dropY, frame;
    public boolean magicActive, magicStarted, showMagic, charging, skillActive, skillTriggered;
    public int castType, lightPair, skillType, dashDistance, specialCount, facing, side, action;
    public boolean dead, hurt, knockedDown, knockedBack, criticallyHit, comboing, attackLanded, falling;
    public int knockDirection, damageTaken;
    public int[] bodyRect = new int[4], feetRect = new int[4];
    public boolean hitEffect, showDamage, won, leaving, exited, attacking, started, showingTip, finished, energyFull, usingItem;
    public int hitX, hitY, hitFrame, hitDelay;
    public Effect[] damageNumbers;

    private static final int SPEED = 4, KICK = 8, REACH = 25, SKILL = 24, CAST = 8, MAGIC = 60;
    // margin: the left camera margin (leftMargin); camX: BattleCanvas's cameraX, kept by the same rule.
    private int margin, mapEnd, camX;
    // held: the held direction keys, 1 up, 2 down, 4 left, 8 right. timer counts the attack or the
    // skill, magicTimer the magic, hurtTimer the hurt or fall; slide is the push of a hit per frame.
    private int held, timer, magicTimer, hurtTimer, slide;

    public Player(int laneTop, int laneBottom, int leftMargin, int mapEnd, boolean showTip) {
        this.laneTop = laneTop;
        this.laneBottom = laneBottom;
        margin = leftMargin;
        this.mapEnd = mapEnd;
        showingTip = showTip;
        halfWidth = 15;
        width = 2 * halfWidth;
        // tall enough for the boss's thrust and heavy blow, whose boxes lie 112 to 140 px above
        // its feet
        height = 128;
        skillType = BattleData.equipment[0];
        castType = BattleData.equipment[1];
        // three light pairs for four magics: thunder and fireball share the first
        lightPair = castType % 3;
        damageNumbers = new Effect[5];
        for (int i = 0; i < damageNumbers.length; i++)
            damageNumbers[i] = new Effect();
        enter();
    }

    // The start of a map: at the left, mid-lane, facing right, above the screen to drop in.
    private void enter() {
        worldX = margin + halfWidth + 10;
        camX = 0;
        x = worldX;
        y = (laneTop + laneBottom) / 2;
        facing = 1;
        leaving = false;
        dropY = -50;
    }

    public void update() {
        frame++;
        // The rule of BattleCanvas.drawGround, which has just run on this worldX.
        if (worldX - camX + halfWidth >= Display2.width - 20)
            camX = worldX - Display2.width + 20 + halfWidth;
        if (worldX - camX - halfWidth <= margin) {
            camX = worldX - margin - halfWidth;
            if (camX < 0)
                camX = 0;
        }
        if (dropY < 0) {
            exited = false;
            dropY += 5;
        } else if (!showingTip) {
            started = true;
        }
        if (hurtTimer > 0) {
            hurtTimer--;
            if (slide != 0) {
                move(slide, 0);
                slide += slide > 0 ? -1 : 1;
            }
            if (hurtTimer == 0 && !dead)
                hurt = knockedBack = knockedDown = false;
        }
        action = dead || hurtTimer > 0 ? 2 : 0;
        if (magicActive) {
            magicTimer++;
            if (magicTimer > CAST)
                showMagic = true;
            // thunder and fireball are ended by BattleCanvas when their shots are spent
            if ((castType == 1 || castType == 2) && magicTimer > MAGIC)
                magicActive = magicStarted = false;
        }
        if (dead || won) {
            attacking = comboing = skillActive = false;
        } else if (leaving) {
            facing = 1;
            action = 1;
            worldX += SPEED;
            if (worldX - halfWidth >= mapEnd) {
                exited = true;
                enter();
            }
        } else if (skillActive) {
            timer++;
            // the dash starts after the wind-up, in which charging shows the light
            if (skillType == 0 && timer > 5) {
                dashDistance++;
                move(facing == 1 ? 2 * SPEED : -2 * SPEED, 0);
            }
            if (timer > SKILL)
                skillActive = false;
        } else if (attacking) {
            timer++;
            if (timer >= KICK) {
                attacking = false;
                // a queued kick follows only a kick that hit
                if (comboing && attackLanded)
                    kick();
                comboing = false;
            }
        } else if (canAct()) {
            int dx = (held & 4) != 0 ? -SPEED : (held & 8) != 0 ? SPEED : 0;
            int dy = (held & 1) != 0 ? -SPEED / 2 : (held & 2) != 0 ? SPEED / 2 : 0;
            if (dx != 0)
                facing = dx > 0 ? 1 : 0;
            if (dx != 0 || dy != 0)
                action = 1;
            move(dx, dy);
        }
        charging = skillActive && timer < 6;
        // the kick comes down on the enemy in its second half, like the drop-in
        falling = dropY < 0 || attacking && timer >= KICK / 2;
        if (!magicActive)
            showMagic = magicStarted = false;
        if (!magicActive && !skillActive)
            skillTriggered = false;
        x = worldX - camX;
        int reach = attacking || skillActive && skillType == 0 ? REACH : 0;
        set(bodyRect, x - halfWidth, y - height, width, height);
        set(feetRect, x - halfWidth - (facing == 0 ? reach : 0), y - 10, width + reach, 10);
    }

    private static void set(int[] r, int a, int b, int c, int d) {
        r[0] = a;
        r[1] = b;
        r[2] = c;
        r[3] = d;
    }

    // Moves within the lane and between the left margin and the map end.
    private void move(int dx, int dy) {
        worldX = Math.max(margin + halfWidth, Math.min(mapEnd - halfWidth, worldX + dx));
        y = Math.max(laneTop, Math.min(laneBottom, y + dy));
    }

    private boolean canAct() {
        return started && dropY >= 0 && hurtTimer == 0 && !dead && !won && !leaving;
    }

    private void kick() {
        attacking = true;
        comboing = false;
        attackLanded = false;
        timer = 0;
    }

    public void draw(Graphics g, boolean paused) {
        if (exited)
            return;
        g.setColor(dead ? 0x808080 : hurtTimer > 0 ? 0xE03030 : skillActive ? 0xE0C020
                : magicActive ? 0xA040E0 : attacking ? 0xF08020 : 0x3060D0);
        if (dead || knockedDown) {
            g.fillRect(x - height / 2, y - halfWidth, height, halfWidth);
            return;
        }
        // the kick is a hop, up for the first half and down for the second; walking bobs
        int top = y + dropY - height - (attacking ? 3 * Math.min(timer, KICK - timer) : 0)
                - (action == 1 ? frame / 3 % 2 * 2 : 0);
        g.fillRect(x - halfWidth, top, width, height);
        if (falling && attacking)
            g.fillRect(facing == 1 ? x + halfWidth : x - halfWidth - REACH, top + height - 10, REACH, 6);
        g.setColor(0xFFFFFF);
        g.fillRect(facing == 1 ? x + halfWidth - 7 : x - halfWidth + 3, top + 8, 4, 4);
    }

    public void handleKeyPress(int key) {
        held |= direction(key);
        if (showingTip) {
            if (dropY >= 0)
                showingTip = false;
            return;
        }
        if (!canAct())
            return;
        boolean free = !attacking && !skillActive && !magicActive;
        switch (key) {
        case 0:
        case 9:
            if (attacking)
                comboing = true;
            else if (!skillActive)
                kick();
            break;
        case 5:
            if (free) {
                skillActive = true;
                skillTriggered = false;
                timer = 0;
                dashDistance = 0;
            }
            break;
        case 7:
            if (free && specialCount < 3) {
                magicActive = magicStarted = true;
                // BattleCanvas may have ended the last one after this frame's update
                skillTriggered = false;
                magicTimer = 0;
            }
            break;
        case 15:
            usingItem = true;
            break;
        }
    }

    public void handleKeyRelease(int key) {
        held &= ~direction(key);
    }

    private static int direction(int key) {
        switch (key) {
        case 1:
        case 6:
            return 1;
        case 2:
        case 12:
            return 2;
        case 3:
        case 8:
            return 4;
        case 4:
        case 10:
            return 8;
        }
        return 0;
    }

    // dir 0: the attacker is on the left, so the player falls to the right.
    public void fall(int dir) {
        slide = dir == 0 ? 6 : -6;
        hurtTimer = 30;
        action = 2;
        attacking = comboing = false;
    }

    public void finish(int dir) {
        dead = true;
        fall(dir);
    }

    // After BattleCanvas has set hurt and knockedBack / knockDirection, or knockedDown or dead
    // through fall().
    public void onHit() {
        action = 2;
        attacking = comboing = false;
        if (!knockedDown && !dead) {
            hurtTimer = 8;
            // knockDirection 0 pushes the player the way it faces, 1 away from it
            int push = criticallyHit ? 6 : 4;
            slide = knockedBack ? (facing != knockDirection ? push : -push) : 0;
        }
        criticallyHit = false;
    }

    public void addDamageText(int damage, int cameraX) {
        for (int i = 0; i < damageNumbers.length; i++) {
            Effect e = damageNumbers[i];
            if (!e.active && !e.pending) {
                e.value = damage;
                e.x = x + cameraX;
                e.y = y - height;
                e.speed = 12;
                // drifts behind the player; a critical hit rises straight up
                e.direction = criticallyHit ? 2 : 1 - facing;
                e.linger = 0;
                e.active = true;
                showDamage = true;
                return;
            }
        }
    }

    // Full energy gauge segments, 0..4.
    public int getPowerLevel() {
        return MathUtil.scale(BattleData.getEnergy(), BattleData.getGaugeWidth(), 4);
    }
}
