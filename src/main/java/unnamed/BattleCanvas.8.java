package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle screen draws the HUD, countdown, camera, player effects and item drops, and routes
 * keys between play, the pause menu and its sub views.
 */
public final class BattleCanvas extends CanvasPlus implements Runnable {

	private String[] enemyLabels;
	public ItemCatalog itemCatalog;
	private Image explosionImage;
	private Image barImage;
	private Image[] frameImages;
	private Image[] atkEffectImages;
	private Image[] damageFont;
	private Image[] cursorImages;
	private String[] labels;
	private Image shadowImage;
	private Image[] battleImages;
	public byte nameColumn;
	public byte valueColumn;
	public Player player2;
	public byte countColumn;
	private Image panelImage;
	private Image sharedIcon;
	private Image arrowIcon;
	private Image expBar;
	private Image buttonUp;
	private Image buttonDown;
	private Image[] magicLights;
	private Image bulletImage2;
	private Image overlayImage;
	private String message;
	private int hudSpan;
	private int barY;
	private int cameraX;
	private boolean paused2;
	private int maxScroll;
	private String enemyLabel;
	private int gameState;
	private boolean gaugeFlash;
	private int deathTimer;
	private int gaugeMax;
	private int gaugeCap;
	private boolean flashing;
	private int flashFrame;
	private long savedFrameDelay;
	private boolean bossAlive;
	private boolean paused;
	private int menuCursor;
	private boolean confirming;
	private boolean inMenu;
	private boolean closing;
	private boolean inStatsMenu;
	private boolean inSubMenu;
	private boolean inDialog;
	private boolean cursorMoved;
	private boolean active;
	private String currentText;
	private int timeLeft;
	private int optionSelection;
	private String taskName;
	private int[] coinCounts;
	private int pageIndex;
	private boolean keyUp;
	private boolean keyDown;
	private boolean allDead;
	private boolean gameOver;
	private int heartFrame;
	private int heartIndex;
	private int heartStep;
	private int scrollY;
	private int dialogOffset;
	private boolean targetPicked;
	private int targetIndex;
	private boolean hasBossIntro;
	private boolean showOverlay;

	public Camera audio;
	private boolean cleared;
	private int killCount;
	private boolean canSpawn;
	private int stageIndex;
	private boolean exitPending;

	private int bonusTimer;
	private int bonusId;
	private int bonusValue;
	private boolean bonusShowing;
	private String[][] idTable;
	public Actor[] enemies;
	public Hud hud;
	public Effect[] effects;
	public Effect2[] damageTexts;
	
	public String[] messages;
	public int[] colors;
	public int[][] hitBoxes;
	public int[] hudWidths;
	public Enemy[] sprites;
	public FloatText[] drawables;
	public int[] scores;
	
