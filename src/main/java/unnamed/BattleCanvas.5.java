package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Image;

public final class BattleCanvas extends CanvasPlus implements Runnable {
    public  byte        mode;
    public  byte        fireMode;
    public  byte        waveCount;
    private String[]    enemyNames;
    private String[]    enemyLabels;
    private String      appNameStr;
    public  Camera      camera;
    public  Effect[]    effects;
    public  Player      player2;
    public  Actor[]     enemies;
    public  Hud         hud;
    public  DamageText[] damageTexts;
    public  Sprite[]    sprites;
    private String[]    labels;

    private Image[] 	battleImages;
    private Image   	bulletImage,  explosionImage;
    private Image   	barImage;
    private Image[] 	atkEffectImages;
    private Image[][]	animFrames;
    private Image[] 	coinFrames;
    private Image   	shadowImage;

    private Image[] 	cursorImages;
    private Image[] 	arrowFrames;
    private Image[] 	ballFrames;

    private Image   	bossImage, panelImage;
    private Image   	buttonDown;
    private Image[] 	magicLights;

    public  FloatText[]	drawables;
    public  int[][]     hitBoxes;
    public  int[]       colors;
    private int[]       enemyIds;
    public  String[]    messages;
    public  int[]       hudWidths;

    private int         barY;
    private int         cameraX;
    private boolean     canFire;
    private boolean     gaugeFlash;
    private int         baseX;
    private int         baseY;
    private String      enemyLabel;
    private int         gaugeCap;
    private boolean     combatFlag;
    private boolean     targetDefeated;
    private int         deathTimer;
    private int         attackPower;
    private int         damageBase;
    private int         critThreshold;
    private int         gaugeMax;
    private int         totalSpeed;
    public  int[]       scores;
    private boolean     flashing;
    private boolean     bossAlive;
    private int         halfWidth;
    private int         pauseBaseX;
    private int         armorId;
    private boolean     allDead;
    private int         hitCount;
    public  BattleMenu  menu;
    private boolean     autoFire;
    public  BattleMap   map;
    private int         deathCount;
    private int         baseExp;
    private int         damageDealt;
    private int         offsetX;
    private int         bottomMargin;

