package unnamed;

import com.alcatelonetouchx.CanvasPlus;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleCanvas extends CanvasPlus implements Runnable {
	public byte stateA = 2;

	public byte stateB = 3;

	public byte countColumn = 4;
	private String[] enemyLabels = { "继续游戏", "查看任务", "游戏设置", "撤出战役" };
	private String[] enemyNames = { "龙翔", "烈风", "紫电" };
	private String[] nameTitles2 = { "雷狱", "天怒", "屠戮", "龙炮" };
	private String[] hintLabels = { "主线任务", "支线任务" };
	private String[][] idTable = new String[][] {
			new String[] { "1", "烤串",
					"50" },
			new String[] { "2", "馒头",
					"200" },
			new String[] { "3", "烤肉",
					"500" },
			new String[] { "4", "包子",
					"1000" },
			new String[] { "5", "烤鸡",
					"9999" } };
	private String bonusText;
	public BattleData2 player;
	public Enemy[] sprites;
	public Player player2;
	public Actor[] enemies;
	public Hud hud;
	public Effect[] effects;
	public Effect2[] damageTexts;
	private String[] labels;
	private int loadProgress;
	private int loadStep = 2;
	private Image[] battleImages;
	private Image bulletImage;
	private Image barImage;
	private Image[] coinFrames;
	private Image[] damageFont;
	private Image shadowImage;
	private Image[] arrowFrames;
	private Image[] ballFrames;
	private Image bossImage;
	private Image panelImage;
	private Image iconImage;
	private Image bulletImage2;
	public FloatText[] drawables;
	public int[][] hitBoxes = { new int[] { 32, 8 }, new int[] { 33, 17 }, new int[] { 79, 11 },
			new int[] { 169, 12 }, new int[] { 37, 288 }, new int[] { 179, 288 } };
	public int[] colors = { 16711680, 255, 65280, 15793920, 16711920, 16777215, 65520, 9437439 };
	private int[] enemyIds = { 3 };
	public String[] messages = { "这里就由我来攻破吧!~", "尔等乱贼还不快快降来!~", "今天就是尔等的祭日!~" };
	public int[] hudWidths = new int[4];
	private int screenHeightLimit = 480;
	private int animFrame2;
	private int frame;
	private boolean canFire;
	private boolean playerAnimActive;
	private int baseX = 150;
	private int baseY;
	private int offset;
	private int frameSet;
	public int[] scores;
	private int activeCount;
	private int magicCount;
	private int[] frameIndexes;
	private boolean bossAlive;
	private boolean allDone;
	private int flashCount;
	private boolean winShown;
	private int winFrame;
	private boolean ringPending;
	private int ringTimer;
	private boolean paused;
	private int timeLeft = 99;
	private int[] coinCounts = new int[2];
	private int difficulty2 = 3;
	private boolean allDead;
	private int mapUpOffset;
	private int levelIndex;
	private boolean gameOver;
	private boolean showBar = true;
	private int hitCount;
	private int hitSeq;
	private int barTimer;
	private int scrollY;
	private boolean hasBossIntro = true;
	public Camera audio;
	private int bulletDelay;
	private int bulletTimer;
	private boolean autoFire;
	private boolean cleared;
	private int killCount;
	private boolean canSpawn = true;
	public Formation formation = new Formation();
	private int comboCount;
	private int deathCount;
	private int stageIndex;
	private int baseExp;
	private boolean leveledUp;
	private int difficulty = 1;
	private int revealDelay;
	private int bonusId;
	private int offsetX;
	private int bottomMargin;

	public BattleCanvas(int stageIndex) {
		this.stageIndex = stageIndex;
		// Stage 0 is treated as stage 1 before the wave table is indexed.
		if (this.stageIndex == 0) {
			this.stageIndex = 1;
		}
		enemyIds = Formation.waves(this.stageIndex)[levelIndex];
		Draw.init();
		baseY = Display2.height - 70;
		offset = 20;
		frameSet = screenHeightLimit - 20;
		scrollY = 0;
		bulletImage2 = Draw.loadImage("/charstate/money.png");
		BattleData.loadSlot(BattleData.currentSlot());
		sprites = new Enemy[8];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Enemy();
		}
		labels = new String[3];
		labels[0] = enemyNames[BattleData.equipment[0]];
		labels[1] = nameTitles2[BattleData.equipment[1]];
		if (BattleData.equipment[5] != 0) {
			// bonusId is set only when an item is equipped. The early return skips the empty-slot
			// label.
			labels[2] = idTable[itemIndex(BattleData.equipment[5])][1];
			bonusId = BattleData.itemBonus(BattleData.equipment[5]);
			return;
		}
		labels[2] = "无";
	}

	private void updatePlayerInput() {
		// Priming the timer to the delay lets spawnBullets fire on the first frame, since 20 >= 5.
		// Every other state clears all sprites.
		if (player2.skillActive && player2.skillType == 2) {
			bulletDelay = 20;
			bulletTimer = bulletDelay;
		} else {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].active = false;
				sprites[i].hit = false;
			}
		}
		if (player2.skillActive && player2.skillType == 1) {
			ringPending = true;
		} else if (player2.magicActive) {
			switch (player2.magicType) {
				case 0:
					magicCount = 0;
					break;
				case 3:
					activeCount = 0;
					break;
			}
		}
	}
	private void spawnRing() {
		if (ringPending) {
			for (int i = 0; i < sprites.length; i++) {
				if (!sprites[i].active) {
					activeCount++;
					sprites[i].active = true;
					sprites[i].distance = 0;
					// The division happens first: 360 / 8 = 45, giving angles 0, 45, ... 315.
					sprites[i].angle = 360 / sprites.length * i;
					sprites[i].speed = 5;
					sprites[i].frame = 0;
					sprites[i].timer = 0;
					sprites[i].targetX = player2.posX;
					sprites[i].targetY = player2.posY;
				}
			}
			ringPending = false;
			ringTimer = 0;
		} else if (ringTimer > 30) {
			// restart the ring once every piece has finished
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i].active) {
					break;
				} else {
					if (i == sprites.length - 1) {
						ringPending = true;
					}
				}
			}
		} else
			ringTimer++;
	}

	private void spawnEnemyShot(int reload) {
		if (reload == -1) {
			// Shot budget for the whole cast, for example level 2 gives 40. Once it is spent, the
			// magic flags clear only after every sprite has gone inactive.
			if (activeCount < BattleData.magicLevels[0] * 10 + 20) {
				for (int i = 0; i < sprites.length; i++) {
					if (!sprites[i].active) {
						activeCount++;
						sprites[i].active = true;
						sprites[i].distance = Display2.height;
						sprites[i].angle = 225;
						sprites[i].speed = MathUtil.random(15, 20);
						sprites[i].frame = 0;
						sprites[i].timer = 0;
						// Keeps the whole frame on screen by staying half the image width from
						// each edge.
						sprites[i].targetX = MathUtil.random(ballFrames[6].getWidth() / 2,
								Display2.width - ballFrames[6].getWidth() / 2);
						sprites[i].targetY = MathUtil.random(baseX + offsetX - 20,
								baseY - baseX + bottomMargin - offsetX);
						break;
					}
				}
			} else
				for (int i = 0; i < sprites.length; i++) {
					if (sprites[i].active) {
						break;
					} else {
						if (i == sprites.length - 1) {
							player2.magicStarted = false;
							player2.magicActive = false;
						}
					}
				}
		} else {
			// A nonnegative reload respawns only that one slot, and only if it is free and budget
			// remains.
			if (activeCount < BattleData.magicLevels[0] * 10 + 20 && !sprites[reload].active) {
				activeCount++;
				sprites[reload].active = true;
				sprites[reload].distance = Display2.height;
				sprites[reload].angle = 225;
				sprites[reload].speed = MathUtil.random(15, 20);
				sprites[reload].frame = 0;
				sprites[reload].timer = 0;
				sprites[reload].targetX = MathUtil.random(ballFrames[6].getWidth() / 2,
						Display2.width - ballFrames[6].getWidth() / 2);
				sprites[reload].targetY = MathUtil.random(baseX + offsetX - 20,
						baseY - baseX + bottomMargin - offsetX);

			}

		}
	}
	private void spawnMagicShot(int reload) {
		if (reload == -1) {
			// Budget here is magicLevels[1]*10+30, for example level 1 gives 40.
			if (magicCount < BattleData.magicLevels[1] * 10 + 30) {
				for (int i = 0; i < sprites.length; i++) {
					if (!sprites[i].active) {
						magicCount++;
						sprites[i].active = true;
						sprites[i].hit = false;
						sprites[i].frame = 0;
						sprites[i].timer = 0;
						sprites[i].targetX = MathUtil.random(ballFrames[3].getWidth() / 2,
								Display2.width - ballFrames[3].getWidth() / 2);
						sprites[i].targetY = MathUtil.random(baseX + offsetX - 20,
								baseY - baseX + bottomMargin - offsetX);
						break;
					}
				}
			} else
				for (int i = 0; i < sprites.length; i++) {
					if (sprites[i].active) {
						break;
					} else {
						if (i == sprites.length - 1) {
							player2.magicStarted = false;
							player2.magicActive = false;
						}
					}
				}
		} else {
			if (magicCount < BattleData.magicLevels[1] * 10 + 30 && !sprites[reload].active) {
				magicCount++;
				sprites[reload].active = true;
				sprites[reload].hit = false;
				sprites[reload].frame = 0;
				sprites[reload].timer = 0;
				sprites[reload].targetX = MathUtil.random(ballFrames[3].getWidth() / 2,
						Display2.width - ballFrames[3].getWidth() / 2);
				sprites[reload].targetY = MathUtil.random(baseX + offsetX - 20,
						baseY - baseX + bottomMargin - offsetX);

			}

		}
	}
	private void loadSkillImages() {
		if (player2.skillType == 1) {
			arrowFrames = Draw.loadFrames(3, 15, "/Battle/player/skill1/", ".png");
		}
		if (player2.skillType == 2) {
			arrowFrames = Draw.loadFrames(11, 0, "/Battle/player/skill2/skilleffect/", ".png");
		}
		switch (player2.magicType) {
			case 0:
				// Indices 0 to 3 come from the thunder folder and 4 to 6 from fireball. The
				// spawners measure ballFrames[3] and ballFrames[6], so the array needs all 7
				// entries.
				ballFrames = new Image[7];
				for (int i = 0; i < ballFrames.length; i++) {
					if (i < 4)
						ballFrames[i] = Draw.loadImage(new StringBuffer("/Battle/player/magic/thunder/").append(i).append(".png")
								.toString());
					else
						ballFrames[i] = Draw.loadImage(new StringBuffer("/Battle/player/magic/fireball/").append(i).append(".png")
								.toString());
				}
				frameIndexes = new int[] { 0, 1, 2, 3, 1, 0 };
				break;
			case 3:
				ballFrames = Draw.loadFrames(7, 0, "/Battle/player/magic/fireball/", ".png");
				break;
		}
	}

	private boolean collides(int[] a, int[] b) {
		int[] r1 = a;
		int[] r2 = b;
		return (rectsOverlap(r1[0], r1[1], r1[2], r1[3], r2[0], r2[1], r2[2], r2[3]));
	}
	private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Edges are inclusive, so rectangles that only touch count as overlapping. Each array is
		// x, y, width, height.
		return (y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1 && x2 <= x1 + w1);
	}
	// Draws the image one line at a time, shifted along a sine wave, narrowing it by index / total.
	private static void drawSpinImage(Graphics g, int index, int total, int mode, Image image, int x, int y,
			int angle) {
		int w, h;
		if (mode == 0) {
			w = image.getWidth();
			h = image.getHeight();
		} else {
			w = image.getHeight();
			h = image.getWidth();
		}
		int span = h;
		int halfWidth = w / 2;
		int rows = span / 1;
		// At index 0 the strip has zero width and full wobble. At index == total it is the full
		// width with no wobble. For example, w=100, total=50, index=25 gives strip 50, amplitude
		// 12 and phase 180.
		int stripWidth = w * index / total;
		int amplitude = w * (total - index) / (4 * total);
		int phase = 360 * index / total;
		// The sine advances angle full turns over all rows, so angle 6 puts six waves down the
		// image.
		int phaseStep = 360 * angle / rows;
		for (int row = 0; row < rows; row++) {
			// The shift by 10 divides the sin product by 1024.
			int cx = amplitude * MathUtil.sin(phase) >> 10;
			if (mode == 0) {
				g.setClip(x + halfWidth - stripWidth / 2 + cx,
						y + (row) * 1, stripWidth, 1);
				g.drawImage(image, x + cx, y, Graphics.TOP | Graphics.LEFT);

			} else {
				g.setClip(x + (row) * 1,
						y + halfWidth - stripWidth / 2 + cx, 1, stripWidth);
				g.drawImage(image, x, y + cx, Graphics.TOP | Graphics.LEFT);

			}
			phase += phaseStep;
		}
		// The clip changes on every row, so it must be reset to the whole screen or later drawing
		// would be cut.
		g.setClip(0, 0, Display2.width, Display2.height);
	}

	public final void drawBattle(Graphics g) {
		// Once game over is set, this only switches Display2.state and draws nothing.
		if (gameOver == true) {
			Display2.state = 9;
		} else {
			if (!canFire) {
				drawLoading(g);
			} else {
				drawFocusedView(g, false);

				if (!paused) {
					if (player2 != null)
						player2.update();

					// Slot layout: 0 to enemies.length-1 are enemies, enemies.length is the
					// player, and later slots map to sprites[i - enemies.length - 1]. Dead enemies
					// get depth 0 so they sort first. A sprite slot keeps its old depth when no
					// effect branch matches.
					for (int i = 0; i < drawables.length; i++) {
						if (i <= enemies.length - 1)
							drawables[i].depth = (enemies[i].alive) ? enemies[i].posY : 0;
						else if (i == enemies.length) {
							drawables[i].depth = player2.posY;
						} else {
							if (player2.magicActive) {
								drawables[i].depth = sprites[i - enemies.length - 1].targetY + 20;
							} else if (player2.skillActive && player2.skillType == 1) {
								drawables[i].depth = sprites[i - enemies.length - 1].ringY;
							} else if (player2.skillActive && player2.skillType == 2) {
								drawables[i].depth = sprites[i - enemies.length - 1].posY;
							}
						}
						drawables[i].index = i;
					}
					// sort the draw order by depth, swapping with xor
					for (int i = 0; i < drawables.length; i++) {

						for (int j = i + 1; j < drawables.length; j++) {
							if (drawables[i].depth > drawables[j].depth) {
								drawables[i].depth ^= drawables[j].depth;
								drawables[j].depth ^= drawables[i].depth;
								drawables[i].depth ^= drawables[j].depth;
								drawables[i].index ^= drawables[j].index;
								drawables[j].index ^= drawables[i].index;
								drawables[i].index ^= drawables[j].index;
							}
						}

					}
					// During the boss phase magic is cut off. won is set, and the image cache
					// cleared, once every enemy is dead.
					if (bossAlive && !player2.won) {
						player2.magicStarted = false;
						player2.magicActive = false;
						for (int i = 0; i < enemies.length; i++) {

							if (enemies[i].alive) {
								break;
							} else if (i == enemies.length - 1) {
								player2.won = true;
								clearImageCache();
							}
						}
					}
					if (player2.magicActive) {
						switch (player2.magicType) {
							case 0:
								spawnMagicShot(-1);
								break;
							case 3:
								spawnEnemyShot(-1);
								break;
						}
					} else if (player2.skillActive && player2.skillType == 1) {
						spawnRing();
					} else if (player2.skillActive && player2.skillType == 2) {
						spawnBullets();
					}
				}
				for (int i = 0; i < drawables.length; i++) {
					if (drawables[i].index == enemies.length) {
						drawPlayerSprites(g);
					} else if (drawables[i].index < enemies.length) {
						if (enemies[drawables[i].index].alive)
							drawCreature(g, drawables[i].index);
					} else {
						// Sprite slots are skipped while no effect is running.
						if (!autoFire && !player2.magicActive && !(player2.skillActive && player2.skillType == 1)
								&& !(player2.skillActive && player2.skillType == 2))
							continue;
						if (autoFire || player2.showMagic || player2.skillActive)
							drawSprite(g, drawables[i].index - enemies.length - 1);
						if (autoFire) {
							for (int j = 0; j < sprites.length; j++) {
								if (sprites[j].active) {
									break;
								} else if (j == sprites.length - 1) {
									autoFire = false;
								}
							}
						}
					}
				}
				if (player2.damaged)
					drawDamageNumbers(g);
				if (!paused) {
					updateEnemies();
				}
				drawFocusedView(g, true);
				drawHud(g);
				if (bossAlive && player2.won) {
					drawWinScreen(g);
				}
				if (!paused) {
					if (allDone) {
						animFrame2++;
						if (animFrame2 > 2) {
							animFrame2 = 0;
							flashCount++;
						}
						if (flashCount > 1) {
							allDone = false;
						}
					}
				}
				// Clearing the last wave starts the boss phase. Clearing earlier waves shows the
				// exit arrow instead.
				if (!bossAlive && allDead && !paused
						&& levelIndex == Formation.waves(stageIndex).length - 1) {
					bossAlive = true;
				} else if (allDead && !paused && !bossAlive) {
					drawMapUp(g);
				}
				if (paused) {
					drawMenu(g);
				} else if (showBar) {
					drawDamageTexts(g);
				} else if (hitCount >= 3) {
					hitSeq = hitCount - 1;
					showBar = true;
				}

			}
		}
	}

	private void spawnBullets() {
		bulletDelay = 5;
		if (bulletTimer >= bulletDelay) {
			if (!autoFire) {
				autoFire = true;
			}
			for (int i = 0; i < sprites.length; i++) {
				if (!sprites[i].active) {
					// Sub-parts are allocated once per sprite and reused, with each part reset
					// inactive on every shot.
					if (sprites[i].parts == null) {
						sprites[i].parts = new Enemy[3];
					}
					for (int j = 0; j < sprites[i].parts.length; j++) {
						if (sprites[i].parts[j] == null)
							sprites[i].parts[j] = new Enemy();
						sprites[i].parts[j].active = false;
					}
					sprites[i].direction = player2.direction;
					sprites[i].active = true;
					sprites[i].speed = 8;
					sprites[i].finished = false;
					if (BattleData.skillLevels[2] >= 5) {
						sprites[i].startFrame = 0;
						sprites[i].timer = 0;
					} else {
						sprites[i].startFrame = 4;
					}

					// Starts the bullet half a frame width ahead of the player in the facing
					// direction.
					sprites[i].posX = (sprites[i].direction == 0)
							?

									player2.posX - arrowFrames[sprites[i].startFrame].getWidth() / 2
							: player2.posX + arrowFrames[sprites[i].startFrame].getWidth() / 2;
					sprites[i].posY = player2.posY;
					break;
				}
			}
			bulletTimer = 0;
		} else
			bulletTimer++;
	}
	private void drawDamageTexts(Graphics g) {
		if (comboCount < hitCount)
			comboCount = hitCount;
		if (hitCount > hitSeq) {
			for (int i = 0; i < damageTexts.length; i++) {
				if (!damageTexts[i].active) {
					damageTexts[i].active = true;
					damageTexts[i].x = Display2.width;
					damageTexts[i].y = barImage.getHeight() + 5;
					// Adds one text per frame, advancing hitSeq until it catches up with hitCount.
					damageTexts[i].value = hitSeq = hitSeq + 1;
					damageTexts[i].shift = 10 + i * 5;
					break;
				}
			}
			barTimer = 0;
		} else {
			if (!paused)
				barTimer++;
			// After 20 unpaused frames without a new hit, the combo counters reset and the bar
			// hides.
			if (barTimer >= 20) {
				for (int i = 0; i < damageTexts.length; i++) {
					if (!damageTexts[i].active) {
						damageTexts[i].active = false;
					}
					hitCount = 0;
					hitSeq = 0;
					showBar = false;
				}
			}
		}

		for (int i = 0; i < damageTexts.length; i++) {
			if (damageTexts[i].active) {
				// The digit strip holds ten glyphs, so one digit is width/10. Value 12 with 8 px
				// digits places the label 2*8+2 = 18 px right of x.
				g.drawImage(battleImages[0], damageTexts[i].x + String.valueOf(damageTexts[i].value).length()
						* battleImages[1].getWidth() / 10 + 2 - damageTexts[i].shift, damageTexts[i].y,
						Graphics.TOP | Graphics.LEFT);
				Draw.drawNumber(g, battleImages[1], damageTexts[i].x - damageTexts[i].shift,
						damageTexts[i].y + 5,
						battleImages[1].getWidth() / 10, battleImages[1].getHeight(), String.valueOf(damageTexts[i].value));
				// Once the text's right end clears the 5 px margin, it is pinned there and earlier
				// slots take the next slot's position and value. Otherwise it slides left 25+i*5
				// px more.
				if (damageTexts[i].x + battleImages[0].getWidth() + String.valueOf(damageTexts[i].value).length()
						* battleImages[1].getWidth() / 10 + 2 - damageTexts[i].shift <= Display2.width - 5) {
					damageTexts[i].x = Display2.width - 5 - (String.valueOf(damageTexts[i].value).length()
							* battleImages[1].getWidth() / 10 + 2 - damageTexts[i].shift + battleImages[0].getWidth());
					for (int j = 0; j < i; j++) {
						damageTexts[j].x = damageTexts[j + 1].x;
						damageTexts[j].value = damageTexts[j + 1].value;
					}
					if (i != 0)
						damageTexts[i].active = false;
				} else {
					damageTexts[i].shift += 25 + i * 5;
				}
			}
		}
	}
	private void drawMapUp(Graphics g) {
		if (bulletImage == null) {
			bulletImage = Draw.loadImage("/Battle/mapup.png");
		}
		g.drawImage(bulletImage, Display2.width - 10 + mapUpOffset,
				Display2.height / 2 - bulletImage.getHeight() - 20,
				Graphics.TOP | Graphics.RIGHT);
		// Cycles 0 to 5 to make the arrow bob.
		mapUpOffset++;
		if (mapUpOffset > 5)
			mapUpOffset = 0;
		if (!player2.skillActive && !player2.magicActive && !player2.busy
				&& player2.mapPos + player2.mapShift == frameSet && (player2.action != 2)) {
			if (!player2.leaving) {
				player2.leaving = true;
			}
		}
		if (player2.exited) {
			nextLevel();
		}
	}
	private void nextLevel() {
		scrollY = 0;
		timeLeft = 99;
		// levelIndex must advance before the wave lookup. Resetting canFire sends the next frame
		// back to the loading screen.
		levelIndex++;
		showBar = false;
		enemyIds = Formation.waves(stageIndex)[levelIndex];
		resetBattle();
		killCount = 0;
		loadProgress = 0;
		frame = 0;
		cleared = false;
		canSpawn = true;
		allDead = false;
		canFire = false;
	}
	private void drawWinScreen(Graphics g) {
		if (!winShown) {
			if (bossImage == null) {
				bossImage = Draw.loadImage("/Battle/player/win/gamewin.png");
			}
			drawSpinImage(g, winFrame, 50, 0, bossImage,
					Display2.width / 2 - bossImage.getWidth() / 2,
					Display2.height / 2 - bossImage.getHeight() - 40, 6);
		} else {
			bossImage = null;
		}
		if (!paused && !winShown) {
			winFrame++;
			// winFrame is held at the spin total of 50. Exp is granted after revealDelay passes
			// 10, so 11 more frames.
			if (winFrame > 50) {
				winFrame = 50;
				if (revealDelay > 10) {
					winShown = true;
					// Integer division truncates toward zero, so a combo of 25 gives 15/5*10+10 =
					// 40, 7 gives 0+10 = 10, and 4 gives -1*10+10 = 0.
					if (BattleData.addExp(baseExp + deathCount * 50
							+ MathUtil.scale((comboCount - 10) / 5 * 10 + 10, 100, baseExp))) {
						leveledUp = true;
					}
					// Stage states and openStage change only for stageIndex below 4.
					if (stageIndex < 4) {
						BattleData.stageStates[BattleData.currentStage] = 1;
						BattleData.stageStates[BattleData.openStage] = 2;
						BattleData.openStage = BattleData.currentStage;
					}
					revealDelay = 0;
				} else
					revealDelay++;
			}
		}
		if (winShown) {
			drawResult(g);
		}
	}

}
