/*
 * Runs the player character as a static state machine for a vertical jumping game.
 * processCharacter advances one tick per call: it reads key states from Key.keyPressedArray and
 * moves c_x/c_y through squat, jump, trampoline, fly, fall, damage, die and float modes.
 * drawCharacter then renders the frame for the current mode from Device.characterData and stores
 * that frame's size in c_w/c_h. Mode changes are requested through c_modeWanted and take effect at
 * the start of the next processCharacter, except in rebound and reboundLeft, which also set c_mode
 * directly. Each tick also moves the lock-on bullets and leaf particles and recomputes the screen
 * coordinates sx/sy that the fall-off-screen checks read.
 */
package qg.code;

import java.util.Vector;

import qg.j2me.Graphics;
import qg.j2me.Image;

public class Character {

	// 角色状态
	public static final byte C_STAND = 0;
	/**
	 * Each SQUAT2 mode steps to its SQUAT1 mode, and each SQUAT1 mode steps to its launch mode
	 * (C_JUMP_1 or C_TRAMPOLINE), one tick per step.
	 */
	public static final byte C_NORMAL_SQUAT1 = 1;
	public static final byte C_NORMAL_SQUAT2 = 2;
	public static final byte C_TRAMPOLINE_SQUAT1 = 3;
	public static final byte C_TRAMPOLINE_SQUAT2 = 4;
	public static final byte C_JUMP_1 = 5;
	public static final byte C_JUMP_2 = 6;
	public static final byte C_TRAMPOLINE = 8;
	public static final byte C_FLY = 9;
	public static final byte C_FALLDOWN = 10;
	public static final byte C_DAMAGE = 11;
	public static final byte C_DIE = 12;
	public static final byte C_FLOAT = 13;

	public static Image imgCharacter;
	/**
	 * Counts the ticks spent in the current mode; every mode change resets it to 0, so a mode's
	 * one-time setup runs on the tick where it becomes 1.
	 */
	public static int C_FRAME;

	/**
	 * 0 faces left and 1 faces right, as processHMove sets it; drawing uses face * 9 as the row
	 * offset, so each C_IDX has 9 frame rows per facing.
	 */
	public static int face;
	// 角色位置
	public static int c_x;
	public static int c_y;
	public static int c_w;
	public static int c_h;
	/**
	 * zx/zy are c_x/c_y after MainCanvas.getzoomX/getzoomY; sx equals zx and sy is zy made
	 * screen-relative, and both are recomputed at the end of each tick and again before drawing.
	 */
	public static int zx;
	public static int zy;
	public static int sx;
	public static int sy;
	/**
	 * Leaf particles spawned on the first tick of C_DAMAGE; removeLeaf sets this to null once
	 * every leaf has dropped below the screen.
	 */
	public static Leaf[] leafArray;
	/**
	 * showLeaf drops by 10 on each hit, floored at 0; a hit that arrives while it is already 0
	 * sends the character to C_DIE.
	 */
	public static short leafCount, showLeaf;
	public static boolean addLifeOnce, freezingCharacter;
	public static boolean floatOnce;
	public static short c_mode;
	public static short Atk = 10;
	/**
	 * Mode requested for the next tick; processCharacter copies it into c_mode before doing
	 * anything else.
	 */
	public static short c_modeWanted;
	public static String getScore = "";
	/**
	 * Score popup state for drawGetScore: getScoreTime counts down once per draw, and the popup
	 * anchors when the count first drops to getScoreMaxTime - 1.
	 */
	public static int getScoreTime, getScoreInertia, getScoreX, getScoreY, getScoreMaxTime = 30;
	public static Vector aimVector = new Vector();
	public static Vector bulletVector = new Vector();
	// 结算成绩
	public static int timeScore, lastScore, accumulationScore, stageScore, resultTimeScore;
	public static int getMedal, getEnemy;
	public static int showScore;
	public static int[] scoreArray = new int[16];
	public static int damageTime;// 受伤的无敌时间
	/**
	 * Copied into leaveTime by every reset.
	 */
	public static int TOTAL_TIME = 300;
	public static int TIME_TOTAL_SCORE = 12000;
	public static int showBonusTime = -1;
	public static short life = 3;
	public static short CUR_RP = -1;
	/**
	 * Number of ticks a held direction key must wait before it gives fast movement; also the value
	 * a released key or a rebound writes into the move counters.
	 */
	private static int forbidTime = 8;
	/**
	 * Per-direction countdowns: while one is 0, a held key (state 2) moves at speed 4; otherwise
	 * each held tick decrements it.
	 */
	public static int continuousLMove = forbidTime, continuousRMove = forbidTime;
	/**
	 * xmove is horizontal speed in logical units per tick; inertia is vertical speed, negative
	 * while rising, because each tick adds it to c_y.
	 */
	public static int xmove, inertia, leaveTime;
	/**
	 * Launch speeds for each airborne mode; the larger the magnitude, the higher the rise before
	 * the speed passes 1 and the mode switches to C_FALLDOWN.
	 */
	public static int INERTIA_FLY = -19, INERTIA_TRAMPOLINE = -13, INERTIA_JUMP = -9, INERTIA_JUMP_2 = -5,
			INERTIA_DAMAGE = -6;
	/**
	 * When set, the next processHMove ignores keys and applies no xmove, then clears the flag;
	 * only the edge clamp still runs.
	 */
	public static boolean forbidHMove;
	/**
	 * Extra jumps used since the last jump, trampoline or fly launch; processJump2 compares it
	 * against the allowance and drawCharacter picks the effect sprite from it.
	 */
	private static short flag_jump_2;
	/**
	 * Countdown decremented every tick; while it is positive, C_IDX 0 gets two extra jumps, C_IDX
	 * 1 jumps at -11 and C_IDX 3 fires lock-on bullets.
	 */
	public static int lightTime;
	public static int bonus, floorIdx;
	/**
	 * Selects the row set in Device.characterData and the lightTime behaviour described above.
	 */
	public static short C_IDX;