    private void updateEnemies() {
        int i, j, l, a;
        for (i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                // Clear-out: every active enemy is forced into state 3 and dying without turning,
                // and its hp is zeroed so the death block below picks it up this same pass.
                if (flashing) { // 清场
                    if (!enemies[i].dying) {
                        enemies[i].state = 3;
                        markDying(i, true);
                    }
                    enemies[i].hp = 0;
                }

                if (enemies[i].dying == false && enemies[i].hp <= 0 && enemies[i].dead == false) {
                    // No drop, exp or death count while a clear-out is running or a boss is alive;
                    // dead is still set, so this block runs once per enemy.
                    if ((!flashing && !bossAlive)) {
                        spawnPopup(enemies[i].dropType);
                        deathCount++;
                        baseExp += enemies[i].exp;
                    }

                    enemies[i].hp = 0;
                    enemies[i].dead = true;
                    // Must follow dead = true, because spawnParticles does nothing unless the
                    // enemy is dead.
                    spawnParticles(i);
                }

                enemies[i].update(player2.x, player2.y, player2.width, player2.height,
                        cameraX, baseY + bottomMargin, baseX + offsetX, player2.specialAttack, 10 - i * 3);
                // 踩踏
                if ((player2.falling || player2.dashing) && !player2.dead && !enemies[i].dying && !player2.knockedDown && !enemies[i].dead //不踩尸体
                        && !enemies[i].stompImmune
                        && Math.abs(player2.y - enemies[i].y) <= 10
                        && collides(player2.feetRect, enemies[i].bodyRect)) {
                    fireAt(i);
                }

                if (autoFire || (player2.specialAttack && player2.specialHitting || (player2.dashType == 1 || player2.dashType == 2) && player2.dashing)
                        && !enemies[i].dead) {
                    for (j = 0; j < effects.length; j++) {
                        if (effects[j].active && Math.abs(effects[j].y - enemies[i].y) <= 10
                                && collides(effects[j].hitRect, enemies[i].bodyRect)) {
                            fireAt(i);
                        }
                    }
                }

                if (enemies[i].attacking && !player2.specialAttack && !player2.dashing && !player2.knockedDown && !player2.dead && !enemies[i].dead
                        && Math.abs(player2.y - enemies[i].y) <= 10 && !enemies[i].attackHit) {
                    if (collides(player2.bodyRect, enemies[i].attackRect)) {
                        // 打断连击
                        if (player2.comboing == true) {
                            player2.comboing = false;
                        }

                        // Type 1 loses its attack box, so it cannot collide again; other types
                        // keep the box but attackHit limits them to one hit per attack.
                        if (enemies[i].type == 1) {
                            enemies[i].charging = false;
                            enemies[i].attackRect[0] = 0;
                            enemies[i].attackRect[1] = 0;
                            enemies[i].attackRect[2] = 0;
                            enemies[i].attackRect[3] = 0;
                        }
                        else {
                            enemies[i].attackHit = true;
                        }

                        player2.hurt = true;
                        if (combatFlag == false) {
                            combatFlag = true;
                        }
                        if (enemies[i].state == 4 && enemies[i].type == 3) {
                            player2.knockedDown = true;
                            player2.fall(enemies[i].x - cameraX <= player2.x ? 0 : 1);
                        }

                        if (!player2.knockedDown) {

                            if (enemies[i].facing == 0) {
                                player2.knockDirection = player2.facing != 1 ? 0 : 1;
                            }
                            else if (enemies[i].facing == 1) {
                                player2.knockDirection = player2.facing == 1 ? 0 : 1;
                            }
                            player2.knockedBack = true;
                        }

                        // Crit chance is critRate less totalSpeed, floored at 0; critRate 30 with
                        // totalSpeed 10 gives 20 against a roll of 1 to 99.
                        a = enemies[i].critRate;
                        if ((a -= totalSpeed) < 0) {
                            a = 0;
                        }
                        if (MathUtil.random(1, 99) <= a) {
                            player2.criticallyHit = true;
                        }
                        if (!player2.hitMarked) {
                            player2.hitMarked = true;
                            player2.hitX = player2.x;
                            player2.hitY = player2.y
                                    - player2.height / 2;
                        }
                        // Knocked down and critical each scale by 1.5 with integer division before
                        // damageBase is taken off: attack 40 gives 60, then 90, less damageBase 10
                        // gives 80.
                        l = enemies[i].attack;
                        if (player2.knockedDown) {
                            l = l * 150 / 100;
                        }
                        if (player2.criticallyHit) {
                            player2.damageTaken = l * 150
                                    / 100 - damageBase;

                            player2.hitStyle = enemies[i].critHitStyle;
                        }
                        else {
                            player2.damageTaken = l - damageBase;
                            player2.hitStyle = (byte) MathUtil.random(0, 1);
                        }
                        player2.damageTaken += MathUtil.mulDiv(MathUtil.random(-10, 10),
                                100, player2.damageTaken); //修正伤害
                        // Damage is floored at 0 so the random adjustment can never heal.
                        if (player2.damageTaken < 0) {
                            player2.damageTaken = 0;
                        }
                        damageDealt += player2.damageTaken;
                        BattleData.changeHp(-player2.damageTaken);
                        BattleData.addPower(player2.damageTaken / 2);

                        if (BattleData.getHp() <= 0) {
                            // Cleared so the knockback does not override the death fall.
                            player2.knockedBack = false;
                            player2.dead = true;
                            player2.fall(enemies[i].x - cameraX <= player2.x ? 0 : 1);
                        }

                        player2.addDamageText(player2.damageTaken, cameraX);
                        player2.onHit();
                    }
                }

                // combatFlag is set by a hit either way and consumed for the enemy of this pass,
                // so the gauge shows that enemy; deathTimer is reset only the first time it is
                // defeated.
                if (combatFlag) {
                    combatFlag = false;
                    gaugeFlash = true;
                    targetDefeated = enemies[i].defeated;
                    if (enemies[i].hp <= 0) {
                        enemies[i].hp = 0;
                        if (enemies[i].defeated == false) {
                            enemies[i].hp = 0;
                            enemies[i].defeated = true;

                            if (targetDefeated == false) {
                                deathTimer = 0;
                                targetDefeated = true;
                            }
                        }
                    }

                    gaugeMax = enemies[i].maxHp;
                    gaugeCap = enemies[i].hp;
                    enemyLabel = enemies[i].name;
                }
            }
        }