	private boolean canFire;
	private void drawHud(Graphics paramGraphics) {
		paramGraphics.setColor(0);
		paramGraphics.fillRect(0, Game.screenHeight - 60, Game.screenWidth, 60);
		if (this.paused2) {
			drawGauge(paramGraphics, 10, barImage.getHeight() + 0);
		}
		paramGraphics.drawImage(barImage, 0, 0, 20);
		hudWidths[0] = MathUtil.scale(Profile.getHp(), Profile.getMaxHp(), frameImages[0].getWidth());
		// Each special use removes a third of frame 1's width, so the third use leaves it empty.
		// For example, width 90 with specialCount 1 gives 60.
		hudWidths[1] = frameImages[1].getWidth() - this.player2.specialCount * frameImages[1].getWidth() / 3;
		int k = Profile.getEnergy();
		// With frame width 100 and energy 250, heartFrame is 2 and k drops to the 50 left in the
		// current frame.
		heartFrame = k / frameImages[2].getWidth();
		if ((heartFrame <= 3) && (k > frameImages[2].getWidth())) {
			k -= heartFrame * frameImages[2].getWidth();
		}
		// This is reached only when energy is at least four frame widths; k is then capped at one
		// full width.
		if ((heartFrame > 3) && (heartFrame * frameImages[2].getWidth() - k > frameImages[2]
				.getWidth())) {
			k = frameImages[2].getWidth();
		}
		// These are frameImages indexes cycled for the heart. heartIndex advances on every fourth
		// call while energy is full.
		int frameSeq[] = { 2, 4, 5, 4 };
		if (Profile.getEnergy() > frameImages[2].getWidth() - 30) {
			player2.energyFull = true;
		} else {
			player2.energyFull = false;
			heartIndex = 0;
			heartStep = 0;
		} if (player2.energyFull) {
			if (heartStep > 2) {
				heartIndex = heartIndex + 1;
				if (heartIndex > frameSeq.length - 1) {
					heartIndex = 0;
				}
				heartStep = 0;
			} else {
				heartStep = heartStep + 1;
			}
		}
		hudWidths[2] = MathUtil.scale(k, frameImages[2].getWidth(), frameImages[2].getWidth());
		hudWidths[3] = heartFrame * frameImages[3]
				.getWidth() / 3;
		// Each bar is clipped to its hudWidths entry, so only that many pixels of its image show.
		// The last two hitBoxes rows are not drawn here.
		for (int i = 0; i < hitBoxes.length - 2; i = i + 1) {
			paramGraphics.setClip(hitBoxes[i][0], hitBoxes[i][1] + 0, hudWidths[i],
					frameImages[i].getHeight());
			if (i == 2)
				paramGraphics.drawImage(frameImages[frameSeq[heartIndex]], hitBoxes[i][0], hitBoxes[i][1]
						+ 0, 20);
			else {
				paramGraphics.drawImage(frameImages[i], hitBoxes[i][0], hitBoxes[i][1]
						+ 0, 20);
			}
		}
		// The clip must be reset here, or every later draw this frame would be cut to the last
		// bar.
		paramGraphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		paramGraphics.drawImage(explosionImage, 0, Game.screenHeight, 36);
		drawStatusBar(paramGraphics);
		drawTimeUp(paramGraphics);
		// A message is picked once per tip, and the text state is reset before the new message is
		// drawn.
		if ((this.player2.showingTip) && (hasBossIntro)) {
			if (!targetPicked) {
				targetIndex = MathUtil.random(0, messages.length - 1);
				targetPicked = true;
				DrawUtil.resetText();
			}
			drawMessageBox(paramGraphics);
		}
		// Once play has started and the tip is gone, the intro box is not shown again.
		if ((this.player2.started) && (hasBossIntro) && (!this.player2.showingTip))
			hasBossIntro = false;
	}

	private void drawMessageBox(Graphics paramGraphics) {
		paramGraphics.setColor(0);
		paramGraphics.fillRect(0, Game.screenHeight
				- explosionImage.getHeight() - dialogOffset, Game.screenWidth - 1,
				explosionImage.getHeight() - 1);
		paramGraphics.setColor(16777215);
		paramGraphics.drawRect(0, Game.screenHeight
				- explosionImage.getHeight() - dialogOffset, Game.screenWidth - 1,
				explosionImage.getHeight() - 1);
		int i = Game.screenHeight - explosionImage.getHeight() + 20;
		DrawUtil.drawRegion(paramGraphics, barImage, 5, i - 10, 31, 32, 0, 0, (byte) 20);
		DrawUtil.drawWrappedText(paramGraphics, 40, i, Game.screenWidth, explosionImage.getHeight()
				- DrawUtil.fontHeight, 16777215, 0,
				messages[targetIndex]);
	}

