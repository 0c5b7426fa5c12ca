/*
 * Models one level object whose behaviour is chosen by its index. Each frame processEnemy compares
 * the character's static position and mode in Character with this object's box and reacts: it
 * lands, bounces or damages the character, pays a bonus or medal, grants a power-up, or knocks the
 * object away. drawEnemy and drawEnemyUpperLayer then paint the object in two passes, keyed by the
 * same index and state. Positions stay in logic coordinates and pass through the MainCanvas zoom
 * and screen-offset helpers, both for the visibility test and for drawing. The fields time, once
 * and state carry progress from processEnemy to the draw methods, while two static fields are
 * shared by all instances: the character's rescaled size and collisionRPFloor.
 */
package qg.code;

import qg.j2me.Graphics;
import qg.j2me.Image;

public class Enemy
{
	/**
	 * Per-instance frame counter whose meaning depends on index: indices 1, 3, 4 and 5 count it
	 * down after a hit to step a short animation, while 7, 8, 9, 10 to 16 and 18 count it up each
	 * processed frame to pick frames and time state changes.
	 */
	private int time;
	
	/**
	 * e_x value, and it's the logic x
	 */
	public short e_x;
	/**
	 * Spawn x; together with a positive attribute it marks the two ends of the range patrolled by
	 * processMove.
	 */
	private short startx;
	
	/**
	 * e_y value, and it' the logic y
	 */
	public short e_y;
	
	/**
	 * enemy's mode index
	 */
	public byte index;
	
	/**
	 * enemy and image's width
	 */
	public short w;
	
	/**
	 * enemy and image's height
	 */
	public short h;
	
	/**
	 * the enemy's state 
	 * 0 - 记录敌人的状态，当前是以播动画为主
	 * 1 - 敌人被碰撞，处于下落的状态
	 * 2 - 敌人处于隐藏状态
	 */
	public byte state = 0;
	
	/**
	 * the linetype's value
	 */
	public short attribute;
	
	
	/**
	 * Multi-use flag: for indices 0, 4, 5 and 6 it lets a trigger or bonus fire only once; for 10
	 * to 16 beCollisioned clears it and it returns three frames later, and while it is false the
	 * upper pass draws the hit effect.
	 */
	private boolean once = true;
	private byte flagH = 0;
	
	private byte flagMove = 8;
	/**
	 * Sink depth applied to dy, and to the character's y, when the character lands on a platform
	 * or trampoline.
	 */
	private static byte DY_VALUE = 3;

	/**
	 * dy value, it will add the drawY , the know the drawY = y + gameoffy + dy;
	 */
	private byte dy = 0;
	
	/**
	 * the image 
	 */
	private Image img;
	
	/**
	 * Direction for processMove: 1 moves e_x right, 0 moves it left; indices 10 to 16 also use it
	 * to pick the sprite row, and after a hit it alternates with time % 2.
	 */
	private byte point;
	
	/**
	 * Character height and width, rescaled like zw and zh; they are static, so every instance sees
	 * the values written by the latest processEnemy call, and beCollisioned reads characterZW from
	 * there.
	 */
	private static int characterZH;
	private static int characterZW;
	/**
	 * Shared by all instances: set when the character lands on an index 0 platform tagged -2 or
	 * -3, cleared by an index 0 platform whenever the character is not squatting, and read by
	 * index 6 to start its animation.
	 */
	private static boolean collisionRPFloor;
	
	/**
	 * Point where the hit happened, so drawCollisionEffect stays in place while the object itself
	 * flies off.
	 */
	private short hitx;
	private short hity;
	/**
	 * Side the knocked-away object drifts to: 1 moves it right by 3 per frame, 0 moves it left.
	 */
	private byte fallPoint;
	/**
	 * Vertical speed after a hit; it starts at -12 and grows by 2 each frame.
	 */
	private int inertia;
	public boolean aimed;
	/**
	 * the constructor method
	 * @param xx  e_x
	 * @param yy  e_y
	 * @param idx index , it shows what enemy will be produced
	 * @param attr linetype's value
	 * @param image  image
	 */
	public Enemy(int xx, int yy, int idx, int attr, Image image)
	{
		e_x = (short) xx;
		startx = e_x;
		e_y = (short) yy;
		index = (byte) idx;
		// Size comes from the per-index table Device.eneData, so index must be a valid row of that
		// table.
		w = Device.eneData[index][0];
		h = Device.eneData[index][1];
		attribute =(short) attr ;
		img = image;
		// Starts moving toward the far end: rightward when attribute lies right of the spawn,
		// otherwise leftward.
		if (attribute > startx)
		{
			point = 1;
		} 
		else
		{
			point = 0;
		}
		if(index==7)
		{
			// Random starting phase for the index 7 frame cycle, which drawEnemy reads as time %
			// 8.
			time= Tool.getRandom(0, 3);
		}
		if(index==16)
		{
			// Index 16 is nudged by screen width: up 6 on a 320-wide screen, down 5 on a 360-wide
			// one, and unchanged otherwise.
			if(Device.SC_WIDTH==320)
			{
				e_y-=6;
			}else if(Device.SC_WIDTH==360)
			{
				e_y+=5;
			}
		}
		
	}
	//判断该敌人是否在场景中
	public boolean isInTheScreen(int upy ,int downy )
	{
		// Converts the logic y to screen space and tests it against a band widened by upy at the
		// top and downy at the bottom; with upy = -60 the object counts as visible up to h + 65
		// above the screen top.
		int zy= MainCanvas.getzoomY(e_y);
		int sy= MainCanvas.getScreenRelativeY(zy);
		return sy >= -h - 5+upy && sy <= Device.SC_HEIGHT+downy;
	}
	
