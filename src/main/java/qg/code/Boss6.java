/*
 * Runs a boss that drops in at x = 32, pauses for 16 ticks, then shuttles along y = 32 between x =
 * 32 and x = 96. Once doDie_i switches it to the exit state, it rises off the top. Alongside the
 * boss it keeps up to two minion Enemy objects and refills empty slots once every MAX_REFRESH_TIME
 * ticks. While a minion's state is 0, it is pinned to a row of MainCanvas.get13StepXY(), and
 * minions that isEnemyDied reports are dropped. The boss can only be touched while staying or
 * moving, and contact with area 0 either damages it or hurts the player.
 */
package qg.code;

import qg.j2me.Graphics;
import qg.j2me.Image;

import qg.animation.Animation;
import qg.animation.AnimationData;

public class Boss6 extends BossBase {

	//////////////////////////////////boss状态///////////////////////////////
	public static final byte STATE_IN = 0;
	public static final byte STATE_STAY = 1;
	public static final byte STATE_MOVE = 2;
	public static final byte STATE_OUT = 3;

	/////////////////////////////////////////////////////////////////////////
	/**简单扎口刷新时间*/
	private static final int MAX_REFRESH_TIME = 5 * FRAME_PER_SECOND;
	/** 简单扎口数 */
	private static final int MAX_ZAKU = 2;
	/** 停留时间 */
	private static final short STAY_TIME = 16;

	private static final short B_MIN_X = 32;
	private static final short B_MAX_X = 96;
	private static final short B_Y = 32;

	/**
	 * Read in pairs by refreshZaku, with the first value of each pair also passed as the fourth
	 * constructor argument.
	 */
	private static final int[] posList = new int[]{24, 40, 96, 64,
		64, 80};
	///////////////////////////////////////////////////////////////////////////

	Image[] imgBoss;

	/////////////////////////////////////////////////////////////
	private byte dir; // 0为向右移动，1为向左移动
	/**
	 * Counts from 0 up to MAX_REFRESH_TIME - 1 and wraps; minions are refilled only on the tick it
	 * reads 0.
	 */
	private int zakuRefreshTimer;
	private Enemy[] zakuList;

	public Boss6(int hp) {
		super(hp);
		this.setState(STATE_IN);
		dir = 0;
		zakuRefreshTimer = 0;
		zakuList = new Enemy[MAX_ZAKU];
		for (int i = 0; i < MAX_ZAKU; i++)
		{
			zakuList[i] = null;
		}
		load();
	}
	public void load(){
		imgBoss = null;// qg: 记载BOSS图片
		imgBoss = new Image[1];
		try {
			int[] anidataarray = new int[1];
			int[] aniarray = new int[0];

			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path	+ "boss6");// qg: 加截BOSS图片
			aniData = new AnimationData();
			aniData.load(Device.res_path	+ "boss6.dat", anidataarray, aniarray);// qg: 加截动画
			for(int i =0;i < 1 ; i++)
				aniData.setMFImage(i, imgBoss[i]);

			ani = new Animation(aniData);//qg: 建立数据
			setAction(0, true);// qg: 设置状态


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void enterState(byte state) {
		switch(state)
		{
		case STATE_IN:
			// Enters from above at x = B_MIN_X, so the first move leg heads right toward B_MAX_X.
			initPos(B_MIN_X, -10);
			setSpeed(1024);
			setDes(B_MIN_X, B_Y);
			dir = 0;
			break;
		case STATE_MOVE:
			dir = 0;
			setDes(B_MAX_X, B_Y);
			break;
		case STATE_OUT:
			// Leaves straight upward from the current x, with m_x shifted right by 10 into the
			// units setDes takes.
			setDes(m_x>>10, -10);
			break;
		}
	}

	@Override
	public void update(byte state) {
		int ret = -1;
		switch(state)
		{
		case STATE_IN:
			{
				if (move())
				{
					setState(STATE_STAY);
				}
			}
			break;
		case STATE_STAY:
			{
				if (m_stateTimer >= STAY_TIME)
				{
					setState(STATE_MOVE);
				}
			}
			break;
		case STATE_MOVE:
			{
				// On each arrival the destination flips to the other end of the track, and dir
				// records the direction now taken.
				if (move())
				{
					if (dir == 0)
					{
						setDes(B_MIN_X, B_Y);
						dir = 1;
					}else{
						setDes(B_MAX_X, B_Y);
						dir = 0;
					}
				}
			}
			break;
		case STATE_OUT:
			{
				if (move())
				{
					MainCanvas.bossDead = true;
				}
				for (int i = 0; i < MAX_ZAKU; i++)
				{
					zakuList[i] = null;
				}
			}
			break;
		}

		// 刷新扎口
		if (state != STATE_OUT && zakuRefreshTimer == 0)
		{
			refreshZaku();
		}
		// 计算最大刷新时间
		zakuRefreshTimer = (zakuRefreshTimer + 1) % MAX_REFRESH_TIME;

		// 下面的这段是碰撞检测
		if (state == STATE_STAY || state == STATE_MOVE)
		{
			ret = collideTest();
			if (ret == 0)// 撞到了boss的0号区域
			{
				// 人物攻击
				if (isCharacterAttack()) {
					doCharacterAttack();
					beAttacked(Character.Atk);
				} else {
					doCharacterHurt();
				}
			}
		}

		// Boss扎口
		int[][] stepXY = MainCanvas.get13StepXY();
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				// 先运行
				zakuList[i].processEnemy();
				//再设置位置
				if (zakuList[i].state == 0) {
					zakuList[i].e_x = (short) stepXY[i][0];
					zakuList[i].e_y = (short) stepXY[i][1];
				}
			}
		}