	private void drawTimeUp(Graphics paramGraphics) {
		if ((canSpawn) && (cleared)) {
			if (panelImage == null)
				panelImage = DrawUtil.loadImage("/Battle/timeup.png");
			paramGraphics.drawImage(panelImage, Game.screenWidth - killCount,
					Game.screenHeight / 2, 36);
			// The banner slides left 4 px per frame. It is released once it has fully left the
			// screen, so it reloads the next time.
			killCount = killCount + 4;
			if (Game.screenWidth - killCount < -panelImage.getWidth()) {
				killCount = 0;
				cleared = false;
				canSpawn = false;
				panelImage = null;
			}
		}
		// The digit strip holds ten glyphs, so one digit is a tenth of the width. Centering shifts
		// by length / 2 whole digits.
		DrawUtil.drawNumber(paramGraphics, battleImages[1], Game.screenWidth / 2 - String.valueOf(timeLeft)
				.length() / 2
				* battleImages[1].getWidth() / 10,
				Game.screenHeight - explosionImage.getHeight() + 25, battleImages[1]
						.getWidth() / 10, battleImages[1].getHeight(),
				String.valueOf(timeLeft));
		if ((this.player2.started) && (!paused) && (!flashing) && (!bossAlive))
			scrollY = scrollY + 1;
		// one second of frames has passed
		if (scrollY >= 1000L / Game.frameDelay) {
			timeLeft = timeLeft - 1;
			// The time-up banner starts once, when 20 seconds or fewer remain.
			if ((canSpawn) && (!cleared) && (timeLeft <= 20))
				cleared = true;
			if (timeLeft < 1) {
				timeLeft = 0;
				// Running out of time drains all HP. The finished flag makes finish run only once.
				Profile.addHp(-Profile.getMaxHp());
				if ((Profile.getHp() <= 0) && (!this.player2.finished)) {
					this.player2.finished = true;
					this.player2.finish(this.player2.side == 0 ? 0 : 1);
				}
			}
			scrollY = 0;
		}
	}

	private void drawStatusBar(Graphics paramGraphics) {
		int i = Game.screenHeight
				- explosionImage.getHeight() + 41;
		String str = "";
		// The item count suffix appears only when it is nonzero.
		if (bonusId != 0)
			str = "x" + String.valueOf(bonusId);
		DrawUtil.drawText(paramGraphics, "#\u952E:" + labels[2] + str,
				27, i - 31, (byte) 36, 16777215, 0);
		paramGraphics.drawImage(cursorImages[0], 37, i, 20);
		paramGraphics.drawImage(cursorImages[1], 179, i, 20);
		int j = Game.screenHeight - 6;
		DrawUtil.drawText(paramGraphics, labels[0], 37
				+ cursorImages[0].getWidth() + 4, j, (byte) 36, 16777215,
				0);
		DrawUtil.drawText(paramGraphics, labels[1], 175, j, (byte) 40, 16777215,
				0);
	}