	public void processEnemy()
	{
		// Objects outside this band are neither moved nor tested for collisions.
		if(isInTheScreen(-60, 0))
		{
			// Rescales sizes by 128 / screen width (or height) into the units e_x and the
			// character position use; on a 240-wide screen a w of 32 gives (32 << 7) / 240 = 17.
			int zw =(w<<7)/Device.SC_WIDTH;
			int zh =(h<<7)/Device.SC_HEIGHT;
			characterZW=(Character.c_w<<7)/Device.SC_WIDTH;
			characterZH=(Character.c_h<<7)/Device.SC_HEIGHT;
			
			// Patrol movement stops while the character is frozen, but the collision checks below
			// still run.
			if (!Character.freezingCharacter)
			{processMove();}
			
			switch (index)
			{
			case 0:
				// The platform stays sunk only while the character squats on it; otherwise it
				// springs back and the shared floor flag is cleared.
				if (Character.c_mode != Character.C_NORMAL_SQUAT2 && Character.c_mode != Character.C_NORMAL_SQUAT1)
				{
					dy = 0;
					collisionRPFloor = false;
				}
				// Landing test: the character is falling or damaged, its x lies on the platform
				// widened by a quarter of the character width on each side, and its feet are
				// between e_y and e_y + 8.
				if ((Character.c_mode == Character.C_FALLDOWN || Character.c_mode == Character.C_DAMAGE)
						&& Character.c_x > (e_x - (characterZW >> 2))
						&& Character.c_x < (e_x + zw + (characterZW >> 2))
						&& Character.c_y > e_y
						&& Character.c_y < (e_y + 8))
				{
					// Negative attribute values tag special platforms: -2 and -3 store the tag in
					// Character.CUR_RP and raise collisionRPFloor, while -10, -11 and -12 request
					// states 41, 42 and 44 once, only on stage 0 and only while the matching
					// Device.showTip entry is still 0.
					if (attribute == -2)
					{
						Character.CUR_RP = -2;
						collisionRPFloor = true;
					}
					else if (attribute == -3)
					{
						Character.CUR_RP = -3;
						collisionRPFloor = true;
					}
					else if (attribute == -10)
					{
						if (once)
						{
							once = false;
							if (MainCanvas.STAGE == 0
									&& Device.showTip[1] == 0)
							{
								MainCanvas.wantedState(
										(byte) 41, true);
							}
						}
					}
					else if (attribute == -11)
					{
						if (once)
						{
							once = false;
							if (MainCanvas.STAGE == 0
									&& Device.showTip[2] == 0)
							{
								MainCanvas.wantedState(
										(byte) 42, true);
							}
						}
					}
					else if (attribute == -12)
					{
						if (once)
						{
							once = false;
							if (MainCanvas.STAGE == 0
									&& Device.showTip[3] == 0)
							{
								MainCanvas.wantedState(
										(byte) 44, true);
							}
						}
					}
					// A frozen character stands at e_y + 1 with no sink; otherwise the platform
					// sinks by DY_VALUE and the character squats at e_y + 3 + 2 = e_y + 5.
					if (Character.freezingCharacter)
					{
						Character.C_FRAME = 0;
						Character.c_y = e_y + 1;
						Character.floorIdx = 0;
						Character.c_modeWanted = Character.C_STAND;
						Character.c_mode = Character.C_STAND;
					}
					else
					{
						dy = DY_VALUE;
						Character.C_FRAME = 0;
						Character.c_y = e_y + dy + 2; // 弹起
						Character.floorIdx = 0;
						Character.c_modeWanted = Character.C_NORMAL_SQUAT2;
						Character.c_mode = Character.C_NORMAL_SQUAT2;
					}

				}
				break;
			case 1:
				// Cooldown: a landing sets time to 49, and no new landing is accepted until time
				// counts back to 0; drawEnemy draws frame 0 at 49 and at 0 or below, frame 1 at 48
				// and frame 2 at 47.
				time--;
				if (Character.c_mode != Character.C_NORMAL_SQUAT2 && Character.c_mode != Character.C_NORMAL_SQUAT1)
				{
					dy = 0;
				}
				if ((time <= 0)
						&& (Character.c_mode == Character.C_FALLDOWN || Character.c_mode == Character.C_DAMAGE)
						&& Character.c_x > (e_x - (characterZW >> 2))
						&& Character.c_x < (e_x + zw + (characterZW >> 2))
						&& Character.c_y > e_y
						&& Character.c_y < (e_y + 8))
				{
					time = 49;
					dy = DY_VALUE;
					Character.C_FRAME = 0;
					Character.c_y = e_y + dy + 2; // 弹起
					// floorIdx records which platform type the character stands on: 1 here, 0 for
					// the plain platform.
					Character.floorIdx = 1;
					Character.c_modeWanted = Character.C_NORMAL_SQUAT2;
					Character.c_mode = Character.C_NORMAL_SQUAT2;
				}
				break;
			case 2:
				if (Character.c_mode != Character.C_NORMAL_SQUAT2 && Character.c_mode != Character.C_NORMAL_SQUAT1)
				{
					dy = 0;
				}
				if ((Character.c_mode == Character.C_FALLDOWN || Character.c_mode == Character.C_DAMAGE)
						&& Character.c_x > (e_x - (characterZW >> 2))
						&& Character.c_x < (e_x + zw + (characterZW >> 2))
						&& Character.c_y > e_y
						&& Character.c_y < (e_y + 8))
				{
					dy = DY_VALUE;
					Character.C_FRAME = 0;
					Character.c_y = e_y + dy + 2; // 弹起
					Character.floorIdx = 2;
					Character.c_modeWanted = Character.C_NORMAL_SQUAT2;
					Character.c_mode = Character.C_NORMAL_SQUAT2;
				}
				// Hit from below: only when damageTime and lightTime are both negative, the
				// character is rising or flying, and its head (c_y - characterZH) lies between e_y
				// - 5 and e_y + zh; the character is then moved to e_y - 2 and asked to enter
				// damage.
				if (Character.damageTime < 0
						&& Character.lightTime < 0
						&& (Character.c_mode == Character.C_TRAMPOLINE
								|| Character.c_mode == Character.C_FLY
								|| Character.c_mode == Character.C_JUMP_1 || Character.c_mode == Character.C_JUMP_2)
						&& Character.c_x > e_x
						&& Character.c_x <(e_x + zw)
						&& Character.c_y - characterZH < e_y + zh
						&& Character.c_y-characterZH > e_y - 5)
				{
					Character.c_y = e_y - 2; // 弹起
					Character.C_FRAME = 0;
					Character.floorIdx = 2;
					Character.c_modeWanted = Character.C_DAMAGE;
				}
				break;
			case 3:
				// Counts down the three-frame trampoline animation; drawEnemy shows clips at y
				// offsets 0, h and 2h for time 3, 2 and 1.
				time--;
				if ((Character.c_mode == Character.C_FALLDOWN || Character.c_mode == Character.C_DAMAGE)
						&& Character.c_x > (e_x - (characterZW >> 2))
						&& Character.c_x < (e_x + zw + (characterZW >> 2))
						&& Character.c_y > e_y
						&& Character.c_y < (e_y + 8))
				{
					time = 3;

					// The trampoline itself gets no dy sink; only the character is placed DY_VALUE
					// + 2 below the top, and this mode pair makes it squat.
					Character.c_y = e_y + DY_VALUE + 2; // 弹起
					Character.C_FRAME = 0;
					Character.floorIdx = 3;
					Character.c_modeWanted = Character.C_TRAMPOLINE_SQUAT1;
					Character.c_mode = Character.C_TRAMPOLINE_SQUAT2;
				}
				break;
			case 4:
				time--;
				// Hit from below while rising: the bonus tier depends on how close c_x is to the
				// centre e_x + zw / 2 (within 3, 6 or 9, or anywhere on the box); e.g. with e_x =
				// 100, zw = 20 and c_x = 114 it misses (107, 113) but lies in (104, 116), so it
				// pays 800.
				if ((Character.c_mode == Character.C_TRAMPOLINE
						|| Character.c_mode == Character.C_FLY
						|| Character.c_mode == Character.C_JUMP_1 || Character.c_mode == Character.C_JUMP_2)
						&& Character.c_x > (e_x - (characterZW >> 2))
						&& Character.c_x < (e_x + zw + (characterZW >> 2))
						&& Character.c_y -characterZH< e_y + zh
						&& Character.c_y - characterZH > e_y - 10)
				{
					{
						// setBonus clears once, so only the first hit pays a bonus; later hits
						// still launch the character.
						if (once)
						{
							if (Character.c_x > (e_x + zw / 2 - 3)
									&& Character.c_x < (e_x + zw / 2 + 3))
							{
								setBonus(1000);
								time = 3;
							}
							else if (Character.c_x > (e_x + zw / 2 - 6)
									&& Character.c_x < (e_x + zw / 2 + 6))
							{
								setBonus(800);
								time = 3;
							}
							else if (Character.c_x > (e_x + zw / 2 - 9)
									&& Character.c_x < (e_x + zw / 2 + 9))
							{
								setBonus(600);
								time = 3;
							}
							else if (Character.c_x > e_x
									&& Character.c_x < (e_x + zw))
							{
								setBonus(400);
								time = 3;
							}
						}
						// Runs on every hit from below, whether or not a bonus was paid.
						MainCanvas.playSE(MySound.jiasu);
						Character.c_y = e_y - 2; // 弹起
						Character.C_FRAME = 0;
						Character.floorIdx = 4;
						Character.c_modeWanted = Character.C_FLY;
					}
				}
				break;
			case 5:
				// Touch bonus: unlike index 4 it needs no particular mode, only a character that
				// is not in C_DIE and whose y lies within 6 of the box vertically; the tiers match
				// index 4, and time = 3 starts the last frames, after which nothing is drawn.
				if (Character.c_mode != Character.C_DIE)
				{
					{
						time--;
						if (once)
						{
							if (Character.c_y > (e_y - 6)
									&& Character.c_y < (e_y + zh + 6))
							{
								if (Character.c_x > (e_x + zw / 2 - 3)
										&& Character.c_x < (e_x + zw / 2 + 3))
								{
									MainCanvas.playSE(MySound.jiangli);
									setBonus(1000);
									time = 3;
								}
								else if (Character.c_x > (e_x + zw / 2 - 6)
										&& Character.c_x < (e_x + zw / 2 + 6))
								{
									MainCanvas.playSE(MySound.jiangli);
									setBonus(800);
									time = 3;
								}
								else if (Character.c_x > (e_x + zw / 2 - 9)
										&& Character.c_x < (e_x + zw / 2 + 9))
								{
									MainCanvas.playSE(MySound.jiangli);
									setBonus(600);
									time = 3;
								}
								else if (Character.c_x > e_x
										&& Character.c_x < (e_x + zw))
								{
									MainCanvas.playSE(MySound.jiangli);
									setBonus(400);
									time = 3;
								}
							}
						}
					}
				}
				break;
			case 6:
				// Flag animation: state 0 loops action 0; when collisionRPFloor first turns true,
				// action 1 plays once and state becomes 1; after it ends, action 2 loops and state
				// becomes 2.
				switch (state)
				{
				case 0:
					if(MainCanvas.flagAni !=null)
					{
					MainCanvas.flagAni.setAction(0);
					MainCanvas.flagAni.setLoop(true);
					}
					break;
				case 1:
					if(MainCanvas.flagAni!=null&&MainCanvas.flagAni.isEnd())
					{
						MainCanvas.flagAni.setAction(2);
						MainCanvas.flagAni.setLoop(true);
						state=2;
					}
					break;
				default:
					break;
				}
				// The flag sinks by DY_VALUE while the shared floor flag is set, and rises again
				// once an index 0 platform clears it.
				if (collisionRPFloor)
				{
					
					 {
							dy = DY_VALUE;
							if (once)
							{
								once = false;
								MainCanvas.playSE(MySound.save);
								if(MainCanvas.flagAni!=null)
								{
									MainCanvas.flagAni.setAction(1);
									MainCanvas.flagAni.setLoop(false);

								}
								state=1;
							}
						}
					
					
				}
				else
				{
					dy = 0;
				}
				break;
			case 7:
				// Medal: time counts frames for the collect effect, and in state 0 the medal may
				// move toward the character.
				time++;
				switch (state)
				{
				case 0:
					// With C_IDX == 2 and lightTime running, a medal near the screen moves toward
					// the character by the step Tool.trail returns.
					if (Character.C_IDX == 2&&  Character.lightTime>0)
					{
						if(isInTheScreen(30, 10))
						{
							int[] vv= Tool.trail(e_x,e_y, Character.c_x, Character.c_y, 2);
							e_x+=vv[0];
							e_y+=vv[1];
						}
					}if ((Character.c_mode == Character.C_FLOAT
								||Character.c_mode == Character.C_TRAMPOLINE
								|| Character.c_mode == Character.C_FLY
								|| Character.c_mode == Character.C_JUMP_1 || Character.c_mode == Character.C_JUMP_2)
							&& Character.c_x >  e_x-(characterZW >> 1)
							&& Character.c_x < e_x + zw + (characterZW >> 1)
							&& Character.c_y -characterZH< e_y + zh
							
							&& Character.c_y-characterZH > e_y - 10)
					{
						time = 0;
						state = 1;
						MainCanvas.playSE(MySound.medal);
						// Each medal raises getMedal and adds getMedal * 100, so the third medal
						// adds 300 and shows "3x100".
						Character.showLeaf++;
						Character.getMedal++;
						Character.getScore = Character.getMedal + "x100";
						Character.getScoreTime = Character.getScoreMaxTime;
						Character.showScore = Character.showScore
								+ Character.getMedal * 100;
						// May grant the one extra life once 50 leaves have been counted.
						setAddLife();
					}
					// The two collection tests cover disjoint modes, rising or floating versus
					// falling, so at most one medal is counted per frame.
					if ((Character.c_mode == Character.C_FALLDOWN)
							&& Character.c_x >  e_x-(characterZW >> 1)
							&& Character.c_x < e_x + zw + (characterZW >> 1)
							&& Character.c_y > e_y
							&& Character.c_y < e_y + 8)
						{
						time = 0;
						state = 1;
						MainCanvas.playSE(MySound.medal);
						Character.showLeaf++;
						Character.getMedal++;
						Character.getScore = Character.getMedal + "x100";
						Character.getScoreTime = Character.getScoreMaxTime;
						Character.showScore = Character.showScore
								+ Character.getMedal * 100;
						setAddLife();
					}
					break;
				case 1:
					// State 1 holds the collect effect for a few frames, 4 on a 128-wide screen
					// and 9 otherwise, then moves to state 2, which draws nothing.
					if(Device.SC_WIDTH==128)
					{
						if (time >= 4)
						{
							state = 2;
						}
					}
					else{
						if (time >= 9)
						{
							state = 2;
						}
					}
					
					break;
				}
				break;
			case 8:
				time++;
				break;
			case 9:
				time++;
				switch (state)
				{
				case 0:
					// Power-up: a character that is airborne or falling, within half its width of
					// the box horizontally and with its feet inside the box, sets lightTime to 160
					// and requests state 43; state 2 follows once time passes 8.
					if (Character.c_mode == Character.C_FLOAT
							|| Character.c_mode == Character.C_TRAMPOLINE
							|| Character.c_mode == Character.C_FLY
							|| Character.c_mode == Character.C_JUMP_1
							|| Character.c_mode == Character.C_JUMP_2
							|| Character.c_mode == Character.C_FALLDOWN)
							
							
					{
						{
							if (Character.c_x > e_x-(characterZW >> 1)
									&& Character.c_x < (e_x + zw+ (characterZW >> 1))
									&& Character.c_y - characterZH<((e_y + zh))
									&& Character.c_y > e_y  )
							{
								{
									once = false;
									time = 0;
									state = 1;
									Character.lightTime = 160;
									MainCanvas.wantedState(
											(byte) 43,
											true);
								}

							}
						}
					}
					break;
				case 1:

					if(time >8)
					{
						state = 2;
					}
					break;
				}
				break;
			case 11:
			case 10:
			case 12:
			case 15:
			case 13:
			case 14:
			case 16:
			    // For indices 10 to 16, time counts frames since spawn or since the last hit, and
			    // once returns to true three frames after beCollisioned cleared it, which ends the
			    // hit effect in the upper pass.
			    time++;
				if(!once)
				{if(time>=3)
				{
					once = true;
				}}
				switch (state)
				{
				case 0:
					// A hit from below while rising always knocks the object away.
					if ((Character.c_mode == Character.C_TRAMPOLINE
							|| Character.c_mode == Character.C_FLY
							|| Character.c_mode == Character.C_JUMP_1 || Character.c_mode == Character.C_JUMP_2)
							&& Character.c_x > (e_x - (characterZW >> 2))
							&& Character.c_x < (e_x + zw + (characterZW >> 2))
							&& Character.c_y-characterZH < e_y + zh
							
							&& Character.c_y-characterZH > e_y - 10)
					{
						
							{
								beCollisioned();
								Tool.vibratePhone();
							}
							
						
					}
					// Landed on from above: with lightTime running the object is knocked away;
					// otherwise the character is damaged and placed at e_y + 5 with floorIdx -1.
					if (( Character.c_mode == Character.C_FALLDOWN)
							&& Character.c_x > (e_x - (characterZW >> 2))
							&& Character.c_x < (e_x + zw + (characterZW >> 2))
							&& Character.c_y >e_y
							
							&& Character.c_y < (e_y + 8))
					{if(Character.lightTime>0)
					{
						beCollisioned();
						Tool.vibratePhone();
					}
					else{
						Character.c_y = e_y + DY_VALUE + 2; // 弹起
						Character.C_FRAME = 0;
						Character.floorIdx = -1;
						Character.c_modeWanted = Character.C_DAMAGE;
						Character.c_mode = Character.C_DAMAGE;
					}
						
					}
					break;
				case 1:
				    // knocked away: drifts sideways while falling
					point=(byte) (time%2);
					if(fallPoint==0)
					{
						e_x -= 3;
					}
					else
					{
						e_x += 3;
					}
					// y follows inertia -12, -10, ..., so the object rises 12 + 10 + 8 + 6 + 4 + 2
					// = 42 units over six frames, then falls faster each frame.
					e_y += inertia;
					inertia += 2;
					break;
				}
				break;
			case 17:
				break;
			case 18:
				time++;
				break;
			}
		}
	}
	/**
	 * Knocks this object away: in gameState 14 the n-th knockout adds n * 2000 to the score; the
	 * object then enters state 1, with the hit point saved for the effect and a starting speed of
	 * -12.
	 */
	public void beCollisioned()
	{
		if(MainCanvas.gameState== 14)
		{
			Character.getEnemy++;
			Character.getScore = Character.getEnemy + "x2000";
			Character.getScoreTime = Character.getScoreMaxTime;
			Character.showScore = Character.showScore
					+ Character.getEnemy * 2000;
		}
		state = 1;
		once = false;
		time = 0;
		hitx=e_x;
		hity=e_y;
		inertia=-12;
		// Drifts away from the character: a character left of e_x + characterZW / 2 gives
		// fallPoint 1, which moves the object right.
		if (Character.c_x < e_x +(characterZW >> 1))
		{
			fallPoint = 1;
		} 
		else
		{
			fallPoint = 0;
		}
		MainCanvas.playSE(MySound.enemy);
	} 
	/**
	 * Adds b points and shows the bonus text for 19 frames; clearing once stops any further bonus
	 * from this object.
	 */
	private void setBonus(int b)
	{
		once = false;
		Character.showBonusTime = 19;
		Character.bonus = b;
		MainCanvas.bonusText[0] = "奖励";
		MainCanvas.bonusText[1] = "" + Character.bonus;
		Character.showScore = Character.showScore + Character.bonus;

	}
	/**
	 * Always refreshes the bonus display time; the life is given at most once, guarded by
	 * Character.addLifeOnce, when showLeaf reaches 50.
	 */
	private void setAddLife()
	{
		Character.showBonusTime = 19;
		if (Character.addLifeOnce)
		{
			if (Character.showLeaf >= 50)
			{
				Character.addLifeOnce = false;
				Character.life++;
				MainCanvas.bonusText[0] = "奖励生命";
				MainCanvas.bonusText[1] = "";
			}
		}
	}
	/**
	 * Patrols only when attribute is positive, one unit per frame, and turns after passing either
	 * end; with startx = 10 and attribute = 14, e_x runs 11 to 15, turns, runs back to 9 and turns
	 * again, so each end is overshot by one.
	 */
	private void processMove()
	{
		if(attribute>0)
		{
			if (point == 1)
			{
				
				e_x++;
				if (attribute > startx)
				{
					if (e_x > attribute)
					{
						point = 0;
					}
				}
				else
				{
					if (e_x > startx)
					{
						point = 0;
					}	
				}
				
			}
			else if (point == 0)
			{
				{
					e_x--;
					if (startx < attribute)
					{
						if (e_x < startx)
						{
							point = 1;
						}
					}
					else
					{
						if (e_x < attribute)
						{
							point = 1;
						}
					}
				}
			}
		}
	}	
	/**
	 * Main draw pass: skips objects outside the screen, picks a frame or clip by index from time,
	 * state and point, and adds the MainCanvas shake offset to every position.
	 */
	public void drawEnemy(Graphics g)
	{
		int zx = MainCanvas.getzoomX(e_x);
		int zy = MainCanvas.getzoomY(e_y);
		int sx = zx;
		int sy = MainCanvas.getScreenRelativeY(zy);
		// dy is scaled like a y coordinate, so a sunk platform is drawn lower by the zoomed
		// amount.
		int sdy = MainCanvas.getzoomY(dy);
		if (sy < -h || sy > Device.SC_HEIGHT)
		{
			return;
		}
		{
			switch (index)
			{
			case 0:
				// On stages 10 and 11 the platform image is drawn 4 units higher.
				if(MainCanvas.STAGE==10
				||	MainCanvas.STAGE==11){
					Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx,
							sy+sdy-4+MainCanvas.shakeY);
				}
				else{
					
				Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx,
						sy+sdy+MainCanvas.shakeY);
				}
				break;
			case 1:
				if (time == 49 || time <= 0)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
							+ sdy) , 0, Device.enemyData_1[0], w, h);
				}
				else if (time == 48)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
							+ sdy), 0, Device.enemyData_1[1], w, h);
				}
				else if (time == 47)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
							+ sdy), 0, Device.enemyData_1[2], w, h);
				}
				break;
			case 2:
				Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx,
						sy+sdy+MainCanvas.shakeY);
				break;
			case 3:
				if (time == 3 || time <= 0)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
							+ sdy), 0, 0, w, h);
				}
				if (time == 2)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
							+ sdy), 0, h, w, h);
				}
				if (time == 1)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
							+ sdy), 0, h * 2, w, h);
				}
				break;
			case 4:
				// Drawn while the bonus is unpaid or its countdown still runs; time 2 and 1 show
				// the two bands of imgpe4_1 split at Device.enemyData_4.
				if ((once || time > 0))
				{
					{
						if (time == 2)
						{
							Tool.drawClipImage_top_left(g,
									MainCanvas.imgpe4_1,
									sx+MainCanvas.shakeX,
									MainCanvas.shakeY+(sy + sdy),
									0,
									Device.enemyData_4[0],
									w,
									Device.enemyData_4[1]
											- Device.enemyData_4[0]);
						}
						if (time == 1)
						{
							Tool.drawClipImage_top_left(g,
									MainCanvas.imgpe4_1,
									sx+MainCanvas.shakeX,
									MainCanvas.shakeY+(sy + sdy),
									0,
									Device.enemyData_4[1],
									w,
									img.getHeight()
											- Device.enemyData_4[1]);
						}
					}
				}
				break;
			case 5:
				if ((once || time > 0))
				{
					// Small screens draw the whole image; others cut bands at Device.enemyData_5,
					// and the band between entries 1 and 2 is drawn in the upper pass.
					if(Device.SC_WIDTH==128||Device.SC_WIDTH==176)
					{
						Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx,
								sy+sdy+MainCanvas.shakeY);
						break;
					}
				
					if (time == 3 || time <= 0)
					{
						Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
								+ sdy), 0,Device.enemyData_5[0] ,w,Device.enemyData_5[1]-Device.enemyData_5[0]);
					}
					if (time == 2)
					{
						Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
								+ sdy), 0, Device.enemyData_5[2], w,Device.enemyData_5[3]-Device.enemyData_5[2]);
					}
					if (time == 1)
					{
						Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy
								+ sdy), 0,Device.enemyData_5[3] , w, img.getHeight()-Device.enemyData_5[3]);
					}

				}
				break;
			case 6:
				// The flag is drawn h above its logic y; on 240, 320 and 360 widths the shared
				// MainCanvas.flagAni draws it and is advanced here too.
				if(Device.SC_WIDTH==128||Device.SC_WIDTH==176)
				{
					Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx,
							sy+sdy-h+MainCanvas.shakeY);
				}else if(Device.SC_WIDTH==208)
				{
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy+ sdy-h),0, h*(((time%2)/2)), w, h);
				}
				else if(Device.SC_WIDTH==240||Device.SC_WIDTH==320||Device.SC_WIDTH==360)
				{
					g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
					MainCanvas.flagAni.draw(g, MainCanvas.shakeX+sx, MainCanvas.shakeY+(sy
							+ sdy));
					MainCanvas.flagAni.logic();
				}
				
				break;
			case 7:
				switch (state)
				{
				case 0:
					// Four frames are stacked vertically, each held for two updates: (time % 8) /
					// 2 gives 0 to 3.
					Tool.drawClipImage_top_left(
							g,
							img,
							sx+MainCanvas.shakeX,
							MainCanvas.shakeY+(sy + sdy),
							0,
							h * ((time % 8) / 2), w, h);
					break;
				case 1:
					break;
				case 2:

					break;
				}
				break;
			case 9:
				
				// Each frame is a quarter of the image's height; state 0 cycles the four frames
				// the same way as index 7.
				int w0 = img.getWidth();
				int h0 = img.getHeight()/ 4;
				switch (state)
				{
				case 0:
					Tool.drawClipImage_top_left(g, img,
							sx+MainCanvas.shakeX,
							sy+MainCanvas.shakeY,
							0, (time % 8) / 2 * h0, w0, h0);
					break;
				case 1:
					break;
				case 2:
					break;
				}
				break;

			case 10:
			case 11:
			case 12:
			case 15:
				switch (state)
				{
				case 0:
				case 1:
					// point 0 (moving left) uses the second row and point 1 the first; columns
					// alternate with time % 2, except on a 128-wide screen, which keeps column 0.
					if (point == 0)
					{
						if(Device.SC_WIDTH==128)
						{
							Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, sy+MainCanvas.shakeY, 0, h, w, h);
						}else{
						Tool.drawClipImage_top_left(g, img,
								sx+MainCanvas.shakeX,
								sy+MainCanvas.shakeY,
								(time % 2) * w, h, w, h);
						}
					}
					else
					{
						if(Device.SC_WIDTH==128)
						{
							Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, sy+MainCanvas.shakeY, 0, 0, w, h);
						}else{
						Tool.drawClipImage_top_left(g, img,
								sx+MainCanvas.shakeX,
								sy+MainCanvas.shakeY,
								(time % 2) * w, 0, w, h);
						}
					}
					break;
				case 2:

					break;
				}
				break;
			case 13:
				switch (state)
				{
				case 0:
				case 1:
					if (point == 0)
					{

						// Changes column every two frames: time % 4 below 2 shows column 0,
						// otherwise column 1.
						if (time % 4 < 2)
						{
							Tool.drawClipImage_top_left(g, img,
									sx+MainCanvas.shakeX,
									sy+MainCanvas.shakeY, 0, h, w, h);
						}
						else
						{
							Tool.drawClipImage_top_left(g, img,
									sx+MainCanvas.shakeX,
									sy+MainCanvas.shakeY, w, h, w, h);
						}
					}
					else
					{
						if (time % 4 < 2)
						{
							Tool.drawClipImage_top_left(g, img,
									sx+MainCanvas.shakeX,
									sy+MainCanvas.shakeY, 0, 0, w, h);
						}
						else
						{
							Tool.drawClipImage_top_left(g, img,
									sx+MainCanvas.shakeX,
									sy+MainCanvas.shakeY, w, 0, w, h);
						}
					}
					break;
				case 2:

					break;
				}
				break;
			case 14:
				switch (state)
				{
				case 0:
				case 1:

					// Cycles four columns, one per frame, or two columns on a 128-wide screen.
					if(Device.SC_WIDTH==128)
					{
						Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, sy+MainCanvas.shakeY, w * (time % 2), 0, w, h);
					}else{
					Tool.drawClipImage_top_left(g, img,
							sx+MainCanvas.shakeX,
							sy+MainCanvas.shakeY,
							w * (time % 4), 0, w, h);}
					
					break;
				case 2:

					break;
				}
				break;
			case 16:
				switch (state)
				{
				case 0:
				case 1:

					if (time % 4 < 2)
					{
						Tool.drawClipImage_top_left(g, img,
								sx+MainCanvas.shakeX,
								sy+MainCanvas.shakeY, 0, 0, w, h);
					}
					else
					{
						Tool.drawClipImage_top_left(g, img,
								sx+MainCanvas.shakeX,
								sy+MainCanvas.shakeY, w, 0, w, h);
					}
					break;
				case 2:

					break;
				}
				break;
			case 17:
				if(Device.SC_WIDTH==128 )
				{
				
			Tool.drawImage_bottom_hcenter(g, img, MainCanvas.shakeX+sx,MainCanvas.shakeY+sy);
		
			}else{
				// time runs while gameState is 15, otherwise stays at 4, and is capped at 19; the
				// overlay takes the column between Device.flowerData[time % 5] and the next entry,
				// so time 7 uses entries 2 and 3, and at the cap it stays on entry 4.
				if(MainCanvas.gameState==15)
				{
					time++;
				}
				else 
				{
				time=4;	
				}	if(time>19)
					{
						time=19;
					}
					
					// Base part: the image from flowerData[5] to its right edge, bottom-centred at
					// the position.
					Tool.drawClipImage_bottom_hcenter(g, img, sx+MainCanvas.shakeX,
							sy+MainCanvas.shakeY, Device.flowerData[5], 0, img.getWidth()-Device.flowerData[5], img.getHeight());
					Tool.drawClipImage_bottom_hcenter(g, img,4+sx+MainCanvas.shakeX,
							-img.getHeight()+11+sy+MainCanvas.shakeY, Device.flowerData[time%5], 0, Device.flowerData[time%5+1]-Device.flowerData[time%5], img.getHeight());
			}
				
				break;
			case 18:
				break;
			default:
				break;
			}

		}
	}
	/**
	 * Hit flash centred on the saved hit point; a frame is a quarter of imgp26's height, or half
	 * on 128 and 176 widths, and time picks the frame.
	 */
	private void drawCollisionEffect(Graphics g)
	{
		int w = MainCanvas.imgp26.getWidth();
		int h = MainCanvas.imgp26.getHeight()/4;
		if(Device.SC_WIDTH==128||Device.SC_WIDTH==176)
		{
			h = MainCanvas.imgp26.getHeight()/2;
		}
		int zx= MainCanvas.getzoomX(hitx);
		int zy = MainCanvas.getzoomY(hity);
		int my = MainCanvas.getScreenRelativeY(zy);
		// A strip cut in halves has no frame 2.
		if (time * h < MainCanvas.imgp26.getHeight())
			Tool.drawClipImage_top_left(g, MainCanvas.imgp26,zx-w/2, my-h/2, 0, time * h, w, h);
	
	}
	/**
	 * Second draw pass for overlays (hit effects, the top band of bonus objects, collect and
	 * pickup effects, blinking images); it culls the same way but uses the image height and skips
	 * a null image.
	 */
	public void drawEnemyUpperLayer(Graphics g)
	{
		
		
		int zx = MainCanvas.getzoomX(e_x);
		int zy = MainCanvas.getzoomY(e_y);
		int sx = zx;
		int sy = MainCanvas.getScreenRelativeY(zy);
		
		int sdy=MainCanvas.getzoomY(dy);
		if (img == null || sy < - img.getHeight() || sy > Device.SC_HEIGHT)
		{
			return;
		}
		switch (index)
		{
		case 0:
			break;
		case 10:
		case 11:
		case 12:
		case 15:
		case 13:
		case 14:
		case 16:
			switch (state)
			{
			case 0:
			case 1:
				// The hit effect shows while once is false, that is, in the frames right after
				// beCollisioned.
				if (!once)
				{

					drawCollisionEffect(g);
			
				}
				break;
			case 2:
				break;
			}
			break;
		case 4:
			if ((once || time > 0))
			{
				// Idle image drawn over the band from drawEnemy; it is hidden during the time 2
				// and 1 frames.
				if (time == 3 || time <= 0)
				{
					Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx, sy+sdy+MainCanvas.shakeY);
				}
			}
			break;
		case 5:
			if(Device.SC_WIDTH==128||Device.SC_WIDTH==176)
			{
				break;
			}
			if ((once || time > 0))
			{
				if (time == 3||time<=0)
				{
					// Vertical nudge for the upper band: -1 on a 208-wide screen, 4 on any other
					// width that reaches here.
					int tempy;
					if(Device.SC_WIDTH==128)
					{
						tempy=-2;
					}else if(Device.SC_WIDTH==176||Device.SC_WIDTH==208)
					{
						tempy=-1;
					}else{
						tempy=4;
					}
					Tool.drawClipImage_top_left(g, img, sx+MainCanvas.shakeX, MainCanvas.shakeY+(sy+sdy+tempy), 0, Device.enemyData_5[1], this.w, Device.enemyData_5[2]-Device.enemyData_5[1]);
				}
			}
				break;
		case 6:
			break;
		case 7:
			switch (state)
			{
			case 0:
				break;
			case 1:
				if(Device.SC_WIDTH==128)
				{
					Tool
							.drawImage_top_left(
									g,
									MainCanvas.imgp7_1,
									sx
											- (this.w - Device.eneData[7][0])
											/ 2+MainCanvas.shakeX,
									sy
											+ sdy
											- (this.h - Device.eneData[7][1])
											/ 2+MainCanvas.shakeY);
					
				}else{
				// Collect effect: three frames stacked in imgp7_1, each held for three updates
				// (time % 9 / 3), centred on the object's table size from Device.eneData[7].
				int w = MainCanvas.imgp7_1.getWidth();
				int h = MainCanvas.imgp7_1.getHeight()/3;
				Tool.drawClipImage_top_left(g, MainCanvas.imgp7_1, sx-(w - Device.eneData[7][0])/2+MainCanvas.shakeX, sy+sdy
						- (h - Device.eneData[7][1])/2+MainCanvas.shakeY, 0, h*(time%9/3), w, h);
				}
			
				break;
			case 2:
				break;
			}
			break;
		case 8:
			// Blinks the image at half the screen height on even frames during the first 20
			// updates.
			if (time < 20)
			{
				if (time % 2 == 0)
				{
					Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx,
							Device.SC_HEIGHT / 2);
				}
			}
			break;
		case 9:
			int w0 = img.getWidth();
			int h0 = img.getHeight()/ 4;
			if (MainCanvas.imgp25 != null)
			{
				int w2 = MainCanvas.imgp25.getWidth();
				
				int h2 = MainCanvas.imgp25.getHeight()/4;
				switch (state)
				{
				case 0:
					break;
				case 1:
					if(Device.SC_WIDTH==176)
					{
						h2 = MainCanvas.imgp25.getHeight()/2;
					}
					// Pickup effect from imgp25, centred on the object's first frame; it advances
					// one frame every two updates.
					Tool.drawClipImage_top_left(g,MainCanvas.imgp25, (w0 - w2) / 2 +
							sx+MainCanvas.shakeX, (h0 - h2) / 2 + sy+MainCanvas.shakeY, 0, (h2) * (time / 2), w2,
							h2);
					
					break;
				case 2:
					break;
				}
			}
			break;
		case 18:
			// Blinks during the first 30 updates, visible two frames out of every four.
			if (time < 30)
			{
				if (time % 4 < 2)
				{
					Tool.drawImage_top_left(g, img, MainCanvas.shakeX+sx, MainCanvas.shakeY+sy);
				}
			}
			break;
		default:
			break;
		}
	}
}
