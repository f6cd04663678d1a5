package unnamed;

/**
 * One enemy of a wave. BattleCanvas draws it, lays out its boxes (screen {x, y, w, h}), hits it
 * and marks it dying; the enemy itself walks, attacks, recovers and dies in update, once a frame.
 * x is the world x of its centre, y its feet line; facing 1 looks right.
 *
 * state: 0 walking or a blow, 1 a shot, 2 the guard stance (type 3) and its thrust, 3 a hit being
 * taken (not attacking) or a cast (attacking), 4 a heavy blow (type 3).
 * Frames of every sprite set: 0-2 walk, 3-5 attack, 6 hurt, 7-8 shot or cast effect; the boss sets
 * also 9 guard and 10-12 heavy blow.
 */
public class Actor {
    public boolean active, attacking, attackHit, projectileActive, castEffect, dying, blinking, dead, hidden, defeated, guarding, criticalHit, stompImmune, hurt, hitEffectShown, popupsActive;
    public int x, y, halfWidth, bodyHeight, spriteSet, attackFrame, projectileOffset, frameStep, facing, state, type, kind, drawType;
    public int[] frameTable, attackBox, bodyBox;
    public int projectileX, projectileY, projectileSpeed, projectileDirection, effectShift, auraType, shiftX, shiftY, bounceY;
    public int hp, maxHp, dyingTime, blinkTimer, hitRecoil, damageTaken, defense, knockback, attack, critRate, critHitStyle, exp, dropType, questId;
    public String name;
    public byte hurtDirection;
    public int hurtTimer, hitEffectFrame, hitEffectFacing, hitEffectX, hitEffectY;
    public Effect[] popups;
    public Particle[] particles;

    // frames into the current attack (below 0: the guard stance), frames left to rest, walk counter,
    // next entry of MOVES, walking speed
    private int timer, rest, walk, move, speed;

    // per type: hp, attack, defense, critRate, critHitStyle, knockback, exp, dropType (coins),
    // kind, drawType, auraType, speed, frames of its sprite set
    private static final int[][] STATS = {
        { 60, 14, 0, 10, 0, 12, 10, 5, 0, 1, 0, 2, 10 },
        { 50, 15, 0, 10, 1, 14, 12, 6, 1, 2, 0, 2, 10 },
        { 55, 17, 1, 15, 0, 12, 14, 8, 3, 2, 1, 2, 9 },
        { 360, 26, 4, 20, 1, 2, 150, 100, 0, 1, 2, 2, 13 },
        { 80, 22, 2, 15, 1, 10, 18, 10, 2, 1, 1, 3, 9 },
        { 500, 34, 5, 20, 0, 2, 200, 150, 0, 1, 2, 2, 17 },
        { 75, 20, 1, 10, 0, 12, 16, 8, 1, 1, 0, 3, 10 },
        { 95, 24, 3, 15, 0, 10, 22, 12, 2, 1, 1, 3, 9 },
        { 110, 26, 3, 15, 1, 8, 26, 14, 0, 1, 0, 3, 10 },
        { 125, 28, 4, 20, 1, 8, 30, 16, 2, 1, 1, 3, 9 },
        { 700, 38, 6, 25, 1, 2, 300, 200, 0, 1, 2, 2, 13 } };

    // the attacks of each type, taken in turn
    private static final int[][] MOVES = { { 0 }, { 1 }, { 1 }, { 0, 2, 3, 4 }, { 0 }, { 0, 3 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0, 3 } };

    /** The stats of the type, stronger on later stages. */
    public void init(int stageIndex) {
        int[] s = STATS[type];
        hp = maxHp = s[0] * (stageIndex + 2) / 3;
        attack = s[1] * (stageIndex + 2) / 3;
        defense = s[2];
        critRate = s[3];
        critHitStyle = s[4];
        knockback = s[5];
        exp = s[6] * (stageIndex + 2) / 3;
        dropType = s[7];
        kind = s[8];
        drawType = s[9];
        auraType = s[10];
        speed = s[11];
        frameTable = new int[s[12]];
        for (int i = 0; i < frameTable.length; i++) {
            frameTable[i] = i;
        }
        name = BattleData2.NAMES[type];
        questId = 1000 + type;
        bodyBox = new int[4];
        attackBox = new int[4];
        particles = new Particle[10];
        popups = new Effect[4];
        for (int i = 0; i < popups.length; i++) {
            popups[i] = new Effect();
        }
        active = true;
    }