	private void drawGauge(Graphics paramGraphics, int paramInt1, int paramInt2) {
		// While flashing, the gauge is drawn only when deathTimer % 4 < 2, so it is on for two
		// calls and off for two.
		if ((!gaugeFlash)
				|| ((gaugeFlash) && (deathTimer % 4 < 2))) {
			int i = gaugeCap;
			int j = MathUtil.scale(gameState, i, Game.screenWidth
					/ 2 - paramInt1 - 16);
			// With a cap of 10000 or more, the bar shows only the current layer's remainder. For
			// 25000 that is 5000 of 10000, so half the width.
			if (i >= 10000)
				j = MathUtil.scale(gameState % 10000, 10000,
						Game.screenWidth / 2 - paramInt1 - 16);
			if (gameState <= 0) {
				paramGraphics.drawLine(paramInt1 - 1, paramInt2 + 4, paramInt1 - 1
						+ 16 + 1, paramInt2 + 4 + 16 + 1);
				paramGraphics.drawLine(paramInt1 - 1, paramInt2 + 4 + 16
						+ 1, paramInt1 - 1 + 16 + 1, paramInt2 + 4);
			}
			paramGraphics.setColor(16777215);
			paramGraphics.drawRect(paramInt1 + 16 + 5 - 1,
					paramInt2 + 5 - 1 + 16 - 4,
					Game.screenWidth / 2 + 1 - paramInt1 - 16, 5);
			// Each 10000 of gameState is one layer. For 25000, the full bar behind is drawn in
			// colors[1] and the top layer in colors[2]. Both indexes stop at the last color.
			if (gameState >= 10000) {
				int k = gameState / 10000 - 1;
				if (k > colors.length - 1)
					k = colors.length - 1;
				paramGraphics.setColor(colors[k]);
				paramGraphics.fillRect(paramInt1 + 16 + 5, paramInt2
						+ 5 + 16 - 4, Game.screenWidth / 2 - paramInt1 - 16, 4);
			}
			int m = gameState / 10000;
			if (m > colors.length - 1)
				m = colors.length - 1;
			paramGraphics.setColor(colors[m]);
			paramGraphics.fillRect(paramInt1 + 16 + 5, paramInt2 + 5
					+ 16 - 4, j, 4);
			DrawUtil.drawText(paramGraphics, enemyLabel, paramInt1 + 16
					+ 5, paramInt2 + 5 + 16
					- 4, (byte) 36, 16777215, 0);
		}
		if (gaugeFlash) {
			deathTimer = deathTimer + 1;
			if (deathTimer > 20) {
				deathTimer = 0;
				gaugeFlash = false;
				// Clearing paused2 stops drawHud from drawing the gauge at all.
				paused2 = false;
			}
		}
	}

	private void drawParticles(Graphics paramGraphics, int paramInt) {
		// While the screen flashes, particles are neither drawn nor advanced.
		if (!flashing) {
			for (int i = 0; i < enemies[paramInt].particles.length; i = i + 1) {
				if (enemies[paramInt].particles[i] == null)
					continue;
				paramGraphics.setColor(16777215);
				// polar offset in 10-bit fixed point
				paramGraphics.fillArc(enemies[paramInt].particles[i].x
						- cameraX
						- enemies[paramInt].particles[i].size
						/ 2
						+ (enemies[paramInt].particles[i].radius * MathUtil
								.cos(enemies[paramInt].particles[i].angle) >> 10),
						enemies[paramInt].particles[i].y
								+ (enemies[paramInt].particles[i].radius * MathUtil.sin(enemies[paramInt].particles[i].angle) >> 10)
								- enemies[paramInt].particles[i].size
								/ 2,
						enemies[paramInt].particles[i].size,
						enemies[paramInt].particles[i].size, 0, 360);
				enemies[paramInt].particles[i].radius = (enemies[paramInt].particles[i].radius + enemies[paramInt].particles[i].step);
				// The size shrinks by 1 each time tick passes interval. A particle whose size
				// drops below 1 frees its slot.
				if (enemies[paramInt].particles[i].tick > enemies[paramInt].particles[i].interval) {
					enemies[paramInt].particles[i].size = (enemies[paramInt].particles[i].size - 1);
					enemies[paramInt].particles[i].tick = 0;
					if (enemies[paramInt].particles[i].size < 1)
						enemies[paramInt].particles[i] = null;
				} else {
					enemies[paramInt].particles[i].tick = (enemies[paramInt].particles[i].tick + 1);
				}
			}
		}
	}

