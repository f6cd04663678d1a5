package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Image;

public final class BattleCanvas extends CanvasPlus implements Runnable {

    public byte mode;

    public byte fireMode;

    private String[] enemyNames;

    public Player player2;

    /**
     * Each actor's bodyBox and attackBox hold {left, top, width, height} in screen pixels.
     * layoutActor rebuilds them from the actor's position and its current sprite frame.
     */
    public Actor[] enemies;

    public Hud hud;

    public Effect[] effects;

    public Effect2[] damageTexts;

    private Image[] frameImages;

    private Image[] atkEffectImages;

    private Image[][] animFrames;

    private Image[] coinFrames;

    public FloatText[] drawables;

    private int animFrame2;

    private int barY;

    private int cameraX;

    private int frameSet;

    private int gameState;

    // Computes the body box and attack box of an actor from its current sprite frame
    private void layoutActor(int p1actorIndex) {
        // Preconditions: p1actorIndex must index a non-null entry of enemies, and
        // animFrames[spriteSet] must hold every frame index used below, including frameIndex() +
        // attackFrame and effectFrameIndex() + effectFrame. Otherwise an array or null exception
        // is thrown. The attack box is cleared only when no attack runs. While attacking, any
        // branch that doesn't write it keeps the box from an earlier call. The clear must come
        // before the switch, because kind 4 with variant 3 or 5 overwrites it afterwards.
        if (enemies[p1actorIndex].attacking == false) {
            // no attack running: clear the attack box
            enemies[p1actorIndex].attackBox[0] = 0;
            enemies[p1actorIndex].attackBox[1] = 0;
            enemies[p1actorIndex].attackBox[2] = 0;
            enemies[p1actorIndex].attackBox[3] = 0;
        }

        // Every box uses one base. The left edge is x - cameraX + barY - width / 2, and the top is
        // y - height + animFrame2, so x is the sprite's horizontal centre and y its bottom.
        // Example: x = 200, cameraX = 120, barY = 0, an 80x100 frame, y = 180, animFrame2 = 0. The
        // sprite then spans 40..120 across and 80..180 down.
        switch (enemies[p1actorIndex].kind) {

            case 0:
            case 1:
            case 2:
                // During an attack the frame is frameIndex() + attackFrame. The mirrored
                // attack-box edges for facing 1 use the width of frameIndex() alone.
                if (enemies[p1actorIndex].attacking) {
                    switch (enemies[p1actorIndex].state) {
                        case 0:
                            // With the 80-wide frame from the example, the box starts 20 px in
                            // (60) and is 60 wide. Its right edge stays at the sprite's edge
                            // (120).
                            enemies[p1actorIndex].bodyBox[0] =
                                    enemies[p1actorIndex].x - cameraX + barY
                                    - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2)
                                    + 20;
                            enemies[p1actorIndex].bodyBox[1] =
                                    enemies[p1actorIndex].y
                                    - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight()
                                    + animFrame2;
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() - 20;
                            enemies[p1actorIndex].bodyBox[3] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight();
                            // The attack box is written only on attackFrame 2. On other frames of
                            // this state it keeps its earlier value.
                            if (enemies[p1actorIndex].attackFrame == 2) {
                                enemies[p1actorIndex].attackBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2);
                                enemies[p1actorIndex].attackBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight()
                                        + animFrame2;
                                enemies[p1actorIndex].attackBox[2] = 55;
                                enemies[p1actorIndex].attackBox[3] = 82;
                                // For facing 1 the 55-wide box is right-aligned to the sprite's
                                // right edge. Example: 200 - 120 + 40 - 55 = 65, which spans
                                // 65..120.
                                if (enemies[p1actorIndex].facing == 1) {
                                    enemies[p1actorIndex].attackBox[0] =
                                            enemies[p1actorIndex].x - cameraX + barY
                                            + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                            - 55;
                                }
                            }
                            return;

                        // This state sets only the body box. The attack box is not touched here.
                        case 1:
                            enemies[p1actorIndex].bodyBox[0] =
                                    enemies[p1actorIndex].x - cameraX + barY
                                    - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                            enemies[p1actorIndex].bodyBox[1] =
                                    enemies[p1actorIndex].y
                                    - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                    + animFrame2
                                    + 20;
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 10;
                            enemies[p1actorIndex].bodyBox[3] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight() - 20;
                            // Facing 0 moves the left edge 10 px right. The width stays 10 less,
                            // so the trim moves from the right side to the left.
                            if (enemies[p1actorIndex].facing == 0) {
                                enemies[p1actorIndex].bodyBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                        + 10;
                                enemies[p1actorIndex].bodyBox[2] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 10;
                            }
                            return;

                        case 2:
                            enemies[p1actorIndex].bodyBox[0] =
                                    enemies[p1actorIndex].x - cameraX + barY
                                    - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2)
                                    + 20;
                            // The left trim is 20 for facing 0 and 40 for facing 1. Because the
                            // width is cut by 60, the right trim is 40 and 20: the same box,
                            // mirrored.
                            if (enemies[p1actorIndex].facing == 1) {
                                enemies[p1actorIndex].bodyBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2)
                                        + 40;
                            }
                            enemies[p1actorIndex].bodyBox[1] =
                                    enemies[p1actorIndex].y
                                    - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight()
                                    + animFrame2;
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() - 60;
                            enemies[p1actorIndex].bodyBox[3] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight();
                            // The hit lands only on attackFrame 1, as a strip 50 wide and 6 tall,
                            // 22 px below the frame's top.
                            if (enemies[p1actorIndex].attackFrame == 1) {
                                enemies[p1actorIndex].attackBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2);
                                enemies[p1actorIndex].attackBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight()
                                        + animFrame2
                                        + 22;
                                enemies[p1actorIndex].attackBox[2] = 50;
                                enemies[p1actorIndex].attackBox[3] = 6;
                                // Facing 1 ends the strip 25 px short of the base frame's right
                                // edge, so 25 of its 50 px lie past that edge.
                                if (enemies[p1actorIndex].facing == 1) {
                                    enemies[p1actorIndex].attackBox[0] =
                                            enemies[p1actorIndex].x - cameraX + barY
                                            + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                            - 25;
                                }
                            }
                            return;

                        case 3:
                            // In this state the body box is written only for variant 3 or 5. Other
                            // variants keep their last body box.
                            if (enemies[p1actorIndex].variant == 3) {
                                enemies[p1actorIndex].bodyBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                                enemies[p1actorIndex].bodyBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                        + animFrame2
                                        + 40;
                                enemies[p1actorIndex].bodyBox[2] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth();
                                enemies[p1actorIndex].bodyBox[3] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight() - 40;
                                if (enemies[p1actorIndex].facing == 0) {
                                    enemies[p1actorIndex].bodyBox[0] =
                                            enemies[p1actorIndex].x - cameraX + barY
                                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                                }
                            }
                            if (enemies[p1actorIndex].variant == 5) {
                                enemies[p1actorIndex].bodyBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                                enemies[p1actorIndex].bodyBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                        + animFrame2;
                                enemies[p1actorIndex].bodyBox[2] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth();
                                enemies[p1actorIndex].bodyBox[3] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight();
                            }
                            // tripOffset pushes the attack box 20 px further out for variant 5,
                            // with + for facing 1 and - for facing 0.
                            int tripOffset = 0;
                            if (enemies[p1actorIndex].variant == 5) {
                                tripOffset = 20;
                            }
                            // On attackFrame 1 the 40x30 box starts 170 px left of the sprite's
                            // right edge for facing 1. For facing 0 it starts 20 px past that
                            // edge. Example: with the sprite spanning 40..120 and variant 3, the
                            // box starts at -50 for facing 1 and at 140 for facing 0.
                            if (enemies[p1actorIndex].attackFrame == 1) {
                                enemies[p1actorIndex].attackBox[0] =
                                        enemies[p1actorIndex].x + tripOffset - cameraX + barY
                                        + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                        - 170;
                                enemies[p1actorIndex].attackBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                        + animFrame2
                                        + 55;
                                enemies[p1actorIndex].attackBox[2] = 40;
                                enemies[p1actorIndex].attackBox[3] = 30;
                                if (enemies[p1actorIndex].facing == 0) {
                                    enemies[p1actorIndex].attackBox[0] =
                                            enemies[p1actorIndex].x - tripOffset - cameraX + barY
                                            + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                            + 20;
                                }
                            } else if (enemies[p1actorIndex].attackFrame == 2) {
                                // attackFrame 2 sizes the box from the effect image at
                                // effectFrameIndex() + effectFrame, not from the body frame. For
                                // facing 1 it begins half an effect width right of x.
                                enemies[p1actorIndex].attackBox[0] =
                                        enemies[p1actorIndex].x + tripOffset - cameraX + barY
                                        + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getWidth() / 2);
                                // The top sits one and a half effect heights above y, then 25 px
                                // lower. Example: a 40-tall effect at y = 180 gives 180 - 40 - 20
                                // + 25 = 145.
                                enemies[p1actorIndex].attackBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getHeight()
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getHeight() / 2)
                                        + animFrame2
                                        + 25;
                                enemies[p1actorIndex].attackBox[2] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getWidth();
                                enemies[p1actorIndex].attackBox[3] =
                                        animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getHeight();
                                // For facing 0 the box is mirrored around x and ends half an
                                // effect width left of it. Example: effect width 40, x at 80 on
                                // screen, variant 3: 80 - 20 - 40 = 20, which spans 20..60.
                                if (enemies[p1actorIndex].facing == 0) {
                                    enemies[p1actorIndex].attackBox[0] =
                                            enemies[p1actorIndex].x - tripOffset - cameraX + barY
                                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getWidth() / 2)
                                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].effectFrameIndex() + enemies[p1actorIndex].effectFrame].getWidth();
                                }
                            }
                            return;

                        // The body is trimmed 30 px on each side, whatever the facing. The 36x18
                        // attack box is handled like the 55x82 one in state 0: left-aligned for
                        // facing 0 and right-aligned for facing 1.
                        case 4:
                            enemies[p1actorIndex].bodyBox[0] =
                                    enemies[p1actorIndex].x - cameraX + barY
                                    - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2)
                                    + 30;
                            enemies[p1actorIndex].bodyBox[1] =
                                    enemies[p1actorIndex].y
                                    - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight()
                                    + animFrame2;
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() - 60;
                            enemies[p1actorIndex].bodyBox[3] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight();
                            if (enemies[p1actorIndex].attackFrame == 1) {
                                enemies[p1actorIndex].attackBox[0] =
                                        enemies[p1actorIndex].x - cameraX + barY
                                        - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getWidth() / 2);
                                enemies[p1actorIndex].attackBox[1] =
                                        enemies[p1actorIndex].y
                                        - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex() + enemies[p1actorIndex].attackFrame].getHeight()
                                        + animFrame2;
                                enemies[p1actorIndex].attackBox[2] = 36;
                                enemies[p1actorIndex].attackBox[3] = 18;
                                if (enemies[p1actorIndex].facing == 1) {
                                    enemies[p1actorIndex].attackBox[0] =
                                            enemies[p1actorIndex].x - cameraX + barY
                                            + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                            - 36;
                                }
                            }
                            return;

                        // Any other state returns with both boxes unchanged, apart from the clear
                        // at the top, which never runs while attacking.
                        default:
                            return;
                    }

                } else if (enemies[p1actorIndex].state == 0) {
                    // When not attacking, state 0 trims 40 px from the left and 30 from the right
                    // for either facing. Example: an 80-wide frame leaves a 10-wide box.
                    enemies[p1actorIndex].bodyBox[0] =
                            enemies[p1actorIndex].x - cameraX + barY
                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                            + 40;
                    enemies[p1actorIndex].bodyBox[1] =
                            enemies[p1actorIndex].y
                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                            + animFrame2;
                    enemies[p1actorIndex].bodyBox[2] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 70;
                    enemies[p1actorIndex].bodyBox[3] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight();

                } else if (enemies[p1actorIndex].state == 3) {
                    // Only variants 3 and 5 get a body box in this state. Any other variant keeps
                    // its previous one.
                    if (enemies[p1actorIndex].variant == 3) {
                        enemies[p1actorIndex].bodyBox[0] =
                                enemies[p1actorIndex].x - cameraX + barY
                                - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                        enemies[p1actorIndex].bodyBox[1] =
                                enemies[p1actorIndex].y
                                - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                + animFrame2
                                + 20;
                        enemies[p1actorIndex].bodyBox[2] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 30;
                        enemies[p1actorIndex].bodyBox[3] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight() - 20;
                        if (enemies[p1actorIndex].facing == 0) {
                            // Facing 0 moves the 30 px trim from the right side to the left.
                            enemies[p1actorIndex].bodyBox[0] =
                                    enemies[p1actorIndex].x - cameraX + barY
                                    - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                    + 30;
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 30;
                        }
                        return;
                    }
                    if (enemies[p1actorIndex].variant == 5) {
                        // The left trim is 60 for both facings. The width cut is 90 for facing 0
                        // and 120 for facing 1, leaving a right trim of 30 or 60.
                        enemies[p1actorIndex].bodyBox[0] =
                                enemies[p1actorIndex].x - cameraX + barY
                                - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                + 60;
                        enemies[p1actorIndex].bodyBox[1] =
                                enemies[p1actorIndex].y
                                - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                + animFrame2;
                        if (enemies[p1actorIndex].facing == 0) {
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 90;
                        } else {
                            enemies[p1actorIndex].bodyBox[2] =
                                    animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 120;
                        }
                        enemies[p1actorIndex].bodyBox[3] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight();
                        return;
                    }

                } else if (enemies[p1actorIndex].state == 1
                        || enemies[p1actorIndex].state == 2
                        || enemies[p1actorIndex].state == 4) {
                    // For states 1, 2 and 4, facing 1 trims 10 px from the right and facing 0
                    // trims 10 from the left.
                    enemies[p1actorIndex].bodyBox[0] =
                            enemies[p1actorIndex].x - cameraX + barY
                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                    enemies[p1actorIndex].bodyBox[1] =
                            enemies[p1actorIndex].y
                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                            + animFrame2
                            + 20;
                    // State 1 uses the full frame height. States 2 and 4 drop the top by 20 px and
                    // shorten the height by 20, so the bottom stays on y + animFrame2.
                    if (enemies[p1actorIndex].state == 1) {
                        enemies[p1actorIndex].bodyBox[1] =
                                enemies[p1actorIndex].y
                                - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                                + animFrame2;
                    }
                    enemies[p1actorIndex].bodyBox[2] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 10;
                    if (enemies[p1actorIndex].state == 1) {
                        enemies[p1actorIndex].bodyBox[3] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight();
                    } else if (enemies[p1actorIndex].state == 2
                            || enemies[p1actorIndex].state == 4) {
                        enemies[p1actorIndex].bodyBox[3] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight() - 20;
                    }
                    if (enemies[p1actorIndex].facing == 0) {
                        enemies[p1actorIndex].bodyBox[0] =
                                enemies[p1actorIndex].x - cameraX + barY
                                - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                + 10;
                        enemies[p1actorIndex].bodyBox[2] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 10;
                    }
                }
                // Non-attacking states other than 0 to 4 leave the body box unchanged. The attack
                // box stays as cleared above.
                break;

            // Kind 3 never gets an attack box here, so it stays zeroed while not attacking. The
            // state is read the same way whether or not the actor is attacking.
            case 3:
                if (enemies[p1actorIndex].state == 0) {
                    // State 0 lowers the top by 40 and cuts 40 from the height, keeping the bottom
                    // on the sprite's. Facing 1 trims 40 from the right, and facing 0 trims 20
                    // left and 40 right.
                    enemies[p1actorIndex].bodyBox[0] =
                            enemies[p1actorIndex].x - cameraX + barY
                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                    enemies[p1actorIndex].bodyBox[1] =
                            enemies[p1actorIndex].y
                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                            + animFrame2
                            + 40;
                    enemies[p1actorIndex].bodyBox[2] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 40;
                    enemies[p1actorIndex].bodyBox[3] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight() - 40;
                    if (enemies[p1actorIndex].facing == 0) {
                        enemies[p1actorIndex].bodyBox[0] =
                                enemies[p1actorIndex].x - cameraX + barY
                                - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                + 20;
                        enemies[p1actorIndex].bodyBox[2] =
                                animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 60;
                    }
                } else if (enemies[p1actorIndex].state == 3) {
                    enemies[p1actorIndex].bodyBox[0] =
                            enemies[p1actorIndex].x - cameraX + barY
                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                    enemies[p1actorIndex].bodyBox[1] =
                            enemies[p1actorIndex].y
                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                            + animFrame2;
                    enemies[p1actorIndex].bodyBox[2] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 40;
                    enemies[p1actorIndex].bodyBox[3] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight();
                    // Facing 0 shifts the box 40 px right but keeps the 40 px width cut. The box
                    // then trims from the left instead of the right.
                    if (enemies[p1actorIndex].facing == 0) {
                        enemies[p1actorIndex].bodyBox[0] =
                                enemies[p1actorIndex].x - cameraX + barY
                                - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                + 40;
                    }
                } else if (enemies[p1actorIndex].state == 1
                        || enemies[p1actorIndex].state == 2
                        || enemies[p1actorIndex].state == 4) {
                    // The box is trimmed 10 px on the left and raised 5 px at full height, so its
                    // bottom is 5 px above the sprite's.
                    enemies[p1actorIndex].bodyBox[0] =
                            enemies[p1actorIndex].x - cameraX + barY
                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                            + 10;
                    enemies[p1actorIndex].bodyBox[1] =
                            enemies[p1actorIndex].y
                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                            + animFrame2
                            - 5;
                    enemies[p1actorIndex].bodyBox[2] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() - 10;
                    enemies[p1actorIndex].bodyBox[3] =
                            animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight();
                }
                break;

            case 4:
                // This runs whether or not the actor is attacking, so it replaces the clear done
                // at the top of the method. Other variants of kind 4 get no box update at all.
                if (enemies[p1actorIndex].variant == 3
                        || enemies[p1actorIndex].variant == 5) {
                    // no body box, only an attack box of fixed size
                    enemies[p1actorIndex].bodyBox[0] = 0;
                    enemies[p1actorIndex].bodyBox[1] = 0;
                    enemies[p1actorIndex].bodyBox[2] = 0;
                    enemies[p1actorIndex].bodyBox[3] = 0;
                    enemies[p1actorIndex].attackBox[0] =
                            enemies[p1actorIndex].x - cameraX + barY
                            - (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2);
                    enemies[p1actorIndex].attackBox[1] =
                            enemies[p1actorIndex].y
                            - animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getHeight()
                            + animFrame2;
                    enemies[p1actorIndex].attackBox[2] = 62;
                    enemies[p1actorIndex].attackBox[3] = 120;
                    // For facing 1 the 62x120 box is right-aligned to the sprite's right edge
                    // instead of left-aligned.
                    if (enemies[p1actorIndex].facing == 1) {
                        enemies[p1actorIndex].attackBox[0] =
                                enemies[p1actorIndex].x - cameraX + barY
                                + (animFrames[enemies[p1actorIndex].spriteSet][enemies[p1actorIndex].frameIndex()].getWidth() / 2)
                                - 62;
                    }
                }
                break;

            // Other kinds get no update. Only the attack-box clear at the top applies to them.
            default:
                break;
        }
    }
}
