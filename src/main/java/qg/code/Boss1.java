/*
 * Runs the second boss on BossBase, which supplies the state switching, state timer, movement
 * toward a destination, HP and hit fields used here, with positions held in units of 1 << 10. The
 * boss enters from the right at high speed. It then alternates between attacking, where it fires a
 * random burst of LightningBall objects from a fixed pool, and moving to the next of four
 * positions. Each update runs the current state, every live ball and then collision: a zero from
 * collideTest means body contact, and otherwise any ball reporting zero hurts the character.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss1 extends BossBase {
	public static final byte STATE_IN = 0; // 进场

	public static final byte STATE_ATTACK = 1; // 攻击状态

	public static final byte STATE_MOVE = 2; // 移动状态

	public static final byte STATE_OUT = 3; // 退场

	public static final short MOVE_TIME = 32; // 移动时间

	public static final short ATTACK_TIME = 32; // 攻击时间

	/**
	 * Four x, y pairs visited in order through posIdx: (32,32), (32,96), (96,96) and (96,32).
	 */
	private static final short[] posList = { 32, 32, 32, 96, 96, 96, 96, 32 };

	private static final short B_MIN_X = 32; // 降落点范围

	private static final short B_MAX_X = 96;

	private static final short B_MIN_Y = 32;

	private static final short B_MAX_Y = 96;

	private static final int MAX_BALL_POOL = 16; // 子弹池子最大容量

	private static final int MIN_BALL = 3; // 一次攻击中能发射的子弹数的范围

	private static final int MAX_BALL = 6;

	private static final int SHOOT_INTERVAL = 6; // 发射频率

	Image[] imgBoss;

	public Image ballImg;

	private byte posIdx; // 当前的位置

	private int shootCount; // 当前攻击发射的子弹数

	private int shootTimer;

	private LightningBall[] ballList;

	public Boss1(int hp) {
		super(hp);
		setState(STATE_IN);
		ballList = new LightningBall[MAX_BALL_POOL];
		for (int i = 0; i < MAX_BALL_POOL; i++) {
			ballList[i] = null;
		}
		posIdx = 0;
		load();
	}

	public void load() {
		imgBoss = null;
		// On 128-wide screens only the body image is loaded; other sizes also load two lightning
		// images.
		if (Device.SC_WIDTH == 128) {
			imgBoss = new Image[1]; // 实例化
		} else {
			imgBoss = new Image[3]; // 实例化
		}
		try {
			int[] anidataarray = new int[1];
			int[] aniarray = new int[0];
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path + "boss1"); // 读入图片文件
			if (Device.SC_WIDTH != 128) {
				imgBoss[1] = null;
				imgBoss[1] = Tool.getImg(Device.res_path + "lightning");
				imgBoss[2] = null;
				imgBoss[2] = Tool.getImg(Device.res_path + "light2");
			}

			aniData = new AnimationData();
			aniData.load(Device.res_path + "boss1.dat", anidataarray, aniarray);

			for (int i = 0; i < imgBoss.length; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);

			setAction(0, true);

			ballImg = Tool.getImg(Device.res_path + "lightningball");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enterState(byte state) {
		switch (state) {
		case STATE_IN:
			// 初始化位置
			initPos(150, 32);
			// 1<<2<<10 is 4096, a speed of 4 in these 1 << 10 units; it drops to 1 << 10 once the
			// entrance ends.
			setSpeed(1<<2<<10);
			setDes(posList[posIdx * 2], posList[posIdx * 2 + 1]);
			break;
		case STATE_ATTACK:
			shootTimer = 0;
			shootCount = Tool.getRandom(MIN_BALL, MAX_BALL);
			// While the boss is being hit, this only records action 1 and looping without calling
			// setAction, so the hit animation that is playing is left alone.
			if (isAttacked) {
				currentAction = 1;
				currentLoop = true;
			} else {
				setAction(1, true);
			}
			break;
		case STATE_MOVE:
			setAction(0, true);
			// The position index cycles 0→1→2→3→0.
			posIdx = (byte) ((posIdx + 1) % 4);
			setDes(posList[posIdx * 2], posList[posIdx * 2 + 1]);
			break;
		case STATE_OUT:
			// The boss leaves straight up from its current x toward y -10.
			setDes(m_x >> 10, -10);
			break;
		}
	}

	public void update(byte state) {
		switch (state) {
		case STATE_IN:
			if (move()) {
				setSpeed(1<<10);
				setState(STATE_ATTACK);
			}
			break;
		case STATE_ATTACK:
			// The attack state outlasts ATTACK_TIME while isAttacked is set.
			if (m_stateTimer >= ATTACK_TIME) {
				if (!isAttacked) {
					setState(STATE_MOVE);
				}
			} else {
				processShoot();
			}
			break;
		case STATE_MOVE:
			if (move()) {
				setState(STATE_ATTACK);
			}
			break;
		case STATE_OUT:
			if (move()) {
				MainCanvas.bossDead = true;
			}
			break;
		}
		//处理子弹
		for (int i = 0; i < MAX_BALL_POOL; i++) {
			if (ballList[i] != null) {
				ballList[i].run();
			}
		}

		if ((state == STATE_ATTACK) || (state == STATE_MOVE)) {
			// 0 means body contact; any other value leads to testing each ball instead.
			int ret = collideTest();
			if (ret != 0) {
				//判定子弹是否击中主角
				for (int i = 0; i < MAX_BALL_POOL; i++) {
					if ((ballList[i] != null)
							&& (ballList[i].collideTest() == 0)) {
						doCharacterHurt_i();
						// At most one hurt is applied per update, from the first ball that reports
						// a hit.
						return;
					}
				}
			} else {
				if (isCharacterAttack()) {
					doCharacterAttack();
					beAttacked(Character.Atk);
				} else {
					doCharacterHurt();
				}
			}
		}
	}

	public void drawBoss_i(Graphics g) {
		if (ani != null) {
			ani.draw(g, sx+MainCanvas.shakeX, sy+MainCanvas.shakeY);
			ani.logic();
		}
		for (int i = 0; i < MAX_BALL_POOL; i++) {
			if (ballList[i] != null) {
				ballList[i].drawEntity(g);
			}
		}
	}

	/**
	 * A shot fires whenever shootTimer is 0, so shots come every 6 ticks. A 32-tick attack fits at
	 * most 6 of them, at ticks 0, 6, …, 30, and no shots fire while the boss is being hit.
	 */
	private void processShoot() {
		if (!isAttacked) {
			if (shootCount > 0) {
				if (shootTimer == 0) {
					shootBall();
					shootCount--;
				}
				shootTimer = (shootTimer + 1) % SHOOT_INTERVAL;
			}
		}
	}

	public void setAttackedAction() {
		ani.setAction(2);
		ani.setLoop(true);
	}

	public void doDie_i() {
		setState(STATE_OUT);
		MainCanvas.playSE(MySound.boss);
		ani.setAction(2);
		ani.setLoop(true);
	}

	/**
	 * The ball takes the first free slot; when the pool is full, no ball is created.
	 */
	private void shootBall() {
		int i = 0;
		for (i = 0; i < MAX_BALL_POOL; i++) {
			if (ballList[i] == null) {
				break;
			}
		}
		if (i < MAX_BALL_POOL) {
			// The ball receives this boss so that it can free its own slot through destroyBall.
			ballList[i] = new LightningBall(m_x >> 10, (m_y >> 10) - 10,
					posIdx, this);
		}
	}

	/**
	 * Slots are matched by reference, and only the first match is cleared.
	 */
	public void destroyBall(LightningBall ball) {
		for (int i = 0; i < MAX_BALL_POOL; i++) {
			if (ballList[i] == ball) {
				ballList[i] = null;
				break;
			}
		}
	}

	/**
	 * Further hits are ignored while isAttacked is set. HP is clamped to 0 before doDie runs.
	 */
	public void beAttacked(int damage) {
		if (!isAttacked) {
			MainCanvas.playSE(MySound.enemy);
			attackedTimer = 0;
			isAttacked = true;
			HP -= damage;
			if (HP <= 0) {
				HP = 0;
				doDie();
			} else {
				setAttackedAction();
			}
		}
	}

	/**
	 * Clears this class's images and ball pool after BossBase's own release.
	 */
	public void releaseBoss() {
		super.releaseBoss();
		if (imgBoss != null) {
			for (int i = 0; i < imgBoss.length; i++) {
				imgBoss[i] = null;
			}
			imgBoss = null;
		}
		if (ballList != null) {
			for (int i = 0, ll = ballList.length; i < ll; i++) {
				ballList[i] = null;
			}
			ballList = null;
		}
	}
}