	private void drawFocusedView(Graphics paramGraphics, boolean paramBoolean) {
		if (paramBoolean) {
			this.hud.drawWithPanel(paramGraphics, cameraX, barY, hudSpan,
					explosionImage.getHeight());
			return;
		}
		// The camera keeps the player at least 20 px inside the right edge and maxScroll from the
		// left. Only the left side is clamped at 0.
		if (this.player2.worldX - cameraX
				+ this.player2.halfWidth >= Game.screenWidth - 20) {
			cameraX = this.player2.worldX - Game.screenWidth
					+ 20 + this.player2.halfWidth;
		}
		if (this.player2.worldX - cameraX
				- this.player2.halfWidth <= maxScroll) {
			cameraX = this.player2.worldX - maxScroll
					- this.player2.halfWidth;
			if (cameraX < 0)
				cameraX = 0;
		}
		if (flashing) {
			if (flashFrame % 2 < 1)
				paramGraphics.setColor(16711680);
			else
				paramGraphics.setColor(16777215);
			if (flashFrame == 0)
				savedFrameDelay = Game.frameDelay;
			flashFrame = flashFrame + 1;
			// slow the game down during the first frames of the flash
			Game.frameDelay = (flashFrame < 10 ? 4L * savedFrameDelay
					: savedFrameDelay);
			// After 16 frames of red/white flashing, bossAlive is set. From then on, key presses
			// lead to the exit path.
			if (flashFrame > 15) {
				flashing = false;
				bossAlive = true;
			}
			paramGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			return;
		}
		explosionImage.getHeight();
		this.hud.draw(paramGraphics, cameraX, barY, hudSpan);
	}

	private void drawDamageNumbers(Graphics paramGraphics) {
		if (this.player2.showDamage) {
			for (int i = 0; i < this.player2.damageNumbers.length; i = i + 1) {
				if ((!this.player2.damageNumbers[i].active) && (!this.player2.damageNumbers[i].pending))
					continue;
				int j = 1;
				this.player2.damageNumbers[i].y = (this.player2.damageNumbers[i].y - this.player2.damageNumbers[i].speed);
				if (this.player2.damageNumbers[i].direction == 0) {
					this.player2.damageNumbers[i].x = (this.player2.damageNumbers[i].x - this.player2.damageNumbers[i].speed);
				} else if (this.player2.damageNumbers[i].direction == 1) {
					this.player2.damageNumbers[i].x = (this.player2.damageNumbers[i].x + this.player2.damageNumbers[i].speed);
				} else
					j = 2;
				DrawUtil.drawNumber(paramGraphics, damageFont[j], this.player2.damageNumbers[i].x
								- cameraX,
						this.player2.damageNumbers[i].y,
						damageFont[j].getWidth() / 10,
						damageFont[j].getWidth(),
						String.valueOf(this.player2.damageNumbers[i].value));
				// Speed drops by 3 per frame. A number starting at 12 moves 12, 9, 6 and 3 px and
				// then stops, 30 px in all.
				this.player2.damageNumbers[i].speed -= 3;
				if (this.player2.damageNumbers[i].speed <= 0) {
					this.player2.damageNumbers[i].speed = 0;
					this.player2.damageNumbers[i].active = false;
					this.player2.damageNumbers[i].pending = false;
				}
			}
			// showDamage is cleared only when the last slot is reached with nothing active or
			// pending. An empty array leaves it set.
			for (int i = 0; i < this.player2.damageNumbers.length; i = i + 1) {
				if (this.player2.damageNumbers[i].active)
					break;
				if (this.player2.damageNumbers[i].pending)
					break;
				if (i == this.player2.damageNumbers.length - 1)
					this.player2.showDamage = false;
			}
		}
	}

