package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleCanvas extends CanvasPlus implements Runnable {
    public byte mode;
    public byte phase;
    public byte countColumn;
    private String[] texts;
    private String[] labels;
    private String[][] textTable;
    private String message;
    private String title;
    public Stage stage;
    public Enemy[] Sprites;
    public Player player2;
    public Actor[] enemies;
    public Hud hud;
    public Effect[] effects;
    public Effect2[] effects2;
    private String[] captions;

    private Image barImage;
    private Image[] frameImages;
    private Image[] atkEffectImages;
    private Image[][] animFrames;
    private Image[] coinFrames;
    private Image[] damageFont;
    private Image shadowImage;
    private Image[] cursorImages;
    private Image gaugeImage;
    private Image arrowIcon;
    private Image expBar;
    private Image[] magicLights;
    private Image bulletImage2;
    private Image overlayImage;
    public Item[] items;
    public int[][] attackBoxes;
    private int[] enemyIds;
    public String[] messages;
    private int screenHeightLimit;
    /**
     * Added to the y of actor sprites, auras and projectiles; shadows, hit effects and popups do
     * not use it.
     */
    private int animFrame2;
    /**
     * Despite the name, this is added to the x of actor sprites, auras and projectiles. Shadows,
     * hit effects and popups do not use it.
     */
    private int barY;
    /**
     * Subtracted from world x to get screen x.
     */
    private int cameraX;
    private int baseY;
    private int frameSet;
    private String statusText;
    private int gameState;
    private int deathTimer;
    private boolean paused;
    public Formation formation;
    public Encounter encounter;

    /**
     * Draws one actor with its auras, shadow, projectile, hit effect and damage popups. It also
     * advances projectile and popup motion, so each call is one animation tick. Nothing is drawn
     * for an inactive actor. Anchor 20 is TOP|LEFT.
     */
    private void drawCreature(Graphics graphics, int index) {
        if (enemies[index].active) {
            if (enemies[index].condition == 3) {
                // Aura images come in pairs per auraType. 2*auraType+1 is drawn here, before the
                // shadow and body, so it sits behind them; 2*auraType is drawn last, in front. For
                // example, auraType 1 uses images 3 and 2.
                graphics.drawImage(magicLights[(2 * enemies[index].auraType) + 1], (enemies[index].posX - cameraX) - (magicLights[(2 * enemies[index].auraType) + 1].getWidth() / 2) + barY, (enemies[index].posY - magicLights[(2 * enemies[index].auraType) + 1].getHeight()) + 10 + animFrame2, 20);
            }
            // The shadow ignores barY and animFrame2, so it stays put while the body is shifted or
            // bobs.
            graphics.drawImage(shadowImage, (enemies[index].posX - cameraX) - (shadowImage.getWidth() / 2), enemies[index].posY - (shadowImage.getHeight() / 2), 20);
            if (enemies[index].drawType == 4 && enemies[index].facing == 0) {
                if (enemies[index].condition == 3) {
                    // Condition 3 adds two copies of the next frame at +20 and +10 px, and the
                    // flipped branch uses -20 and -10. They are drawn before the main frame so it
                    // covers them. Their position uses the size of currentFrame(), not of the
                    // copy.
                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + 1], ((enemies[index].posX + 20) - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20);
                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + 1], ((enemies[index].posX + 10) - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20);
                }
                graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20);
            } else if (enemies[index].drawType == 4) {
                if (enemies[index].condition == 3) {
                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + 1], ((enemies[index].posX - 20) - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20, 1);
                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + 1], ((enemies[index].posX - 10) - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20, 1);
                }
                ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20, 1);
            }
            if (enemies[index].drawType == 5) {
                int yOffset = 0;
                if (enemies[index].condition == 3) {
                    yOffset = 8;
                }
                // Unlike drawType 3, the 10 px drop here does not require highlighted.
                if (enemies[index].condition == 2 || enemies[index].condition == 4) {
                    yOffset = 10;
                }
                // blink: visible on two of every four ticks
                if (enemies[index].blinkTimer % 4 < 2) {
                    if (enemies[index].facing == 0) {
                        graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY + yOffset - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20);
                    } else {
                        ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY + yOffset - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20, 1);
                    }
                }
                // Particles are drawn on every tick, including the ticks where the blink hides the
                // body.
                drawParticles(graphics, index);
            }
            // Hidden or dead actors are still drawn while highlighted.
            if (((!enemies[index].hidden && enemies[index].hp > 0) || enemies[index].highlighted) && enemies[index].drawType == 0) {
                if (enemies[index].facing == 0) {
                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20);
                } else {
                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + animFrame2, 20, 1);
                }
            }
            if ((!enemies[index].hidden && enemies[index].hp > 0) || enemies[index].highlighted) {
                if (enemies[index].drawType == 1 || enemies[index].drawType == 2) {
                    if (enemies[index].projectileActive) {
                        // While the projectile flies, hitBox is rewritten from the frame drawn
                        // this tick. [1] is the top edge, [2] the width and [3] the height, and
                        // [0] is set per direction below. All four are screen coordinates, since
                        // cameraX is already subtracted and barY added.
                        enemies[index].hitBox[1] = ((((enemies[index].projectileY - (enemies[index].bodyHeight / 2)) - 20) - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight()) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + animFrame2 + 25;
                        enemies[index].hitBox[2] = animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth();
                        enemies[index].hitBox[3] = animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight();
                        if (enemies[index].projectileDirection == 0) {
                            enemies[index].hitBox[0] = ((((enemies[index].projectileX - cameraX) + barY) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() - enemies[index].projectileOffset].getWidth() / 2)) - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() - enemies[index].projectileOffset].getWidth());
                            // Anchor 40 is BOTTOM|RIGHT, so the image ends at projectileX minus
                            // half a width. The mirrored branch uses 36 (BOTTOM|LEFT) at plus half
                            // a width, so the two directions sit symmetrically around projectileX.
                            graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], (enemies[index].projectileX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].projectileY - (enemies[index].bodyHeight / 2)) - 20) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + animFrame2 + 25, 40);
                            Actor actor = enemies[index];
                            // Direction 0 travels toward smaller x; any other direction travels
                            // toward larger x.
                            actor.projectileX -= enemies[index].projectileSpeed;
                        } else {
                            enemies[index].hitBox[0] = ((enemies[index].projectileX - cameraX) + barY + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2));
                            ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], (enemies[index].projectileX - cameraX) + barY + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].projectileY - (enemies[index].bodyHeight / 2)) - 20) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + animFrame2 + 25, 36, 1);
                            Actor actor2 = enemies[index];
                            actor2.projectileX += enemies[index].projectileSpeed;
                        }
                        Actor actor3 = enemies[index];
                        // The speed grows by one on every draw, so the projectile accelerates:
                        // starting at 4 it moves 4, 5 and 6 px, 15 px after three draws. The move
                        // and this step run on every call, paused or not.
                        actor3.projectileSpeed++;
                    }
                    if (enemies[index].attacking) {
                        if (enemies[index].facing == 0) {
                            graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + enemies[index].attackFrameOffset], (enemies[index].posX - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + enemies[index].attackFrameOffset].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + enemies[index].attackFrameOffset].getHeight()) + animFrame2, 20);
                            if (enemies[index].castEffect && enemies[index].condition == 3) {
                                if (enemies[index].skill == 5) {
                                    // For skill 5 the effect is placed 30+effectShift px ahead of
                                    // the body with anchor 24 (TOP|RIGHT), so it ends there. The
                                    // mirrored branch starts there instead.
                                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], ((((enemies[index].posX - 30) - enemies[index].effectShift) - cameraX) + barY) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + 1].getHeight()) + animFrame2, 24);
                                } else {
                                    graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], ((enemies[index].posX - cameraX) + barY) - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].posY - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + animFrame2) + 25), 40);
                                }
                            }
                        } else {
                            ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + enemies[index].attackFrameOffset], ((enemies[index].posX - cameraX) + barY) - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + enemies[index].attackFrameOffset].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].currentFrame() + enemies[index].attackFrameOffset].getHeight()) + animFrame2, 20, 1);
                            if (enemies[index].castEffect && enemies[index].condition == 3) {
                                if (enemies[index].skill == 5) {
                                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], (((enemies[index].posX + 30) + enemies[index].effectShift) - cameraX) + barY + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + 1].getHeight()) + animFrame2, 20, 1);
                                } else {
                                    ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset], ((enemies[index].posX - cameraX) + barY) + (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getWidth() / 2), (((enemies[index].posY - (animFrames[enemies[index].spriteSet][enemies[index].projectileFrame() + enemies[index].projectileOffset].getHeight() / 2)) + animFrame2) + 25), 36, 1);
                                }
                            }
                        }
                    } else if (enemies[index].facing == 0) {
                        // The idle frame goes through frameTable, so currentFrame()+frameStep must
                        // stay inside frameTable and its entry inside this sprite set.
                        graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].currentFrame() + enemies[index].frameStep]], ((enemies[index].posX - cameraX) + barY) - (animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].currentFrame() + enemies[index].frameStep]].getWidth() / 2), ((enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].currentFrame() + enemies[index].frameStep]].getHeight()) + animFrame2) + 0, 20);
                    } else {
                        ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].currentFrame() + enemies[index].frameStep]], ((enemies[index].posX - cameraX) + barY) - (animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].currentFrame() + enemies[index].frameStep]].getWidth() / 2), (enemies[index].posY - animFrames[enemies[index].spriteSet][enemies[index].frameTable[enemies[index].currentFrame() + enemies[index].frameStep]].getHeight()) + animFrame2, 20, 1);
                    }
                }
                if (enemies[index].drawType == 3) {
                    int yOffset = 0;
                    if (enemies[index].condition == 3) {
                        yOffset = 8;
                    }
                    // Here the 10 px drop for conditions 2 and 4 needs highlighted; otherwise
                    // yOffset stays at 0.
                    if ((enemies[index].condition == 2 || enemies[index].condition == 4) && enemies[index].highlighted) {
                        yOffset = 10;
                    }
                    if (enemies[index].facing == 0) {
                        graphics.drawImage(animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], ((enemies[index].posX + enemies[index].shiftX) - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (((enemies[index].posY + yOffset) + enemies[index].shiftY) - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + enemies[index].bounceY + animFrame2, 20);
                    } else {
                        ImageDraw.drawFlipped(graphics, animFrames[enemies[index].spriteSet][enemies[index].currentFrame()], ((enemies[index].posX + enemies[index].shiftX) - cameraX) + barY - (animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getWidth() / 2), (((enemies[index].posY + yOffset) + enemies[index].shiftY) - animFrames[enemies[index].spriteSet][enemies[index].currentFrame()].getHeight()) + enemies[index].bounceY + animFrame2, 20, 1);
                    }
                }
            }
            if (enemies[index].hitEffectShown) {
                if (enemies[index].hitEffectFacing == 0) {
                    // hitEffectX and hitEffectY are used as screen coordinates, with no cameraX or
                    // barY. A facing other than 0 or 1 draws nothing.
                    graphics.drawImage(atkEffectImages[enemies[index].hitEffectFrame], enemies[index].hitEffectX - (atkEffectImages[enemies[index].hitEffectFrame].getWidth() / 2), enemies[index].hitEffectY - (atkEffectImages[enemies[index].hitEffectFrame].getHeight() / 2), 20);
                } else if (enemies[index].hitEffectFacing == 1) {
                    ImageDraw.drawFlipped(graphics, atkEffectImages[enemies[index].hitEffectFrame], enemies[index].hitEffectX - (atkEffectImages[enemies[index].hitEffectFrame].getWidth() / 2), enemies[index].hitEffectY - (atkEffectImages[enemies[index].hitEffectFrame].getHeight() / 2), 20, 1);
                }
            }
            if (enemies[index].popupsActive) {
                for (int i = 0; i < enemies[index].popups.length; i++) {
                    if (enemies[index].popups[i].visible || enemies[index].popups[i].pending) {
                        int fontIndex = 0;
                        // Directions 0 and 1 drift sideways at half the rise speed. Any other
                        // direction rises straight up and uses damageFont[2].
                        if (enemies[index].popups[i].moveDirection == 0) {
                            enemies[index].popups[i].x -= enemies[index].popups[i].moveSpeed / 2;
                        } else if (enemies[index].popups[i].moveDirection == 1) {
                            enemies[index].popups[i].x += enemies[index].popups[i].moveSpeed / 2;
                        } else {
                            fontIndex = 2;
                        }
                        enemies[index].popups[i].y -= enemies[index].popups[i].moveSpeed;
                        // Each glyph is taken as a tenth of the font strip width, so an 80 px
                        // strip gives 8 px digits. x is shifted by cameraX but y is not.
                        Draw.drawNumber(graphics, damageFont[fontIndex], enemies[index].popups[i].x - cameraX, enemies[index].popups[i].y, damageFont[fontIndex].getWidth() / 10, damageFont[fontIndex].getWidth(), String.valueOf(enemies[index].popups[i].value));
                        if (!paused) {
                            // Motion above is applied even while paused; only the slowdown and
                            // fade wait for unpause. A popup starting at moveSpeed 20 rises 20, 12
                            // and 4 px (36 in all), then stops. It is hidden on the eighth draw
                            // after that, when alpha reaches 9.
                            enemies[index].popups[i].moveSpeed -= 8;
                            if (enemies[index].popups[i].moveSpeed <= 0) {
                                enemies[index].popups[i].alpha++;
                                enemies[index].popups[i].moveSpeed = 0;
                                if (enemies[index].popups[i].alpha > 8) {
                                    enemies[index].popups[i].visible = false;
                                    enemies[index].popups[i].pending = false;
                                }
                            }
                        }
                    }
                }
                // clear the flag once every popup has finished
                for (int i = 0; i < enemies[index].popups.length && (!enemies[index].popups[i].visible && !enemies[index].popups[i].pending); ++i) {
                    if (i == enemies[index].popups.length - 1) {
                        enemies[index].popupsActive = false;
                    }
                }
            }
            if (enemies[index].condition == 3) {
                graphics.drawImage(magicLights[2 * enemies[index].auraType], (enemies[index].posX - cameraX) - (magicLights[2 * enemies[index].auraType].getWidth() / 2) + barY, (enemies[index].posY - magicLights[2 * enemies[index].auraType].getHeight()) + 10 + animFrame2, 20);
            }
            layoutActor(index);
        }
    }

    /**
     * Takes the first effect slot that is not visible. When all slots are visible the value is
     * dropped and BattleData.register is not called.
     */
    private void spawnPopup(int i) {
        for (int i2 = 0; i2 < effects.length; ++i2) {
            if (!effects[i2].visible) {
                effects[i2].visible = true;
                effects[i2].value = i;
                BattleData.register(i);
                // The popup starts at the player's top edge, posY - height.
                effects[i2].y = player2.posY - player2.height;
                effects[i2].moveSpeed = 20;
                effects[i2].alpha = 0;
                return;
            }
        }
    }
}
