/*
 * Runs the first boss as a state machine that processBoss advances once per tick. At the start of
 * each tick, state copies wantedState, so a transition chosen in one tick takes effect in the
 * next. The boss drops in from above and patrols sideways. A jumping character that touches it
 * does damage. Once HP reaches zero the boss rises offscreen and sets MainCanvas.bossDead. The
 * boss also spawns and updates up to four Enemy minions. drawBoss recomputes the screen position,
 * draws and advances the animation, draws the minions and shows an HP bar that flashes while the
 * boss is damaged.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss0 {
	public static final byte STATE_IN = 0; // 进场

	public static final byte STATE_NORMAL = 1; // 正常状态，移动

	public static final byte STATE_DAMAGE = 2; // 受到攻击

	public static final byte STATE_OUT = 3; // 退场

	/**
	 * The field is static, so every Boss0 instance shares it and other classes can read it without
	 * an instance.
	 */
	public static byte state; // Boss的状态

	/**
	 * Defaults to 0, which is STATE_IN; processBoss copies it into state at the start of every
	 * tick.
	 */
	public byte wantedState; // 要转换到的新状态

	/**
	 * zx and zy are b_x and b_y passed through getzoomX and getzoomY. sx and sy are the screen
	 * coordinates that collideTest uses.
	 */
	public short zx; // Boss的恒定坐标

	public short zy;

	public short sx; // Boss的屏幕坐标

	public short sy;

	public short b_x; // Boss的屏幕绝对坐标

	public short b_y;

	public int HP; // Boss当前的生命值

	public int maxHP; // Boss最大的生命值

	/**
	 * Patrol direction used by move: 0 moves left, any other value moves right.
	 */
	public byte point;

	public int damageTime; // Boss受到攻击所用的时间

	public int outTime;

	public AnimationData aniData;

	public Animation ani;

	public int[] anidataarray;

	public int[] aniarray;

	Image[] imgBoss;

	public Boss0(int hp) { // 游戏中Boss出现前参数的设置
		HP = hp;
		maxHP = hp;
		state = STATE_IN;
		b_x = 64;
		b_y = -10;
		anidataarray = new int[1];
		aniarray = new int[0];
		// load sets this back to 0 whenever it finishes without an exception.
		point = (byte) Tool.getRandom(0, 1);
		load();
	}

	private void load() { // 载入图片和动画数据
		try {
			imgBoss = null;
			imgBoss = new Image[1]; // 实例化
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path + "boss0"); // 读入图片文件
			aniData = new AnimationData();
			aniData.load(Device.res_path + "boss0.dat", anidataarray, aniarray);// 读入动画数据
			aniData.setMFImage(0, imgBoss[0]);
			ani = new Animation(aniData);
			ani.setAction(0);
			// setAction turns looping off, so looping has to be enabled after it.
			ani.setLoop(true);
			point = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void processBoss() {
		state = wantedState;
		switch (state) {
		case STATE_IN:
			// Starting at b_y = -10 and moving 2 per tick, b_y passes 32 on the 22nd tick, at 34.
			b_y += 2;
			if (b_y > 32) {
				wantedState = STATE_NORMAL;
			}
			break;
		case STATE_NORMAL:
			// A jumping character damages the boss and bounces off. A character in C_FALLDOWN is
			// switched to C_DAMAGE instead.
			if (collideTest()) {
				if (Character.c_mode == Character.C_JUMP_1
						|| Character.c_mode == Character.C_JUMP_2) {
					Character.rebound(); // 主角反弹
					// HP may drop below zero here; STATE_DAMAGE checks it on the following tick.
					HP -= Character.Atk;
					damageTime = 0;
					ani.setAction(1);
					ani.setLoop(true);
					wantedState = STATE_DAMAGE;
					MainCanvas.playSE(MySound.enemy);
				} else if (Character.c_mode == Character.C_FALLDOWN) {
					Character.C_FRAME = 0;
					Character.c_modeWanted = Character.C_DAMAGE;
					Character.c_mode = Character.C_DAMAGE; // 主角若处于冲刺状态，则转入下沉攻击反弹状态
				}
			}
			move();
			break;
		case STATE_DAMAGE:
			damageTime++;
			// The hit animation lasts 21 ticks. The HP check below runs every tick and its
			// STATE_OUT overrides STATE_NORMAL.
			if (damageTime > 20) {
				ani.setAction(0);
				ani.setLoop(true);
				wantedState = STATE_NORMAL;
			}
			if (HP > 0) {
				move();
			} else {
				outTime = 0;
				// This runs once, because the next tick switches state to STATE_OUT.
				Character.showScore += 10000; // 主角所得分数
				wantedState = STATE_OUT;
				MainCanvas.playSE(MySound.boss);
				MainCanvas.redBlackFlag = true;
			}
			break;
		case STATE_OUT:
			outTime++;
			Character.freezingCharacter = true;
			// Minions are wiped every tick while the boss leaves, before doEnemy runs for that
			// tick.
			for (int i = 0; i < eneArray.length; i++) {
				eneArray[i] = null;
			}
			if (outTime > 20) {
				b_y--;
				if (b_y < -10) {
					MainCanvas.bossDead = true;
				}
			}
			break;
		}
		doEnemy();
		// Screen coordinates are refreshed after moving, so the next tick's collideTest sees the
		// new position.
		zx = (short) MainCanvas.getzoomX(b_x);
		zy = (short) MainCanvas.getzoomY(b_y);
		sx = zx;
		sy = (short) MainCanvas.getScreenRelativeY(zy);
	}

	/**
	 * Uses rect 0 of the current frame with zero offsets. A hit needs the character's x strictly
	 * inside the rect and its vertical span from sy - c_h to sy to overlap the rect.
	 */
	public boolean collideTest() {
		boolean collide = false;
		short[] ss = aniData.getRect(0, ani.getFrame(), 0, 0, 0, 0, 0, 0, 0);
		if (ss != null) {
			if (Character.sx > (sx + ss[0])
					&& Character.sx < (sx + ss[0] + ss[2]))
				if (Character.sy > (sy + ss[1])
						&& Character.sy - Character.c_h < (sy + ss[1] + ss[3]))
					collide = true;
		}
		return collide;
	}

	private Enemy[] eneArray = new Enemy[4];

	/**
	 * Starting at 80 makes the first doEnemy call spawn right away. After each reset to 0, the
	 * next spawn comes 81 calls later.
	 */
	private int createTime = 80;

	private void doEnemy() {
		createTime++;
		if (createTime > 80) {
			for (int i = 0; i < eneArray.length; i++) {
				if (eneArray[i] == null) {
					int y = Tool.getRandom(50, 80);
					// The same idx picks from both tables, so each spawn x stays paired with its
					// value; for example, idx 0 pairs -30 with 108.
					int idx = Tool.getRandom(0, 3);
					eneArray[i] = new Enemy(new int[] { -30, -50, 128, 148 }[idx], y, 10,
							new int[] { 108, 118, 10, 20 }[idx], MainCanvas.imgEnemyArray[10]);
				}
			}
			createTime = 0;
		}
		for (int i = 0; i < eneArray.length; i++) {
			if (eneArray[i] != null) {
				eneArray[i].processEnemy();
			}
		}
		for (int i = 0; i < eneArray.length; i++) {
			if (eneArray[i] != null) {
				int zy = MainCanvas.getzoomY(eneArray[i].e_y);
				int sy = MainCanvas.getScreenRelativeY(zy);
				// A minion is freed once its screen y is below the bottom edge.
				if (sy > Device.SC_HEIGHT) {
					eneArray[i] = null;
				}
			}
		}
	}

	private void move() {
		// The boss moves 2 per tick and reverses once b_x leaves the range 25–102.
		if (point == 0) {
			b_x -= 2;
			if (b_x < 25) {
				point = 1;
			}
		} else {
			b_x += 2;
			if (b_x > 102) {
				point = 0;
			}
		}
	}

	public void drawBoss(Graphics g) {
		zx = (short) MainCanvas.getzoomX(b_x);
		zy = (short) MainCanvas.getzoomY(b_y);
		sx = zx;
		sy = (short) MainCanvas.getScreenRelativeY(zy);
		// The clip is reset because the fallback HP bar narrows it.
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		ani.draw(g, zx + MainCanvas.shakeX, zy + MainCanvas.shakeY); // 画Boss
		// The animation advances inside the draw call, so it runs at the draw rate.
		ani.logic(); // 刷新动画
		drawEnemy(g);
		if (state == STATE_DAMAGE) {
			// Switching bars on the parity of damageTime makes the bar flash every tick while the
			// boss is damaged.
			if (damageTime % 2 == 0) {
				drawHPBar0(g);
			} else {
				drawHPBar1(g);
			}
		} else {
			drawHPBar0(g);
		}
	}

	/**
	 * The image bar is used when both images are loaded. The fill width is HP * w / maxHP; for
	 * example, w 60 at half HP gives 30.
	 */
	private void drawHPBar0(Graphics g) {
		if ((MainCanvas.imgBar1 != null) && (MainCanvas.imgBar3 != null)) {
			int w = MainCanvas.imgBar1.getWidth();
			Tool.drawImage_top_left(g, MainCanvas.imgBar3,
					(Device.SC_WIDTH - w) / 2 - MainCanvas.imgBar3.getWidth() + 4,
					Device.SC_HEIGHT - 20);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, (Device.SC_WIDTH - w) / 2,
					Device.SC_HEIGHT - 20, 0, 0, w, 14);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, (Device.SC_WIDTH - w) / 2,
					Device.SC_HEIGHT - 15, 0, 20, HP * w / maxHP, 5);
		} else {
			// The fallback bar spans the middle half of the screen. For example, with a width of
			// 128 it starts at x 32, is 64 wide and fills up to 60 * HP / maxHP.
			g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);
			g.setColor(0x000064);
			g.fillRect(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);
			g.setColor(0xFF0000);
			g.fillRect((Device.SC_WIDTH >> 2) + 2, Device.SC_HEIGHT - 9,
					((Device.SC_WIDTH >> 1) - 4) * HP / maxHP, 4); // 红色表示Boss的生命值
		}
	}

	/**
	 * This is the flash variant: its frame is taken from row 25 of imgBar1, and the fallback uses
	 * the alternate colours.
	 */
	private void drawHPBar1(Graphics g) {
		if ((MainCanvas.imgBar1 != null) && (MainCanvas.imgBar3 != null)) {
			int w = MainCanvas.imgBar1.getWidth();
			Tool.drawImage_top_left(g, MainCanvas.imgBar3,
					(Device.SC_WIDTH - w) / 2 - MainCanvas.imgBar3.getWidth() + 4,
					Device.SC_HEIGHT - 20);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, (Device.SC_WIDTH - w) / 2,
					Device.SC_HEIGHT - 20, 0, 25, w, 14);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, (Device.SC_WIDTH - w) / 2,
					Device.SC_HEIGHT - 15, 0, 20, HP * w / maxHP, 5);
		} else {
			g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);
			g.setColor(0xFFFF9C);
			g.fillRect(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);
			g.setColor(0x00FFFF);
			g.fillRect((Device.SC_WIDTH >> 2) + 2, Device.SC_HEIGHT - 9,
					((Device.SC_WIDTH >> 1) - 4) * HP / maxHP, 4);
		}
	}

	private void drawEnemy(Graphics g) {
		for (int i = 0; i < eneArray.length; i++) {
			if (eneArray[i] != null) {
				eneArray[i].drawEnemy(g);
				eneArray[i].drawEnemyUpperLayer(g);
			}
		}
	}

	/**
	 * Drops the boss image, the animation images, the animation and all minions.
	 */
	public void releaseBoss() {
		for (int i = 0; i < imgBoss.length; i++) {
			imgBoss[i] = null;
		}
		aniData.releaseMFImageAll();
		aniData = null;
		ani.close();
		ani = null;

		if (eneArray != null) {
			for (int i = 0, len = eneArray.length; i < len; i++) {
				eneArray[i] = null;
			}
			eneArray = null;
		}
	}
}