	private void drawPlayerSprites(Graphics paramGraphics) {
		if (this.player2 == null)
			return;
		// Odd magicLights entries are drawn behind the player and even ones in front, one pair per
		// magicType.
		if ((this.player2.casting) || (this.player2.charging)) {
			paramGraphics.drawImage(
					magicLights[(this.player2.magicType * 2 + 1)],
					this.player2.screenX
							- magicLights[(this.player2.magicType * 2 + 1)].getWidth()
							/ 2 + barY,
					this.player2.screenY
							- magicLights[(this.player2.magicType * 2 + 1)].getHeight() + 10,
					20);
		}
		if (!this.player2.dead) {
			paramGraphics.drawImage(shadowImage,
					this.player2.screenX - shadowImage.getWidth() / 2,
					this.player2.screenY - shadowImage.getHeight() / 2, 20);
		}
		this.player2.draw(paramGraphics, this.paused);
		if (bonusShowing) {
			drawBonusText(paramGraphics);
		}
		drawItemDrops(paramGraphics);
		if ((this.player2.casting) || (this.player2.charging)) {
			paramGraphics.drawImage(
					magicLights[(this.player2.magicType * 2)],
					this.player2.screenX
							- magicLights[(this.player2.magicType * 2)].getWidth()
							/ 2 + barY,
					this.player2.screenY
							- magicLights[(this.player2.magicType * 2)].getHeight() + 10,
					20);
		}
		if (this.player2.hitEffect) {
			// the hit effect is mirrored depending on side and facing
			if (((this.player2.side == 0) && (this.player2.facing == 1))
					|| ((this.player2.side == 1) && (this.player2.facing == 0)))
				paramGraphics.drawImage(atkEffectImages[this.player2.hitFrame], this.player2.hitX
						- atkEffectImages[this.player2.hitFrame].getWidth()
						/ 2, this.player2.hitY
						- atkEffectImages[this.player2.hitFrame]
								.getHeight() / 2, 20);
			else if (((this.player2.side == 0) && (this.player2.facing == 0))
					|| ((this.player2.side == 1) && (this.player2.facing == 1))) {
				ImageUtil.drawTransformed(paramGraphics, atkEffectImages[this.player2.hitFrame],
						this.player2.hitX
								- atkEffectImages[this.player2.hitFrame].getWidth()
								/ 2, this.player2.hitY
								- atkEffectImages[this.player2.hitFrame]
										.getHeight() / 2, 20, 1);
			}
			// hitDelay alternates 0 and 1, so the four hit frames each last two calls.
			if (this.player2.hitDelay > 0) {
				this.player2.hitFrame = (this.player2.hitFrame + 1);
				if (this.player2.hitFrame > 3) {
					this.player2.hitFrame = 0;
					this.player2.hitEffect = false;
				}
				this.player2.hitDelay = 0;
			} else {
				this.player2.hitDelay = (this.player2.hitDelay + 1);
			}
		}
		// gameOver makes handleKeyPress ignore every key from then on.
		if (this.player2.dead)
			gameOver = true;
	}

	private void drawBonusText(Graphics paramGraphics) {
		DrawUtil.drawText(paramGraphics, "+" + String.valueOf(bonusValue),
				this.player2.screenX, this.player2.screenY
						- this.player2.height, (byte) 17 , 5701462, 0);
		// With the timer starting at 0, the text shows for 12 calls before usingItem is released.
		if (bonusTimer > 10) {
			bonusShowing = false;
			bonusTimer = 0;
			this.player2.usingItem = false;
		} else {
			bonusTimer = (bonusTimer + 1);
		}
	}

	private void drawItemDrops(Graphics paramGraphics) {
		for (int i = 0; i < effects.length; i = i + 1) {
			if (effects[i].active) {
				paramGraphics.drawImage(bulletImage2, this.player2.screenX
						- bulletImage2.getWidth(), effects[i].y, 20);
				DrawUtil.drawNumber(paramGraphics, damageFont[0], this.player2.screenX,
						effects[i].y, damageFont[0].getWidth() / 10,
						damageFont[0].getHeight(), String.valueOf(effects[i].value));
				// While paused, drops freeze in place, including their linger timer.
				if (!paused) {
					effects[i].y -= effects[i].speed;
					effects[i].speed = (effects[i].speed - 10);
				}
				if (effects[i].speed <= 0) {
					effects[i].speed = 0;
					if (!paused) {
						effects[i].timer = (effects[i].timer + 1);
					}
					if (effects[i].timer > 10) {
						effects[i].active = false;
					}
					// Once this drop has finished rising, every earlier slot is switched off, so
					// only the newest drop lingers.
					for (int j = 0; j < i; j = j + 1) {
						effects[j].active = false;
					}
				}
			}
		}
	}