	/**
	 * Unlike setCharacterNotClean, this also clears the leaf and score counters.
	 */
	public static void setCharacter(byte cstate, int face, int x, int y) {
		leafCount = 0;
		showLeaf = 0;
		showScore = 0;
		// leafCount, showLeaf and showScore are already zeroed, so the shared reset starts from
		// empty counters.
		setCharacterNotClean(cstate, face, x, y);
	}

	/**
	 * Resets mode, frame, facing, position, velocities, leaveTime and the power flags, and empties
	 * both bullet lists together; lives, the leaf counters, damageTime and flag_jump_2 keep their
	 * values.
	 */
	public static void setCharacterNotClean(byte cstate, int face, int x, int y) {
		addLifeOnce = true;
		freezingCharacter = false;
		floatOnce = true;
		lightTime = 0;

		xmove = 0;
		c_mode = cstate;
		c_modeWanted = cstate;
		C_FRAME = 0;
		Character.face = face;
		c_x = x;
		c_y = y;
		leaveTime = TOTAL_TIME;
		inertia = 0;
		bulletVector.removeAllElements();
		aimVector.removeAllElements();
	}

	/**
	 * Restores lives and CUR_RP only; position and mode are left to the setCharacter methods.
	 */
	public static void afresh() {
		life = 3;
		CUR_RP = -1;
	}

