package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleCanvas extends CanvasPlus implements Runnable {
	public byte gameState;
	public byte subState;
	private String[] enemyLabels;
	private String[] hintLabels;
	private String currentText;
	private String message;
	public Scene scene;
	public Sprite[] sprites;
	public Player player2;
	public Hud hud;
	public Actor[] actors;
	private String[] captions;
	private Image[][] animFrames;
	private Image[] arrowFrames;
	private Image[] ballFrames;
	private Image panelImage;
	private Image coinIcon;
	private Image arrowIcon;
	private Image expBar;
	private Image buttonUp;
	private Image buttonDown;
	public int[] counters;
	private int baseX;
	private int baseY;
	private String statusText;
	private int[] frameIndexes;
	private boolean allDone;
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
	private int animFrame;
	private int optionSelection;
	private int pageIndex;
	private boolean keyUp;
	private boolean keyDown;
	private boolean showOverlay;
	public Camera audio;
	private boolean autoFire;
	private int comboCount;
	private int deathCount;
	private int baseExp;
	private boolean leveledUp;
	private int damageDealt;
	private int difficulty;
	private int revealDelay;
	private boolean exitPending;
	private int blinkTimer;
	private int offsetX;
	private int bottomMargin;

	private void drawResult(Graphics g) {
		String[] results = {"所受伤害:", "连击数:", "击倒数:", "获得经验:", "评价:"};
		String result = null;
		int value = 0;
		Draw.drawPanel(g, this.panelImage, 0, 0, Display2.width, Display2.height, true);
		// results.length/2 is 2, so the five-line block starts two rows above the screen centre.
		int x = Display2.width / 2, y = Display2.height / 2 - results.length / 2 * (Draw.fontHeight + 2);
		// reveal one more result line every few frames
		if (this.exitPending)
			this.difficulty = results.length;
		else if (this.revealDelay > 2) {
			// After the fifth line appears, one more delay period passes before exitPending is
			// set. This field counts revealed lines here, not a difficulty.
			if (this.difficulty >= results.length) {
				this.difficulty = results.length;
				this.exitPending = true;
			} else this.difficulty++;
			this.revealDelay = 0;
		} else this.revealDelay++;

		for (int i = 0; i < this.difficulty; i++) {
			if (i == 0) {
				value = MathUtil.scale(this.damageDealt, (BattleData.getMaxHp()), 100);
				// The grade is set only on pass 0, and the last line prints it. The loop always
				// starts at 0, so the grade is ready by then.
				if (value <= 50) result = "特等";
				else if (value <= 100) result = "上等";
				else if (value <= 150) result = "中等";
				else result = "下等";
			} else if (i == 1) value = this.comboCount;
			else if (i == 2) value = this.deathCount;
			else if (i == 3) value = baseExp + (this.deathCount * 50) + MathUtil.scale((((this.comboCount - 10) / 5) * 10 + 10), 100, baseExp);
			if (i == 0) Draw.drawString(g, new StringBuffer(String.valueOf(results[i])).append(value).append("%").toString(), x, y + i * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
			else if (i < results.length - 1) Draw.drawString(g, new StringBuffer(String.valueOf(results[i])).append(value).toString(), x, y + i * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
			else Draw.drawString(g, new StringBuffer(String.valueOf(results[i])).append(result).toString(), x, y + i * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
		}
		// This line goes one row below the last result line.
		if (this.leveledUp) Draw.drawString(g, "升级了!", x, y + results.length * (Draw.fontHeight + 2), (byte) 17, 16777215, 0);
		if (this.exitPending) {
			// The prompt shows while blinkTimer%10 is below 4, which is frames 0-3 and 10-13.
			// Because the timer is capped at 20 and 20%10 is 0, it blinks twice and then stays
			// visible.
			if (this.blinkTimer % 10 < 4) Draw.drawString(g, "按任意键返回", Display2.width / 2, (Display2.height - (Draw.fontHeight + 2) - 5), (byte) 17, 16777215, 0);
			this.blinkTimer++;
			if (this.blinkTimer > 20) this.blinkTimer = 20;
		}
	}

	/**
	 * The transition runs first, so active is current before the pages are chosen.
	 */
	private void drawMenu(Graphics g) {
		updateTransition();
		int ly = Draw.fontHeight + 5;
		Draw.drawPanel(g, this.panelImage, 10, 10, Display2.width - 10, Display2.height - 20, true);
		for (int i = 0; i < this.enemyLabels.length; i++) {
			int ms = 16777215;
			// The selected entry uses 0xFFCC00 instead of white (0xFFFFFF).
			if (this.menuCursor == i) ms = 16763904;
			Draw.drawString(g, this.enemyLabels[i], Display2.width / 2, Display2.height / 2 - (2 * ly) + i * ly, (byte) 17, ms, 0);
		}
		Draw.drawString(g, "#帮助", Display2.width / 2, 15, (byte) 17, 16777215, 0);
		// Only one page draws, with priority stats, then volume, then confirm.
		if (this.active) {
			if (this.inStatsMenu) drawOptionPage(g);
			else if (this.inSubMenu) drawVolumePage(g);
			else if (this.inDialog) drawConfirmDialog(g);
		}
		if (this.showOverlay) {
			// The overlay is created when first shown and dropped once finished, so the next
			// showing starts fresh.
			if (this.audio == null) this.audio = new Camera(true, 1);
			this.audio.draw(g);
			if (this.audio.finished) {
				this.audio.release();
				this.audio = null;
				this.showOverlay = false;
			}
		}
	}

	private void drawConfirmDialog(Graphics g) {
		int boxHeight = (Draw.fontHeight + 2) * 6 / 2;
		int ly = Draw.fontHeight + 2, y0 = Display2.height / 2 - ly + 5;
		Draw.drawPanel(g, this.panelImage, 0, Display2.height / 2 - (2 * ly) / 2 - 5, Display2.width, Display2.height / 2 + 5 + boxHeight, true);
		Draw.drawString(g, "留得青山在,", Display2.width / 2, y0 - 2, (byte) 17, 16777215, 0);
		Draw.drawString(g, "不怕没柴烧!", Display2.width / 2, y0 + ly - 2, (byte) 17, 16777215, 0);
		Draw.drawString(g, "暂且撤退吧!?", Display2.width / 2, y0 + (2 * ly) - 2, (byte) 17, 16777215, 0);
		Draw.drawString(g, "确定", 5, y0 + (3 * ly) - 2, (byte) 20, 16777215, 0);
		Draw.drawString(g, "返回", Display2.width - 5, y0 + (3 * ly) - 2, (byte) 24, 16777215, 0);
	}

	private void drawVolumePage(Graphics g) {
		int ly = Draw.fontHeight + 2, boxHeight = 5 * ly / 2;
		Draw.drawPanel(g, this.panelImage, 0, Display2.height / 2 - (2 * ly) / 2 - 5, Display2.width, Display2.height / 2 + 5 + boxHeight, true);
		int topY = Display2.height / 2;
		// All three images are loaded together; only buttonUp is tested.
		if (this.buttonUp == null) {
			this.buttonDown = Draw.loadImage("/other/drawitem/math.png");
			this.buttonUp = Draw.loadImage("/other/Frame/vol.png");
			this.coinIcon = Draw.loadImage("/other/drawitem/yumao0.png");
		}
		Graphics d = g;
		d.drawImage(this.buttonUp, 30, topY, 20);
		Draw.drawString(g, "返回", Display2.width - 5, Display2.height / 2 - ly + 3 * ly - 2, (byte) 24, 16769416, 0);
		int x0 = Display2.height / 2 + 10;
		ImageDraw.drawTransformed(g, this.coinIcon, 50 + this.buttonUp.getWidth(), x0, 20, 1);
		// Digits are taken as 7 px wide. The icon after the number uses the same 7 px per digit,
		// so both must change together.
		Draw.drawNumber(g, this.buttonDown, 50 + this.buttonUp.getWidth() + 5 + this.coinIcon.getWidth(), x0, 7, 11, String.valueOf(MusicPlayer.volume));
		d = g;
		d.drawImage(this.coinIcon, 50 + this.buttonUp.getWidth() + this.coinIcon.getWidth() + 10 + String.valueOf(MusicPlayer.volume).length() * 7 + 2, x0, 20);
		// volume stays within 0..100
		if (this.keyUp) {
			// Up lowers the volume and down raises it, by 1 per frame with the flag set.
			MusicPlayer.volume -= 1;
			if (MusicPlayer.volume < 0) MusicPlayer.volume = 0;
		} else if (this.keyDown) {
			MusicPlayer.volume += 1;
			if (MusicPlayer.volume > 100) MusicPlayer.volume = 100;
		}
	}

	private void drawOptionPage(Graphics g) {
		// Both images are loaded together; only expBar is tested.
		if (this.expBar == null) {
			this.arrowIcon = Draw.loadImage("/other/drawitem/jiantou.png");
			this.expBar = Draw.loadImage("/other/drawitem/tile.png");
		}
		int ly = Draw.fontHeight + 2;
		// confirming switches between the option list and the scrolling text page.
		if (!this.confirming) {
			Draw.drawPanel(g, this.panelImage, 0, Display2.height / 2 - (2 * ly) / 2 - 5, Display2.width, Display2.height / 2 + 5 + (4 * ly) / 2, true);
			for (int i = 0; i < this.hintLabels.length; i++) {
				if (i == this.optionSelection)
					Draw.drawString(g, this.hintLabels[i], Display2.width / 2, Display2.height / 2 - ly + i * ly, (byte) 17, 16769416, 0);
				else Draw.drawString(g, this.hintLabels[i], Display2.width / 2, Display2.height / 2 - ly + i * ly, (byte) 17, 16777215, 0);
			}
			Draw.drawString(g, "确定", 5, Display2.height / 2 - ly + 2 * ly, (byte) 20, 16777215, 0);
			Draw.drawString(g, "返回", Display2.width - 5, Display2.height / 2 - ly + 2 * ly, (byte) 24, 16777215, 0);
			// animFrame cycles 0, 1, 2.
			this.animFrame++;
			if (this.animFrame > 2) this.animFrame = 0;
		} else {
			int y23 = Display2.height / 2 - ((8 * ly) / 2) - 5, y24 = Display2.height / 2 + 5 + (6 * ly) / 2;
			Draw.drawPanel(g, this.panelImage, 0, y23, Display2.width, y24, true);
			if (!this.message.equals("")) {
				// scrollable text area clipped between the title and the bottom line
				g.setClip(0, y23 + ly, Display2.width, y24 - y23 - ly * 2);
				g.setColor(16777215);
				// pageIndex is a pixel offset that is never positive: 0 shows the top of the text,
				// and more negative values move it further up.
				TextRenderer.drawWrapped(g, this.currentText, Display2.width - 10 - 30, 8, (y23 + ly) + this.pageIndex, ly);
				g.setClip(0, 0, Display2.width, Display2.height);
				if (this.keyDown) {
					// Scrolling down only happens while the text bottom (lineCount+1 lines) is
					// still below y24-ly. Each step is 8 px, and the last step is clamped so the
					// text ends exactly on that line. For example, an overhang of 5 px moves
					// pageIndex from 0 to -5, not -8.
					if (((y23 + ly) + this.pageIndex) + ((TextRenderer.lineCount + 1) * ly) > (y24 - ly)) {
						this.pageIndex -= 8;
						if (((y23 + ly) + this.pageIndex) + ((TextRenderer.lineCount + 1) * ly) < (y24 - ly)) this.pageIndex = (y24 - ly) - ((y23 + ly) + ((TextRenderer.lineCount + 1) * ly));
					}
				} else if (this.keyUp && this.pageIndex < 0) {
					this.pageIndex += 8;
					if (this.pageIndex > 0) this.pageIndex = 0;
				}
				Draw.drawString(g, this.message, Display2.width / 2, y23 + 5, (byte) 17, 16769416, 0);
				// arrowIcon holds two stacked halves: the top half is drawn above the track and
				// the bottom half below it.
				Draw.drawRegion(g, this.arrowIcon, (Display2.width - 8) - this.arrowIcon.getWidth(), y23 + 5, this.arrowIcon.getWidth(), this.arrowIcon.getHeight() / 2, 0, 0, (byte) 20);
				// The thumb offset relates pageIndex to the largest scroll offset and to the track
				// height between the two arrow halves.
				int ly2 = MathUtil.scale(this.pageIndex, ((y24 - ly) - ((y23 + ly) + ((TextRenderer.lineCount + 1) * ly))), ((y24 - this.arrowIcon.getHeight() / 2 - 5 - this.expBar.getHeight()) - (y23 + 5 + this.arrowIcon.getHeight() / 2)));
				g.drawImage(this.expBar, ((Display2.width - 8) - 1) - (this.arrowIcon.getWidth() / 2) - this.expBar.getWidth() / 2, (y23 + 5 + this.arrowIcon.getHeight() / 2) + ly2, 20);
				Draw.drawRegion(g, this.arrowIcon, (Display2.width - 8) - this.arrowIcon.getWidth(), y24 - this.arrowIcon.getHeight() / 2 - 5, this.arrowIcon.getWidth(), this.arrowIcon.getHeight() / 2, 0, this.arrowIcon.getHeight() / 2, (byte) 20);
			}
			Draw.drawString(g, "返回", (((Display2.width - 5) - 3) - this.arrowIcon.getWidth()), y24, (byte) 40, 16769416, 0);
		}
	}

	/**
	 * While a page is active, nothing changes. Otherwise cursorMoved opens the page, or closing
	 * leaves the menu and unpauses. cursorMoved is not cleared here.
	 */
	private void updateTransition() {
		if (!this.inMenu) this.inMenu = true;
		if (this.closing || this.cursorMoved) {
			if (this.active) return;
			if (this.cursorMoved) this.active = true;
			else {
				this.inMenu = false;
				this.paused = false;
				this.closing = false;
			}
		}
	}

	/**
	 * Only the rows are dropped. The array keeps its length, so rows must be reloaded before use.
	 */
	private void clearImageCache() {
		int i = 0;
		for (i = 0; i < this.animFrames.length; i++)
			this.animFrames[i] = null;
	}

	/**
	 * Casting takes precedence over attacking and autoFire. When paused, sprites are still drawn
	 * but do not move or animate.
	 */
	private void drawSprite(Graphics g, int index) {
		if (this.player2.casting) {
			switch (this.player2.castType) {
				case 0:
					if (this.sprites[index].active) {
						this.sprites[index].x = this.sprites[index].originX;
						// The sprite is raised above its origin by the height of ballFrames[3].
						// Overlay frames above 3 are drawn at that offset.
						this.sprites[index].y = this.sprites[index].originY - this.ballFrames[3].getHeight();
						this.sprites[index].groundY = this.sprites[index].originY;
						if (!this.sprites[index].landed) {
							this.sprites[index].bounds[0] = (this.sprites[index].x - this.ballFrames[this.frameIndexes[this.sprites[index].frame]].getWidth() / 2);
							this.sprites[index].bounds[1] = this.sprites[index].y + 20;
							this.sprites[index].bounds[2] = this.ballFrames[this.frameIndexes[this.sprites[index].frame]].getWidth();
							this.sprites[index].bounds[3] = this.ballFrames[this.frameIndexes[this.sprites[index].frame]].getHeight();
							g.drawImage(this.ballFrames[this.frameIndexes[this.sprites[index].frame]], this.sprites[index].x - this.ballFrames[this.frameIndexes[this.sprites[index].frame]].getWidth() / 2, this.sprites[index].y + 20, 20);
						} else {
							// A landed sprite gets an empty hit box.
							this.sprites[index].bounds[0] = 0;
							this.sprites[index].bounds[1] = 0;
							this.sprites[index].bounds[2] = 0;
							this.sprites[index].bounds[3] = 0;
						}
						if (this.sprites[index].frame > 3) g.drawImage(this.ballFrames[this.sprites[index].frame], this.sprites[index].x - this.ballFrames[this.sprites[index].frame].getWidth() / 2, this.sprites[index].y + this.ballFrames[3].getHeight(), 20);
						if (!this.paused) {
							// A negative frameTick holds the first frame for that many calls.
							// After the reset to 0, the frame advances on every unpaused call.
							if (this.sprites[index].frameTick >= 0) {
								this.sprites[index].frame++;
								if (!this.sprites[index].landed) {
									// While falling, frame indexes frameIndexes. After landing, it
									// keeps counting and indexes ballFrames directly, until the
									// end of ballFrames deactivates the sprite and fires the
									// follow-up shot once.
									if (this.sprites[index].frame > this.frameIndexes.length - 1) {
										this.sprites[index].landed = true;
										this.allDone = true;
									}
								} else if (this.sprites[index].frame > this.ballFrames.length - 1) {
									this.sprites[index].active = false;
									spawnMagicShot(0);
								}
								this.sprites[index].frameTick = 0;
							} else this.sprites[index].frameTick++;
						}
					}
					break;
				case 3:
					if (this.sprites[index].active) {
						if (!this.paused) {
							// The sprite closes in on its origin by speed each frame. Reaching
							// radius 0 marks allDone.
							this.sprites[index].radius -= this.sprites[index].speed;
							if (this.sprites[index].radius < 0) {
								this.sprites[index].radius = 0;
								this.allDone = true;
							}
						}
						this.sprites[index].x = this.sprites[index].originX + Draw.polarX(this.sprites[index].angle, this.sprites[index].radius);
						this.sprites[index].y = this.sprites[index].originY + Draw.polarY(this.sprites[index].angle, this.sprites[index].radius);
						this.sprites[index].groundY = this.sprites[index].y;
						this.sprites[index].bounds[0] = this.sprites[index].x - this.ballFrames[this.sprites[index].frame].getWidth() / 2;
						this.sprites[index].bounds[1] = this.sprites[index].y - this.ballFrames[this.sprites[index].frame].getHeight() + 20;
						this.sprites[index].bounds[2] = this.ballFrames[this.sprites[index].frame].getWidth();
						this.sprites[index].bounds[3] = this.ballFrames[this.sprites[index].frame].getHeight();
						g.drawImage(this.ballFrames[this.sprites[index].frame], this.sprites[index].x - this.ballFrames[this.sprites[index].frame].getWidth() / 2, this.sprites[index].y - this.ballFrames[this.sprites[index].frame].getHeight() + 20, 20);
						if (!this.paused) {
							if (this.sprites[index].frameTick >= 0) {
								this.sprites[index].frame++;
								int len = this.ballFrames.length - 1;
								// While the radius is above 0, frames loop 0..2. At radius 0 they
								// jump to at least 2 and run to the end of ballFrames, then the
								// sprite deactivates and spawns the shot once.
								if (this.sprites[index].radius > 0) len = 2;
								else if (this.sprites[index].frame < 2) this.sprites[index].frame = 2;
								if (this.sprites[index].frame > len) {
									if (this.sprites[index].radius > 0) this.sprites[index].frame = 0;
									else {
										this.sprites[index].active = false;
										spawnEnemyShot(0);
									}
								}
								this.sprites[index].frameTick = 0;
							} else this.sprites[index].frameTick++;
						}
					}
					break;
				default:
					break;
			}
		} else if (this.player2.attacking || this.autoFire)
			switch (this.player2.attackType) {
				case 1:
					if (this.sprites[index].active) {
						this.sprites[index].x = this.sprites[index].originX + Draw.polarX(this.sprites[index].angle, this.sprites[index].radius);
						// The vertical offset uses half the radius, so the spiral is flattened
						// into an ellipse. Radius and angle both grow by speed each frame.
						this.sprites[index].y = this.sprites[index].originY + Draw.polarY(this.sprites[index].angle, this.sprites[index].radius / 2);
						this.sprites[index].groundY = this.sprites[index].y;
						if (!this.paused) {
							this.sprites[index].radius += this.sprites[index].speed;
							this.sprites[index].angle += this.sprites[index].speed;
						}
						this.sprites[index].bounds[0] = this.sprites[index].x - this.arrowFrames[this.sprites[index].frame].getWidth() / 2;
						this.sprites[index].bounds[1] = this.sprites[index].y - this.arrowFrames[this.sprites[index].frame].getHeight();
						this.sprites[index].bounds[2] = this.arrowFrames[this.sprites[index].frame].getWidth();
						this.sprites[index].bounds[3] = this.arrowFrames[this.sprites[index].frame].getWidth();
						// The sprite is still drawn on the frame it leaves the band between
						// baseX+offsetX and baseY+bottomMargin or the screen width.
						if (this.sprites[index].y < this.baseX + this.offsetX || this.sprites[index].y > this.baseY + this.bottomMargin || this.sprites[index].x < 0 || this.sprites[index].x > Display2.width) this.sprites[index].active = false;
						// shadow under the projectile
						g.setColor(5131854);
						// This is a 10x5 ellipse drawn before the arrow so it appears beneath it.
						g.fillArc(this.sprites[index].x - 2, this.sprites[index].y, 10, 5, 0, 360);
						g.drawImage(this.arrowFrames[this.sprites[index].frame], this.sprites[index].x - this.arrowFrames[this.sprites[index].frame].getWidth() / 2, this.sprites[index].y - this.arrowFrames[this.sprites[index].frame].getHeight(), 20);
						if (!this.paused) {
							this.sprites[index].frame++;
							if (this.sprites[index].frame > this.arrowFrames.length - 1) this.sprites[index].frame = 0;
						}
					}
					break;
				case 2:
					if (this.sprites[index].active) {
						// The body is drawn before moving, so it appears at the previous frame's
						// x.
						drawSpriteBody(g, index);
						if (!this.paused) {
							// direction 0 moves to the left
							if (this.sprites[index].direction == 0) this.sprites[index].x = this.sprites[index].x - this.sprites[index].speed;
							else this.sprites[index].x = this.sprites[index].x + this.sprites[index].speed;
							if (this.sprites[index].trailing) {
								if (this.sprites[index].active && this.sprites[index].trailing) {
									int i;
									for (i = 0; i < this.sprites[index].trail.length; i++) {
										// Only one trail segment starts per frame. Segment i waits
										// until segment i-1 has a stage above i-1, so the trail
										// grows outward in order.
										if (!this.sprites[index].trail[i].active && (i == 0 || (i > 0 && this.sprites[index].trail[i - 1].stage > i - 1))) {
											this.sprites[index].trail[i].active = true;
											if (i != this.sprites[index].trail.length - 1) this.sprites[index].trail[i].stage = 0;
											else this.sprites[index].trail[i].stage = 2;
											this.sprites[index].trail[i].tick = 0;
											break;
										}
									}
								}
								this.sprites[index].speed += 4;
								if (this.sprites[index].speed > 20) this.sprites[index].speed = 20;
								for (int i = 0; i < this.sprites[index].trail.length; i++) {
									if (this.sprites[index].trail[i].active && !this.paused) {
										if (this.sprites[index].trail[i].tick > 0) {
											this.sprites[index].trail[i].stage++;
											// Stage moves on every second frame. Segment 0 cycles
											// 0..1, segment 1 cycles 0..2, and the rest cycle 0..5
											// through arrowFrames[5..10].
											if ((i < 2) ? (this.sprites[index].trail[i].stage > i + 1) : (this.sprites[index].trail[i].stage > 5)) this.sprites[index].trail[i].stage = 0;
											this.sprites[index].trail[i].tick = 0;
										} else this.sprites[index].trail[i].tick++;
									}
								}
							} else {
								// With stats[2] at 5 or more, the frame steps up to 2 every second
								// frame. Otherwise it stays at 0.
								if (BattleData.stats[2] >= 5) {
									if (this.sprites[index].tick > 0) {
										this.sprites[index].frame++;
										if (this.sprites[index].frame > 2) this.sprites[index].frame = 2;
										this.sprites[index].tick = 0;
									} else this.sprites[index].tick++;
								} else this.sprites[index].frame = 0;
								// This is the first phase: the sprite slows by 1 per frame. When
								// speed reaches 0, the trailing phase begins, and there speed
								// grows by 4 up to 20.
								this.sprites[index].speed--;
								if (this.sprites[index].speed <= 0) {
									this.sprites[index].speed = 0;
									this.sprites[index].trailing = true;
								}
							}
							// Deactivation uses a 60 px margin past either screen edge. The left
							// margin also adds the width of arrowFrames[4].
							if (this.sprites[index].x < -(this.arrowFrames[4].getWidth()) - 60 || this.sprites[index].x > Display2.width + 60) {
								this.sprites[index].active = false;
								for (int i = 0; i < this.sprites[index].trail.length; i++) {
									if (!this.sprites[index].trail[i].active) {
										this.sprites[index].trail[i].active = false;
										this.sprites[index].trail[i].stage = 0;
										this.sprites[index].trail[i].tick = 0;
									}
								}
							}
						}
					}
					break;
				default:
					break;
			}
	}

	private void drawSpriteBody(Graphics g, int index) {
		if (this.sprites[index].active) {
			// The frame's bottom sits 5 px below groundY.
			this.sprites[index].y = this.sprites[index].groundY - this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getHeight() + 5;
			// direction 0 is drawn mirrored
			if (this.sprites[index].direction == 0) {
				// Mirrored, x is the right edge, so the image is shifted left by its width and the
				// trail extends to the right.
				ImageDraw.drawTransformed(g, this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame], this.sprites[index].x - this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getWidth(), this.sprites[index].y, 20, 1);
				this.sprites[index].bounds[0] = this.sprites[index].x - this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getWidth();
				if (this.sprites[index].trailing) {
					for (int i = 0; i < this.sprites[index].trail.length; i++) {
						if (this.sprites[index].trail[i].active) {
							this.sprites[index].trail[i].x = this.sprites[index].x + i * this.arrowFrames[5].getWidth();
							this.sprites[index].trail[i].y = this.sprites[index].groundY;
							// Anchor 3 is HCENTER|VCENTER, so each trail segment is centred on its
							// point.
							g.drawImage(this.arrowFrames[5 + this.sprites[index].trail[i].stage], this.sprites[index].trail[i].x, this.sprites[index].trail[i].y + 5, 3);
						}
					}
				}
			} else {
				g.drawImage(this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame], this.sprites[index].x, this.sprites[index].y, 20);
				this.sprites[index].bounds[0] = this.sprites[index].x;
				if (this.sprites[index].trailing) {
					for (int i = 0; i < this.sprites[index].trail.length; i++) {
						if (this.sprites[index].trail[i].active) {
							// Unmirrored, x is the left edge and the trail extends to the left.
							this.sprites[index].trail[i].x = this.sprites[index].x - i * this.arrowFrames[5].getWidth();
							this.sprites[index].trail[i].y = this.sprites[index].groundY;
							ImageDraw.drawTransformed(g, this.arrowFrames[5 + this.sprites[index].trail[i].stage], this.sprites[index].trail[i].x, this.sprites[index].trail[i].y + 5, 3, 1);
						}
					}
				}
			}
			this.sprites[index].bounds[1] = this.sprites[index].y;
			this.sprites[index].bounds[2] = this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getWidth();
			this.sprites[index].bounds[3] = this.arrowFrames[this.sprites[index].frameBase + this.sprites[index].frame].getHeight();
		}
	}
}