	public final void handleKeyPress(int paramInt) {
		// The first key only arms exitPending. A second key leaves the battle.
		if (bossAlive) {
			if (exitPending) {
				Game.state = ((byte) (stageIndex == 3 ? 22 : 23));
				Profile.menuIndex = 0;
			} else {
				exitPending = true;
			}
			return;
		}if (gameOver)
			return;
		if ((!paused) && (!showOverlay)) {
			// Key 17 opens the pause menu only during normal play with the player not finished.
			if ((paramInt == 17) && (!hasBossIntro) && (canFire)
					&& (!allDead)
					&& (!paused) && (!flashing) && (this.player2 != null)
					&& (!this.player2.finished)) {
				paused = true;
				menuCursor = 0;
			}
			if (this.player2 != null) {
				this.player2.handleKeyPress(paramInt);
				if ((this.player2.specialCount < 3)
						&& ((this.player2.casting)
								|| ((this.player2.skillActive)
								&& ((this.player2.skillState == 1) || (this.player2.skillState == 2))))
						&& (!this.player2.skillTriggered)) {
					if (!this.player2.skillActive) {
						// Casting raises the count only up to 3, which matches the three thirds
						// removed from the HUD bar. skillTriggered makes each cast count once.
						this.player2.specialCount = (this.player2.specialCount + 1);
					}
					this.player2.skillTriggered = true;
					updatePlayerInput();
				}
				if (this.player2.usingItem) {
					// One use consumes one Profile.items[5], heals by column 2 of its idTable row
					// and lowers the count shown in the status bar. With no count left, usingItem
					// is dropped at once.
					if ((bonusId > 0) && (!bonusShowing)) {
						// parseInt throws NumberFormatException if that cell is not a number.
						bonusValue = Integer.parseInt(idTable[findIdIndex(Profile.items[5])][2]);
						bonusTimer = 0;
						Profile.addHp(bonusValue);
						bonusShowing = true;
						Profile.removeItem(Profile.items[5], 1);
						bonusId = (bonusId - 1);
					} else {
						this.player2.usingItem = false;
					}
				}
			}
		} else
			handleMenuKey(paramInt);
	}

	/**
	 * Precedence is the overlay first, then the open sub views, then the main menu.
	 */
	private void handleMenuKey(int paramInt) {
		if (showOverlay) {
			if (audio != null) {
				audio.handleKeyPress(paramInt);
			}
		} else if (active) {
			if (inStatsMenu) {
				handleStatsKey(paramInt);
				return;
			}if (inSubMenu) {
				handleSubMenuKey(paramInt);
				return;
			}if (inDialog) {
				if ((paramInt == 9) || (paramInt == 0) || (paramInt == 17)) {
					Game.state = 23;
					return;
				}if (paramInt == 18) {
					inDialog = false;
					closeMenu();
					return;
				}
			}
		} else if ((inMenu) && (!closing))
			switch (paramInt) {
			case 17:
			case 0:
			case 9:
				if (menuCursor == 0)
					closing = true;
				else if (menuCursor == 1)
					inStatsMenu = true;
				else if (menuCursor == 2)
					inSubMenu = true;
				else if (menuCursor == 3)
					inDialog = true;
				if (menuCursor != 0) {
					cursorMoved = true;
				}
				break;
			case 18:
				if (!confirming)
					closing = true;
				break;
			case 15:
				if (!confirming)
					showOverlay = true;
				break;
			case 6:
			case 1:
				menuCursor = (menuCursor - 1);
				if (menuCursor < 0)
					menuCursor = enemyLabels.length - 1;
				break;
			case 2:
			case 12:
				menuCursor = (menuCursor + 1);
				if (menuCursor > enemyLabels.length - 1)
					menuCursor = 0;
				break;
			}
	}