		// 检测各扎口状态
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				if (this.isEnemyDied(zakuList[i])) {
					zakuList[i] = null;
				}
			}
		}
	}

	// 被攻击时所作处理
	public  void setAttackedAction()
	{
		// Changes ani directly so BossBase can later restore the recorded action when the hit
		// window ends.
		ani.setAction(1);
		ani.setLoop(true);
	}

	// 设置boss死亡状态
	public  void doDie_i()
	{
		MainCanvas.playSE(MySound.boss);
		this.setState(STATE_OUT);
		ani.setAction(1);
		ani.setLoop(true);
	}
	public void drawBoss_i(Graphics g)
	{
		// 画扎口
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].drawEnemy(g);
				zakuList[i].drawEnemyUpperLayer(g);
			}
		}

		if (ani != null)
		{
			// clip
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			ani.draw(g, this.sx +	MainCanvas.shakeX, this.sy +	MainCanvas.shakeY);
			// Advances the animation once per draw call.
			ani.logic();
		}
	}

	// 刷新扎口
	private void refreshZaku()
	{
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] == null) {
				// Slot 0 is built from 24, 40, 16, 24 and slot 1 from 96, 64, 16, 96, both using
				// image 16 of the shared enemy image table.
				zakuList[i] = new Enemy(posList[i*2], posList[i*2+1], 16,
						posList[i*2],MainCanvas.imgEnemyArray[16]);
			}
		}
	}

	// 被击
	public  void beAttacked(int damage)
	{
		// Ignores hits during the hit window; HP is clamped at 0 before doDie runs.
		if (isAttacked)
		{
			return;
		}
		MainCanvas.playSE(MySound.enemy);
		attackedTimer = 0;
		isAttacked = true;
		HP -= damage;
		if (HP <= 0)
		{
			HP = 0;
			doDie();
		}else
		{
			setAttackedAction();
		}
	}

	public  void releaseBoss()
	{
		super.releaseBoss();
		if (imgBoss != null)
		{
			for (int i = 0; i < 1; i++)
			{
				imgBoss[i] = null;
			}
			imgBoss = null;
		}
		if (zakuList != null)
		{
			for(int i = 0;i < zakuList.length;i++)
			{
				zakuList[i] = null;
			}
			zakuList = null;
		}
	}

}