    /**
     * playerX is the player's screen x, playerY its feet line; delay (10 - 3 * index) makes the
     * enemies of a wave rest for different times between their attacks.
     */
    public void update(int playerX, int playerY, int playerWidth, int playerHeight, int cameraX, int laneBottom, int laneTop, boolean playerMagic, int delay) {
        if (hitEffectShown && ++hitEffectFrame > 3) {
            hitEffectShown = false;
        }
        if (dead) {
            // the body and its aura are hidden and the splash flies on; when its last drop is gone
            // the enemy leaves the wave
            drawType = 5;
            hidden = true;
            state = 0;
            blinkTimer = 2;
            for (int i = 0; i < particles.length; i++) {
                if (particles[i] != null) {
                    return;
                }
            }
            active = false;
            return;
        }
        if (dying) {
            attacking = projectileActive = castEffect = false;
            drawType = 5;
            blinkTimer--;
            if (--dyingTime <= 0) {
                // hp 0 lets BattleCanvas count the death and start the splash; the body stays hidden
                dying = blinking = false;
                hp = 0;
                blinkTimer = 2;
            }
            return;
        }
        if (hurt) {
            // a new hit breaks off the attack; BattleCanvas has reset hurtTimer
            hurt = criticalHit = attacking = projectileActive = castEffect = false;
        }
        if (guarding || state == 3 && !attacking) {
            // recover: shaken away from the player by hitRecoil
            drawType = state == 3 ? 3 : STATS[type][9];
            shiftX = hurtTimer < 4 ? (hurtDirection == 1 ? -hitRecoil : hitRecoil) : 0;
            bounceY = hurtTimer < 2 ? -hitRecoil : 0;
            frameStep = 0;
            if (++hurtTimer > 8) {
                guarding = false;
                state = 0;
                rest = 10;
            }
            return;
        }
        drawType = STATS[type][9];
        if (projectileActive && Math.abs(projectileX - cameraX - Display2.width / 2) > Display2.width) {
            projectileActive = false;
        }
        if (attacking || state == 2) {
            if (++timer < 0) {
                return;
            }
            attacking = true;
            attackFrame = timer < 8 ? timer / 4 : 2;
            projectileOffset = timer / 2 % 2;
            if (type == 5) {
                effectShift += 2;
            }
            if (state == 1 && timer == 8) {
                projectileActive = true;
                projectileDirection = facing;
                projectileX = facing == 1 ? x + halfWidth : x - halfWidth;
                projectileY = y;
                projectileSpeed = 4;
            }
            if (timer >= (state == 3 ? 20 : 12) && !projectileActive) {
                attacking = castEffect = false;
                state = 0;
                rest = 30 + delay;
            }
            return;
        }

        // walk into the player's lane and towards the player, up to the reach of its attack
        int dx = playerX - (x - cameraX);
        int reach = type == 1 || type == 2 ? 110 : halfWidth + playerWidth / 2 - 15;
        facing = dx > 0 ? 1 : 0;
        frameStep = 0;
        if (dx > reach || dx < -reach) {
            x += dx > 0 ? speed : -speed;
            frameStep = ++walk / 4 % 3;
        }
        y += Math.max(-2, Math.min(2, playerY - y));
        y = Math.max(laneTop, Math.min(laneBottom, y));
        if (rest > 0) {
            rest--;
        } else if (!playerMagic && Math.abs(dx) <= reach && Math.abs(playerY - y) <= 2) {
            state = MOVES[type][move++ % MOVES[type].length];
            timer = state == 2 ? -20 : 0;
            attacking = state != 2;
            attackHit = false;
            attackFrame = 0;
            castEffect = state == 3;
            effectShift = 0;
        }
    }

    /** The body frame in the sprite set: the pose; walking adds frameStep through frameTable. */
    public int frameIndex() {
        if (attacking) {
            return state == 4 ? 10 : 3;
        }
        if (state == 3 || dying || dead) {
            return 6;
        }
        return state == 2 ? 9 : 0;
    }

    /** The first frame of the shot or cast effect; projectileOffset animates it. */
    public int projectileFrame() {
        return 7;
    }

    /** A damage number rising from the hit spark: straight up for a crit, else drifting aside. */
    public void addDamageText(int damage, int cameraX) {
        for (int i = 0; i < popups.length; i++) {
            if (!popups[i].active && !popups[i].pending) {
                popups[i].value = damage;
                popups[i].x = hitEffectX + cameraX;
                popups[i].y = hitEffectY - 20;
                popups[i].speed = 20;
                popups[i].linger = 0;
                popups[i].direction = criticalHit ? 2 : hitEffectFacing;
                popups[i].active = true;
                popupsActive = true;
                return;
            }
        }
    }
}