	private void handleSubMenuKey(int paramInt) {
		switch (paramInt) {
		case 17:
		case 0:
		case 9:
			break;
		case 18:
			// These images are released on leaving the view.
			buttonDown = null;
			buttonUp = null;
			sharedIcon = null;
			inSubMenu = false;
			closeMenu();
			break;
		case 3:
		case 8:
			keyUp = true;
			keyDown = false;
			break;
		case 4:
		case 10:
			keyUp = false;
			keyDown = true;
			break;
		}
	}

	private void handleStatsKey(int paramInt) {
		switch (paramInt) {
		case 1:
		case 6:
			// While a task is shown, up and down set scroll flags instead of moving between the
			// two options.
			if (!confirming) {
				optionSelection = (optionSelection - 1);
				if (optionSelection < 0)
					optionSelection = 1;
			} else {
				keyUp = true;
				keyDown = false;
			}
			break;
		case 2:
		case 12:
			if (!confirming) {
				optionSelection = (optionSelection + 1);
				if (optionSelection > 1)
					optionSelection = 0;
			} else {
				keyUp = false;
				keyDown = true;
			}
			break;
		case 17:
		case 0:
		case 9:
			if (!confirming) {
				pageIndex = 0;
				confirming = true;
				loadTaskText();
			}
			break;
		case 18:
			// The first back press leaves the task text. The second drops this view's images and
			// closes the menu.
			if (!confirming) {
				expBar = null;
				overlayImage = null;
				sharedIcon = null;
				inStatsMenu = false;
				closeMenu();
				optionSelection = 0;
			} else {
				confirming = false;
			}
			break;
		}
	}

	private void closeMenu() {
		inMenu = false;
		cursorMoved = false;
		active = false;
		arrowIcon = null;
	}

	private void loadTaskText() {
		// A task is shown only when column 1 is positive. Option 1 also needs column 0 to be at
		// least 0.
		if ((Profile.tasks[optionSelection][1] > 0)
				&& ((optionSelection == 1) && (Profile.tasks[optionSelection][0] > -1) || (optionSelection == 0))) {
			currentText = new TaskLoader().getText(optionSelection,
					Profile.tasks[optionSelection][0], 3);
			message = new TaskLoader().getText(optionSelection,
					Profile.tasks[optionSelection][0], 1);
			taskName = itemCatalog
					.getName(Profile.tasks[optionSelection][nameColumn]);
			coinCounts[0] = Profile.tasks[optionSelection][valueColumn];
			coinCounts[1] = Profile.tasks[optionSelection][countColumn];
			// The text gets a line such as "name:3/10" with the current and needed counts.
			currentText += "\n" + taskName + ":" + coinCounts[0] + "/"
					+ coinCounts[1];
		} else {
			currentText = "没有任务";
			message = "";
		}
	}

	public final void handleKeyRelease(int paramInt) {
		if ((showOverlay) && (audio != null)) {
			audio.handleKeyRelease(paramInt);
		}
		// The held scroll flags are cleared on release, so scrolling lasts only while the key is
		// down.
		if (((inStatsMenu) && (confirming)) || (inSubMenu))
			switch (paramInt) {
			case 1:
			case 6:
				keyUp = false;
				break;
			case 2:
			case 12:
				keyDown = false;
				break;
			case 3:
			case 8:
				if (inSubMenu) {
					keyUp = false;
					MusicPlayer.play(MusicPlayer.menuSound);
				}
				break;
			case 4:
			case 10:
				if (inSubMenu) {
					keyDown = false;
					MusicPlayer.play(MusicPlayer.menuSound);
				}
				break;
			}
		// The player always gets the release, even in menus, so no key stays held.
		if (this.player2 != null)
			this.player2.handleKeyRelease(paramInt);
	}
}