        // allDead is set only when no enemy is active; the loop returns at the first active one,
        // and an empty array never sets it.
        if (flashing || allDead || bossAlive || !canFire) {
            return;
        }

        for (i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                return;
            }
            if (i == enemies.length - 1) {
                allDead = true;
            }
        }
    }

    private void fireAt(int i) {
        int hp, roll, dist;
        // Returns for a staggered or guarding enemy, so overlapping stomp and effect hits in one
        // frame count only once.
        if (enemies[i].state == 3 || enemies[i].guarding) {
            return;
        }

        hitCount++;
        if (combatFlag == false) {
            combatFlag = true;
        }

        // A type 3 enemy in state 2 guards a plain attack; only a special attack or a dash
        // staggers it.
        if (enemies[i].type == 3
                && !player2.specialAttack && enemies[i].state == 2
                && !player2.dashing) {
            enemies[i].guarding = true;
        }
        else {// 正常死亡
            enemies[i].state = 3;
        }
        player2.attackLanded = true;

        roll = MathUtil.random(1, 99);
        enemies[i].hitRecoil = !player2.dashing && !player2.specialAttack ? 5 : 0;
        // Halving the roll makes dash crits likelier: a roll of 60 becomes 30 against
        // critThreshold.
        if (player2.dashing) {
            roll /= 2;
        }
        hp = attackPower;
        if (player2.specialAttack && (player2.specialType == 0 || player2.specialType == 3)) {
            hp = halfWidth / 2;
            hp += armorId;
        }
        else if (player2.dashing) {
            hp = halfWidth / 2;
            hp += pauseBaseX;
        }

        // Crit is 1.5 times, so 25 becomes 37; power gains 3 on a crit and 1 otherwise, and none
        // while dashing.
        if (roll <= critThreshold) {// 致命一击。
            enemies[i].criticalHit = true;
            hp = hp * 150 / 100;
            if (!player2.dashing) {
                BattleData.addPower(3);
            }
        }
        else {
            if (!player2.dashing) {
                BattleData.addPower(1);
            }
        }

        // Random spread is applied before defense, and the result is floored at 0 so hp never
        // rises.
        hp += MathUtil.mulDiv(MathUtil.random(-20, 20), 100, hp);
        enemies[i].damageTaken = hp - enemies[i].defense;
        if (enemies[i].damageTaken < 0) {
            enemies[i].damageTaken = 0;
        }

        enemies[i].damageVisible = true;
        enemies[i].hitStyle = !enemies[i].criticalHit ? (byte) MathUtil
                .random(0, 1) : enemies[i].critHitStyle;
        if (enemies[i].damageTaken <= 0) {
            enemies[i].damageTaken = 0;
        }

        enemies[i].hp -= enemies[i].damageTaken;

        if (player2.dashing) {// 突跑
            // Dash type 0 that has run 13 or more marks the enemy dying whatever its hp.
            if (player2.dashType == 0 && player2.dashDistance >= 13
                    && !enemies[i].dying) {
                markDying(i, false);
            }
        }

        // Below power level 3 the enemy is pushed away from the player by its knockback, 1 during
        // a special; at level 3 or more every hit marks it dying instead.
        if (player2.getPowerLevel() < 3) {
            dist = enemies[i].knockback;
            if (player2.specialAttack) {
                dist = 1;
            }
            // Enemy x is in world space and player x in screen space, hence the cameraX offset.
            if (player2.x < enemies[i].x
                    - cameraX) {
                enemies[i].x += dist;
            }
            else {
                enemies[i].x -= dist;
            }
        }
        else {
            if (enemies[i].dying == false) {
                markDying(i, false);
            }
        }

        if (enemies[i].hp <= 0) {
            if (enemies[i].dying == false) {
                markDying(i, false);
            }
        }

        if (enemies[i].hp <= 0) {
            if (enemies[i].type == 3 && !flashing) {
                spawnPopup(enemies[i].dropType);
                baseExp += enemies[i].exp;
                // A boss-type (type 3) kill pays its drop, exp and death count here and then sets
                // flashing, so the flashing check stops a second payout and updateEnemies skips
                // the reward for this and every other enemy it clears.
                deathCount++;

                flashing = true;// 清场：其余敌人随之死亡
            }
        }
        enemies[i].hurt = true;

        enemies[i].hurtDirection = (byte) (player2.x > enemies[i].x - cameraX ? 1 : 0);
        enemies[i].hurtTimer = 0;
        enemies[i].hurtFrame = 0;
        // Popup height uses the current frame image, so animSet and getFrame must index a loaded
        // frame.
        enemies[i].popupX = enemies[i].x - cameraX + barY;
        enemies[i].popupY = enemies[i].y
                - animFrames[enemies[i].animSet][enemies[i].getFrame()]
                .getHeight() / 2;
        enemies[i].addDamageText(enemies[i].damageTaken, cameraX);
    }

    // 推进击杀任务的进度
    private void advanceProgress(int i) {
        // Only quest targets, questId of 1000 or more, count. Column 1 goes from 1 (active) to 2
        // (done), column 2 is the target id, and column 3 counts up to column 4, where it is
        // capped.
        if (enemies[i].questId >= 1000) {// 任务对象
            for (int k = 0; k < BattleData.quests.length; k++) {
                if (BattleData.quests[k][1] == 1
                        && (k == 0 && BattleData.quests[k][1] != 0 || k == 1
                        && BattleData.quests[k][0] != -1)
                        && BattleData.quests[k][2] == enemies[i].questId) {
                    BattleData.quests[k][3]++;
                    if (BattleData.quests[k][3] >= BattleData.quests[k][4]) {// 打死够了
                        BattleData.quests[k][3] = BattleData.quests[k][4];
                        BattleData.quests[k][1] = 2;
                    }
                }
            }
        }

    }

    // 标记怪物为死亡状态
    private void markDying(int i, boolean peaceful) {
        // A peaceful death keeps the current facing; otherwise the enemy turns toward the player.
        if (!peaceful) {
            enemies[i].facing = player2.x > enemies[i].x - cameraX ?
                    1 : 0; // 改变面向
        }
        enemies[i].dying = true;
        // Dying and blinking both last 15 ticks.
        enemies[i].dyingTime = 15;
        enemies[i].blinkTime = 15;
        enemies[i].blinking = true;
    }

    // 飞溅跌落
    private void spawnParticles(int i) {
        if (enemies[i].dead == true) {
            advanceProgress(i);
            for (int j = 0; j < enemies[i].particles.length; j++) {
                // Only empty slots are filled, so particles already in flight are kept.
                if (enemies[i].particles[j] == null) {
                    enemies[i].particles[j] = new Particle();
                    enemies[i].particles[j].x = MathUtil
                            .random(
                                    enemies[i].x
                                            - animFrames[enemies[i].animSet][enemies[i]
                                            .getFrame()].getWidth() / 2,
                                    animFrames[enemies[i].animSet][enemies[i].getFrame()]
                                                      .getWidth());
                    enemies[i].particles[j].y = enemies[i].y;
                    enemies[i].particles[j].angle = 270;
                    enemies[i].particles[j].speed = MathUtil.random(0, 5);
                    enemies[i].particles[j].weight = MathUtil.random(1, 5);
                    enemies[i].particles[j].size = MathUtil.random(1, 2);
                    enemies[i].particles[j].age = 0;
                    enemies[i].particles[j].life = 5;
                }
            }
        }
    }

}