	/**
	 * Advances the character one tick. Because c_modeWanted is applied first, a mode requested
	 * during this tick runs from the next one, with C_FRAME at 0 so that its setup sees frame 1.
	 */
	public static void processCharacter() {
		c_mode = c_modeWanted;
		// Both counters go on decreasing past zero; every check against them tests for a value
		// above 0.
		damageTime--;
		lightTime--;
		switch (c_mode) {
		case C_STAND: {
			checkMoveFlag();
		}
			break;
		// Holds the squat for one tick; C_FRAME is left at 0 so C_JUMP_1 runs its launch tick
		// next.
		case C_NORMAL_SQUAT1: {
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			c_modeWanted = C_JUMP_1;
		}
			break;
		case C_NORMAL_SQUAT2: {
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			// Zeroing xmove here stops any horizontal drift before the squat.
			xmove = 0;
			c_modeWanted = C_NORMAL_SQUAT1;
		}
			break;
		case C_TRAMPOLINE_SQUAT1: {
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			c_modeWanted = C_TRAMPOLINE;
		}
			break;
		case C_TRAMPOLINE_SQUAT2: {
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			xmove = 0;
			c_modeWanted = C_TRAMPOLINE_SQUAT1;
		}
			break;
		// Trace with INERTIA_JUMP -9: frame 1 moves -9; frame 2 moves -9 again, because the
		// increment starts at frame 3; then -8, -7 and so on up to +2, which passes 1 and hands
		// off to C_FALLDOWN with inertia 2.
		case C_JUMP_1: {
			shoot();
			C_FRAME++;
			if (C_FRAME == 1) {// 第一帧要处理的事件
				if(C_IDX==1){
					MainCanvas.playSE(MySound.myyjump);
				}else {
					if(floorIdx ==1){
						MainCanvas.playSE(MySound.yisui);
					}else {
						MainCanvas.playSE(MySound.jump);
					}
				}
				checkMoveFlag();
				flag_jump_2 = 0;
				// C_IDX 1 with lightTime above 0 launches at -11 instead of -9, so it rises
				// higher.
				if (C_IDX == 1 && lightTime > 0) {
					inertia = -11;
				} else {
					inertia = INERTIA_JUMP;
				}
				c_y += inertia;
				// The break skips horizontal movement and the extra-jump check on the launch tick.
				break;
			}
			processHMove();
			// processJump2 returns true once it has started an extra jump and already moved c_y,
			// so the normal rise is skipped for that tick.
			if (!processJump2()) {// 第二段跳事件
				if (C_FRAME > 2) {
					inertia++;
				}
				c_y += inertia;
				if (inertia > 1) {
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
		}
			break;
		case C_JUMP_2: {
			shoot();
			C_FRAME++;
			processHMove();
			// The second extra jump (flag_jump_2 is 2) launches at -7 rather than -5. Since
			// processJump2 requires inertia above -5, no further jump can start on this same tick.
			if (C_FRAME == 1) {// 第一帧要处理的事件
				inertia = INERTIA_JUMP_2;
				if (flag_jump_2 == 2)
					inertia = -7;
			}
			if (!processJump2()) {// 第二段跳事件
				c_y += inertia;
				inertia++;
				if (inertia > 1) {
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
		}
			break;
		case C_TRAMPOLINE: {
			shoot();
			C_FRAME++;
			processHMove();
			// Same launch pattern as C_JUMP_1, but at -13 with the trampoline sound; frames 1 and
			// 2 both rise 13.
			if (C_FRAME == 1) {
				MainCanvas.playSE(MySound.trampoline);
				flag_jump_2 = 0;
				inertia = INERTIA_TRAMPOLINE;
				c_y += inertia;
				break;
			}
			if (!processJump2()) {// 第二段跳事件
				if (C_FRAME > 2) {
					inertia++;
				}
				c_y += inertia;
				if (inertia > 1) {
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
		}
			break;
		case C_FLY: {
			shoot();
			processHMove();
			C_FRAME++;
			// The fly launch moves -19 and pre-increments to -18, so unlike the jump it starts
			// slowing from the second tick.
			if (C_FRAME == 1) {
				flag_jump_2 = 0;
				inertia = INERTIA_FLY;
				c_y += inertia;
				inertia++;
				break;
			}
			if (!processJump2()) {// 第二段跳事件
				c_y += inertia;
				inertia++;
				if (inertia > 1) {
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
		}
			break;
		// Falling can still trigger an extra jump, because inertia is already above -5 whenever an
		// allowance remains.
		case C_FALLDOWN: {
			shoot();
			C_FRAME++;
			processHMove();
			if (!processJump2()) {// 第二段跳事件
				if (C_FRAME == 1) {
					inertia++;
					c_y += inertia;
					break;
				}

				// Speed is capped at 7 units per tick. Leaving the screen is judged from sy, which
				// was set at the end of the previous tick.
				inertia++;
				if (inertia > 7) {
					inertia = 7;
				}
				c_y += inertia;
				if (sy > Device.SC_HEIGHT + 20) {
					C_FRAME = 0;
					c_modeWanted = C_DIE;
				}
			}
		}
			break;
		case C_DAMAGE: {
			C_FRAME++;
			processHMove();
			// Entry tick: plays the sound numbered C_IDX, vibrates the phone, grants 50 ticks of
			// damageTime and spawns leaves at sx, sy. For example, showLeaf 14 spawns 10 leaves
			// and leaves 4; showLeaf 4 spawns 4 leaves and leaves 0; showLeaf 0 goes to C_DIE.
			if (C_FRAME == 1) {// 开始摔倒
				MainCanvas.playSE(C_IDX);
				Tool.vibratePhone();
				damageTime = 50;
				inertia = INERTIA_DAMAGE;
				if (showLeaf >= 10) {
					leafArray = new Leaf[10];
				} else if (showLeaf > 0) {
					leafArray = new Leaf[4];
				}
				if (leafArray != null) {
					for (int i = 0; i < leafArray.length; i++) {
						leafArray[i] = new Leaf(sx, sy);
					}
				}
				if (showLeaf == 0) {
					C_FRAME = 0;
					c_modeWanted = C_DIE;
				} else {
					showLeaf -= 10;
					if (showLeaf < 0) {
						showLeaf = 0;
					}
				}
				break;
			}
			{// 摔倒
				// After the entry tick the character falls from -6 with speed capped at 7, and
				// falling off the screen also leads to C_DIE.
				inertia++;
				if (inertia > 7) {
					inertia = 7;
				}
				c_y += inertia;
				if (sy > Device.SC_HEIGHT + 20) {
					C_FRAME = 0;
					c_modeWanted = C_DIE;
				}
			}
			break;
		}
		case C_DIE: {
			C_FRAME++;
			// The first tick only sets an upward speed of -13; the character then rises and falls.
			// The off-screen check runs only while the speed sits at its cap of 7, and it costs
			// one life (never below 0) and calls MainCanvas.wantedState.
			if (C_FRAME == 1) {
				inertia = INERTIA_TRAMPOLINE;
				break;
			}
			{// 摔倒
				inertia++;
				if (inertia > 7) {
					inertia = 7;
					if (sy > Device.SC_HEIGHT + 20) {
						C_FRAME = 0;
						life--;
						if (life <= 0) {
							life = 0;
						}
						MainCanvas.wantedState((byte) 20, true);
					}
				}
				c_y += inertia;
			}
			break;
		}
		case C_FLOAT: {
			C_FRAME++;
			processHMove();
			{// 飘
				// Rises 5 per tick with horizontal control but no shooting or extra jumps; it
				// switches to C_FALLDOWN once MainCanvas.ene5 exists and CAMERA_Y is at most a
				// quarter of the screen height.
				c_y -= 5;
				if (MainCanvas.ene5 != null && MainCanvas.CAMERA_Y <= Device.SC_HEIGHT / 4) {
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
			break;
		}
		}
		// Leaves advance in every mode, and the array is dropped once all of them are below the
		// screen.
		doLeaf();
		removeLeaf();
		// Recomputed after movement, so the next tick's checks against sy see this tick's
		// position.
		zx = MainCanvas.getzoomX(c_x);
		zy = MainCanvas.getzoomY(c_y);
		sx = zx;
		sy = MainCanvas.getScreenRelativeY(zy);
	}

	private static void doLeaf() {
		if (leafArray != null) {
			for (int i = 0; i < leafArray.length; i++) {
				if (leafArray[i] != null) {
					leafArray[i].processLeaf();
				}
			}
		}
	}

	/**
	 * Returns early while any leaf is still above SC_HEIGHT + 30; only when none is does it clear
	 * the array.
	 */
	private static void removeLeaf() {
		if (leafArray != null) {
			for (int i = 0; i < leafArray.length; i++) {
				if (leafArray[i] != null && leafArray[i].getXY()[1] < Device.SC_HEIGHT + 30) {
					return;
				}
			}
		}
		leafArray = null;
	}

	/**
	 * 连续跳
	 */
	private static boolean processJump2() {
		// The allowance is one extra jump, or two for C_IDX 0 while lightTime is above 0.
		int count = 1;
		if (C_IDX == 0 && lightTime > 0) {
			count = 2;
		}
		// Needs a fresh press (key state 1) of OK, UP, 1 or 3, plus inertia above -5. During a -9
		// jump, for example, the press is ignored until inertia reaches -4.
		if (flag_jump_2 < count && (Key.keyPressedArray[Key.KOK] == 1 || Key.keyPressedArray[Key.KUP] == 1
				|| Key.keyPressedArray[Key.KNUM1] == 1 || Key.keyPressedArray[Key.KNUM3] == 1)
				&& inertia > INERTIA_JUMP_2) {
			MainCanvas.playSE(MySound.jump2);
			flag_jump_2++;
			C_FRAME = 0;
			c_modeWanted = C_JUMP_2;
			// Moves up 5 right away; C_JUMP_2's first tick then sets the new inertia.
			c_y += INERTIA_JUMP_2;
			return true;
		}
		return false;
	}

	private static void shoot() {
		// C_IDX 为 3 且处于发光状态时，锁定屏幕内的敌人并发射子弹
		if (C_IDX == 3 && lightTime > 0) {
			// Targets enemies whose index is between 10 and 16 inclusive and that are on screen
			// with a margin of SC_HEIGHT / 10. The aimed flag gives each enemy at most one bullet.
			for (int i = 0; i < MainCanvas.enemyArray.length; i++) {
				if (MainCanvas.enemyArray[i] != null && MainCanvas.enemyArray[i].index >= 10
						&& MainCanvas.enemyArray[i].index <= 16
						&& MainCanvas.enemyArray[i].isInTheScreen(Device.SC_HEIGHT / 10, 0)
						&& !MainCanvas.enemyArray[i].aimed) {

					MainCanvas.enemyArray[i].aimed = true;
					aimVector.addElement(MainCanvas.enemyArray[i]);
					bulletVector.addElement(new Bullet(c_x, c_y));
				}

			}
		}
		// bulletVector and aimVector are parallel lists: the bullet at index i always flies at the
		// enemy at index i. They must be added to together and cleared together, as
		// setCharacterNotClean does.
		for (int i = 0; i < bulletVector.size(); i++) {
			Bullet b = (Bullet) bulletVector.elementAt(i);
			if (!b.destroyed) {
				Enemy en = (Enemy) aimVector.elementAt(i);
				// The enemy's pixel size is converted into the 128-unit logical space. For
				// example, with w 40 on a 176-wide screen, 40 / 2 * 128 / 176 gives 14, so the
				// bullet aims 14 units right of e_x.
				b.move(en.e_x + en.w / 2 * 128 / Device.SC_WIDTH, en.e_y + en.h / 2 * 128 / Device.SC_HEIGHT);
				// The hit box reaches 5 units left of and above the enemy's origin. Only an enemy
				// in state 0 takes the hit; a spent bullet is only flagged destroyed, so the two
				// lists stay aligned by index.
				if (b.bu_x > en.e_x - 5 && b.bu_x < en.e_x + en.w * 128 / Device.SC_WIDTH && b.bu_y > en.e_y - 5
						&& b.bu_y < en.e_y + en.h * 128 / Device.SC_HEIGHT) {
					if (en.state == 0) {
						en.beCollisioned();
						b.destroyed = true;
					}
				}
			}
		}
	}

	private static void drawBullet(Graphics g) {
		for (int i = 0; i < bulletVector.size(); i++) {
			Bullet b = (Bullet) bulletVector.elementAt(i);
			if (!b.destroyed) {
				b.draw(g);
			}
		}
	}

	/**
	 * Sends the character back at speed 6, opposite to its current horizontal direction (zero
	 * counts as leftward, so it goes right), and enters C_JUMP_2 at once with C_FRAME 0, so the
	 * next tick runs its launch setup.
	 */
	public static void rebound() {
		if (xmove > 0) {
			forbidHMove = true;
			C_FRAME = 0;
			c_modeWanted = C_JUMP_2;
			c_mode = C_JUMP_2;

			xmove = -6;
			// forbidHMove makes the next processHMove skip key input so the push is not
			// overwritten. Resetting the counter for the direction being left stops a held key
			// there from giving speed 4 straight away.
			continuousRMove = forbidTime;
		} else {
			forbidHMove = true;
			C_FRAME = 0;
			c_modeWanted = C_JUMP_2;
			c_mode = C_JUMP_2;

			xmove = 6;
			continuousLMove = forbidTime;
		}
	}

	/**
	 * Same as the rightward-moving branch of rebound, but taken unconditionally.
	 */
	public static void reboundLeft() {
		forbidHMove = true;
		C_FRAME = 0;
		c_modeWanted = C_JUMP_2;
		c_mode = C_JUMP_2;

		xmove = -6;
		continuousRMove = forbidTime;

	}

	/**
	 * Used on the ground and in squat states: a fresh press zeroes the counter, so holding that
	 * key gives speed 4 at once once airborne.
	 */
	private static void checkMoveFlag() {
		if (Key.keyPressedArray[Key.KLEFT] == 1 || Key.keyPressedArray[Key.KNUM1] == 1) {
			continuousLMove = 0;
		}
		if (Key.keyPressedArray[Key.KRIGHT] == 1 || Key.keyPressedArray[Key.KNUM3] == 1) {
			continuousRMove = 0;
		}
	}

	/**
	 * A fresh press sets speed 2 and zeroes the counter; a held key gives speed 4 while the
	 * counter is 0, and a release resets it to forbidTime. After c_x moves, speed decays by 1
	 * toward 0 on even CLK ticks, so a rebound's 6 fades over about 12 ticks.
	 */
	private static void processHMove() {
		if (!forbidHMove) {
			if (Key.keyPressedArray[Key.KLEFT] == -1 || Key.keyPressedArray[Key.KNUM1] == -1) {
				continuousLMove = forbidTime;
			}
			if (Key.keyPressedArray[Key.KRIGHT] == -1 || Key.keyPressedArray[Key.KNUM3] == -1) {
				continuousRMove = forbidTime;
			}
			if (Key.keyPressedArray[Key.KLEFT] == 1 || Key.keyPressedArray[Key.KNUM1] == 1) {
				face = 0;
				xmove = -2;
				continuousLMove = 0;
			}
			if (Key.keyPressedArray[Key.KLEFT] == 2 || Key.keyPressedArray[Key.KNUM1] == 2) {
				if (continuousLMove <= 0) {
					face = 0;
					xmove = -4;
				} else {
					continuousLMove--;
				}
			}
			if (Key.keyPressedArray[Key.KRIGHT] == 1 || Key.keyPressedArray[Key.KNUM3] == 1) {
				face = 1;
				xmove = 2;
				continuousRMove = 0;
			}
			if (Key.keyPressedArray[Key.KRIGHT] == 2 || Key.keyPressedArray[Key.KNUM3] == 2) {
				if (continuousRMove <= 0) {
					face = 1;
					xmove = 4;
				} else {
					continuousRMove--;
				}
			}

			c_x += xmove;
			if (xmove > 0) {
				if (MainCanvas.CLK % 2 == 0) {
					xmove--;
				}
			} else if (xmove < 0) {
				if (MainCanvas.CLK % 2 == 0) {
					xmove++;
				}
			}
		}
		forbidHMove = false;

		// The clamp to 5..123 runs even on a tick where movement was forbidden.
		if (c_x <= 5) {
			c_x = 5;
		} else if (c_x >= 123) {
			c_x = 123;
		}

	}

	/**
	 * Recomputes sx/sy because the camera may have moved since the last tick. Frame rows are 0
	 * stand, 3 squat, 5/8/7 cycling for jump, trampoline and float, 2 fall, 4 damage and 6 die;
	 * C_FLY uses row 1 until inertia passes -9.
	 */
	public static void drawCharacter(Graphics g) {
		zx = MainCanvas.getzoomX(c_x);
		zy = MainCanvas.getzoomY(c_y);
		sx = zx;
		sy = MainCanvas.getScreenRelativeY(zy);
		if (lightTime > 0 && MainCanvas.imgp27 != null) {
			int imgh = MainCanvas.imgp27.getHeight() / 4;
			// The sheet is four equal strips, and CLK % 4 picks the strip for this frame.
			Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp27, sx, sy + 5, 0, imgh * (MainCanvas.CLK % 4),
					MainCanvas.imgp27.getWidth(), imgh);
		}
		switch (c_mode) {
		case C_STAND: {
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
					Device.characterData[C_IDX][face * 9 + 0][0], Device.characterData[C_IDX][face * 9 + 0][1],
					Device.characterData[C_IDX][face * 9 + 0][2], Device.characterData[C_IDX][face * 9 + 0][3]);
			c_w = Device.characterData[C_IDX][face * 9 + 0][2];
			c_h = Device.characterData[C_IDX][face * 9 + 0][3];
		}
			break;
		case C_NORMAL_SQUAT1:
		case C_NORMAL_SQUAT2:
		case C_TRAMPOLINE_SQUAT1:
		case C_TRAMPOLINE_SQUAT2: {
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
					Device.characterData[C_IDX][face * 9 + 3][0], Device.characterData[C_IDX][face * 9 + 3][1],
					Device.characterData[C_IDX][face * 9 + 3][2], Device.characterData[C_IDX][face * 9 + 3][3]);
			c_w = Device.characterData[C_IDX][face * 9 + 3][2];
			c_h = Device.characterData[C_IDX][face * 9 + 3][3];
		}
			break;
		case C_JUMP_1:
		case C_JUMP_2:
		case C_TRAMPOLINE: {
			// Cycles rows 5, 8, 7 as C_FRAME advances.
			switch (C_FRAME % 3) {
			case 0:
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 5][0], Device.characterData[C_IDX][face * 9 + 5][1],
						Device.characterData[C_IDX][face * 9 + 5][2], Device.characterData[C_IDX][face * 9 + 5][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 5][2];
				c_h = Device.characterData[C_IDX][face * 9 + 5][3];

				break;
			case 1:
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 8][0], Device.characterData[C_IDX][face * 9 + 8][1],
						Device.characterData[C_IDX][face * 9 + 8][2], Device.characterData[C_IDX][face * 9 + 8][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 8][2];
				c_h = Device.characterData[C_IDX][face * 9 + 8][3];

				break;
			case 2:
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 7][0], Device.characterData[C_IDX][face * 9 + 7][1],
						Device.characterData[C_IDX][face * 9 + 7][2], Device.characterData[C_IDX][face * 9 + 7][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 7][2];
				c_h = Device.characterData[C_IDX][face * 9 + 7][3];

				break;
			}
		}
			break;
		case C_FLY: {
			if (inertia > INERTIA_JUMP) {
				switch (C_FRAME % 3) {
				case 0:
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
							Device.characterData[C_IDX][face * 9 + 5][0], Device.characterData[C_IDX][face * 9 + 5][1],
							Device.characterData[C_IDX][face * 9 + 5][2], Device.characterData[C_IDX][face * 9 + 5][3]);
					c_w = Device.characterData[C_IDX][face * 9 + 5][2];
					c_h = Device.characterData[C_IDX][face * 9 + 5][3];

					break;
				case 1:
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
							Device.characterData[C_IDX][face * 9 + 8][0], Device.characterData[C_IDX][face * 9 + 8][1],
							Device.characterData[C_IDX][face * 9 + 8][2], Device.characterData[C_IDX][face * 9 + 8][3]);
					c_w = Device.characterData[C_IDX][face * 9 + 8][2];
					c_h = Device.characterData[C_IDX][face * 9 + 8][3];

					break;
				case 2:
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
							Device.characterData[C_IDX][face * 9 + 7][0], Device.characterData[C_IDX][face * 9 + 7][1],
							Device.characterData[C_IDX][face * 9 + 7][2], Device.characterData[C_IDX][face * 9 + 7][3]);
					c_w = Device.characterData[C_IDX][face * 9 + 7][2];
					c_h = Device.characterData[C_IDX][face * 9 + 7][3];

					break;
				}
			} else {
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 1][0], Device.characterData[C_IDX][face * 9 + 1][1],
						Device.characterData[C_IDX][face * 9 + 1][2], Device.characterData[C_IDX][face * 9 + 1][3]);
			}
			// C_FLY always reports row 1's size, even while the cycling rows are drawn.
			c_w = Device.characterData[C_IDX][face * 9 + 1][2];
			c_h = Device.characterData[C_IDX][face * 9 + 1][3];
		}
			break;
		case C_FALLDOWN: {
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
					Device.characterData[C_IDX][face * 9 + 2][0], Device.characterData[C_IDX][face * 9 + 2][1],
					Device.characterData[C_IDX][face * 9 + 2][2], Device.characterData[C_IDX][face * 9 + 2][3]);
			c_w = Device.characterData[C_IDX][face * 9 + 2][2];
			c_h = Device.characterData[C_IDX][face * 9 + 2][3];
		}
			break;
		case C_DAMAGE: {
			// Drawn only on even, positive damageTime, so the sprite blinks; on skipped frames
			// c_w/c_h keep their previous values.
			if (damageTime > 0 && damageTime % 2 == 0) {
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 4][0], Device.characterData[C_IDX][face * 9 + 4][1],
						Device.characterData[C_IDX][face * 9 + 4][2], Device.characterData[C_IDX][face * 9 + 4][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 4][2];
				c_h = Device.characterData[C_IDX][face * 9 + 4][3];
			}
		}
			break;
		case C_DIE: {
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
					Device.characterData[C_IDX][face * 9 + 6][0], Device.characterData[C_IDX][face * 9 + 6][1],
					Device.characterData[C_IDX][face * 9 + 6][2], Device.characterData[C_IDX][face * 9 + 6][3]);
			c_w = Device.characterData[C_IDX][face * 9 + 6][2];
			c_h = Device.characterData[C_IDX][face * 9 + 6][3];
		}
			break;
		case C_FLOAT: {
			switch (C_FRAME % 3) {
			case 0:
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 5][0], Device.characterData[C_IDX][face * 9 + 5][1],
						Device.characterData[C_IDX][face * 9 + 5][2], Device.characterData[C_IDX][face * 9 + 5][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 5][2];
				c_h = Device.characterData[C_IDX][face * 9 + 5][3];

				break;
			case 1:
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 8][0], Device.characterData[C_IDX][face * 9 + 8][1],
						Device.characterData[C_IDX][face * 9 + 8][2], Device.characterData[C_IDX][face * 9 + 8][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 8][2];
				c_h = Device.characterData[C_IDX][face * 9 + 8][3];

				break;
			case 2:
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy,
						Device.characterData[C_IDX][face * 9 + 7][0], Device.characterData[C_IDX][face * 9 + 7][1],
						Device.characterData[C_IDX][face * 9 + 7][2], Device.characterData[C_IDX][face * 9 + 7][3]);
				c_w = Device.characterData[C_IDX][face * 9 + 7][2];
				c_h = Device.characterData[C_IDX][face * 9 + 7][3];

				break;
			}

		}
			break;
		}
		// Leaves are drawn over the character sprite.
		if (leafArray != null) {
			for (int i = 0; i < leafArray.length; i++) {
				if (leafArray[i] != null) {
					leafArray[i].drawLeaf(g);
				}
			}
		}
		if (lightTime > 0 && MainCanvas.imgp28 != null) {
			// On 176-wide screens the sheet has two strips, switching every 2 ticks via CLK / 2 %
			// 2; other widths use four strips.
			if (Device.SC_WIDTH == 176) {
				int imgh = MainCanvas.imgp28.getHeight() / 2;
				Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp28, sx, sy + 5, 0,
						imgh * (MainCanvas.CLK / 2 % 2), MainCanvas.imgp28.getWidth(), imgh);
			} else {
				int imgh = MainCanvas.imgp28.getHeight() / 4;
				Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp28, sx, sy + 5, 0,
						imgh * (MainCanvas.CLK % 4), MainCanvas.imgp28.getWidth(), imgh);
			}
		}
		// Effect for extra jumps: imgp29 while flag_jump_2 is 0 or 1 and imgp30 when it is 2;
		// apart from imgp29 on 176-wide screens, the sheets split into two columns chosen by face.
		if (c_mode == C_JUMP_2) {
			if (flag_jump_2 == 0 || flag_jump_2 == 1) {
				if (MainCanvas.imgp29 != null) {
					if (Device.SC_WIDTH == 176) {
						int imgw = MainCanvas.imgp29.getWidth();
						int imgh = MainCanvas.imgp29.getHeight() / 2;
						Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp29, sx, sy + 5, 0,
								imgh * (MainCanvas.CLK / 2 % 2), imgw, imgh);
					} else {
						int imgw = MainCanvas.imgp29.getWidth() / 2;
						int imgh = MainCanvas.imgp29.getHeight() / 4;
						Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp29, sx, sy + 5, face * imgw,
								imgh * (MainCanvas.CLK % 4), imgw, imgh);
					}
				}
			} else if (flag_jump_2 == 2) {
				if (MainCanvas.imgp30 != null) {
					int imgh = MainCanvas.imgp30.getHeight() / 4;
					int imgw = MainCanvas.imgp30.getWidth() / 2;
					Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp30, sx, sy + 5, face * imgw,
							imgh * (MainCanvas.CLK % 4), imgw, imgh);
				}
			}
		}
		drawBullet(g);
		// The popup is anchored 26 pixels above the character's base.
		drawGetScore(g, sx, sy - 26);
	}

	/**
	 * Each draw decrements the timer. When it reaches getScoreMaxTime - 1, the popup anchors at x,
	 * y with speed -20 and then gains 5 per draw, giving offsets -20, -35, -45, -50, -50, -45 as
	 * it arcs. Each glyph is 13 pixels wide; text that would overflow is right-aligned 10 pixels
	 * from the edge. Once the popup drops below the screen, getMedal and getEnemy are cleared.
	 */
	private static void drawGetScore(Graphics g, int x, int y) {
		getScoreTime--;
		int len = getScore.length();
		int w = len * 13;
		if (getScoreTime == getScoreMaxTime - 1) {
			getScoreInertia = -20;
			getScoreX = x;
			getScoreY = y;
		}
		getScoreY += getScoreInertia;
		getScoreInertia += 5;
		if (getScoreTime > 0) {
			if (getScoreX + w > Device.SC_WIDTH) {
				Tool.drawBmf(MainCanvas.imgBmf4, Constant.bmfText4, g, getScore, Device.SC_WIDTH - w - 10,
						getScoreY, 13, 21, 11, 0, 20, 0);
			} else {
				Tool.drawBmf(MainCanvas.imgBmf4, Constant.bmfText4, g, getScore, getScoreX - 6,
						getScoreY, 13, 21, 11, 0, 20, 0);
			}
		}
		if (getScoreY > Device.SC_HEIGHT) {
			getMedal = 0;
			getEnemy = 0;
		}
	}
}
