/*
 * Runs a boss that drops in from above, pauses, then flies repeated diamond loops through (96,64),
 * (64,96), (32,64) and back to (64,32). It releases wandering hearts when each loop starts and
 * again on reaching (32,64). update advances the state machine, runs every live heart, then
 * resolves contact. Touching the boss's area 0 either damages it or hurts the player, while
 * touching any heart hurts the player. Hearts sit in a fixed array that Heart empties through
 * destroyHeart when it expires.
 */
package qg.code;

import qg.j2me.Graphics;
import qg.j2me.Image;

import qg.animation.Animation;
import qg.animation.AnimationData;

public class Boss5 extends BossBase{

	//////////////////////////////////boss状态///////////////////////////////
	public static final byte STATE_IN = 0;
	public static final byte STATE_STAY0 = 1;
	public static final byte STATE_STAY1 = 2;
	public static final byte STATE_MOVE = 3;
	public static final byte STATE_OUT = 4;

	//////////////////////////////////////////////////////////////////////
	private static final short STAY0_TIME = 4*4;
	private static final short STAY1_TIME = 16*3;
	
	private static final short B_MIN_X = 32;
	private static final short B_MAX_X = 96;
	private static final short B_MIN_Y = 32;
	private static final short B_MAX_Y = 96;
	private static final short MAX_HEART = 8;
	
	/**
	 * Fixed pool of MAX_HEART slots, where null marks a free slot; generateHeart fills the lowest
	 * free indices first.
	 */
	private Heart[] heartList;
	/**
	 * Counts waypoint arrivals within the current loop, starting from the 0 set by
	 * enterState(STATE_MOVE) and ending the loop when it reads 3.
	 */
	private byte posIdx;
	/////////////////////////////////////////////////////////////////////
	public Image heartImg;
	Image[] imgBoss;

	public Boss5(int hp) {
		super(hp);
		this.setState(STATE_IN);
		this.posIdx = 0;
		heartList = new Heart[MAX_HEART];
		for (int i = 0; i < MAX_HEART; i++)
		{
			heartList[i] = null;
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
			imgBoss[0] = Tool.getImg(Device.res_path	+ "boss5");// qg: 加截BOSS图片
			aniData = new AnimationData();
			aniData.load(Device.res_path	+ "boss5.dat", anidataarray, aniarray);// qg: 加截动画
			// Only one frame image exists, bound as image 0 of the animation data before the
			// Animation is built from it.
			for(int i =0;i < 1 ; i++)
				aniData.setMFImage(i, imgBoss[i]);

			ani = new Animation(aniData);//qg: 建立数据
			setAction(0, true);// qg: 设置状态
			heartImg = Tool.getImg(Device.res_path	+ "heart");// qg: 加截爱心图片
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void enterState(byte state) {
		switch (state)
		{
		case STATE_IN:
			posIdx = 0;
			// Starts above the top edge at y = -10 and descends to (64,32), the same point where
			// every loop ends.
			initPos(64, -10);
			setSpeed(1024);
			setDes(64, 32);
			break;
		case STATE_MOVE:
			posIdx = 0;
			setDes(96, 64);
			break;
		case STATE_OUT:
			// Leaves straight upward from the current x; m_x is shifted right by 10 to match the
			// units of the literal coordinates used above.
			setDes(m_x>>10, -10);
		}
	}
	@Override
	public void update(byte state) {

		int ret = -1;

		switch (state)
		{
		case STATE_IN:
			{
				if(move())
				{
					setState(STATE_STAY0);
				}
			}
			break;
		case STATE_STAY0:
			{
				// The first pause is shorter than the later STAY1 pauses; either one starts a loop
				// by spawning hearts and switching to animation 1.
				if (m_stateTimer >= STAY0_TIME)
				{
					setState(STATE_MOVE);
					generateHeart();
					this.setAction(1, true);
				}
			}
			break;
		case STATE_STAY1:
			{
				if (m_stateTimer >= STAY1_TIME)
				{
					setState(STATE_MOVE);
					generateHeart();
					this.setAction(1, true);
				}
			}
			break;
		case STATE_MOVE:
			{
				// move() reports arrival, and posIdx then picks the next corner: 0 heads to
				// (64,96), 1 to (32,64), 2 back to (64,32) with a second wave of hearts, and 3
				// ends the loop in STAY1 with animation 0.
				if(move())
				{
					if(posIdx==0)
					{
						setDes(64, 96);
					}else if(posIdx == 1){
						setDes(32, 64);
					}else if(posIdx == 2){
						setDes(64, 32);
						generateHeart();
					}else{
						setState(STATE_STAY1);
						this.setAction(0, true);
					}
					posIdx++;
				}
			}
			break;
		case STATE_OUT:
			{
				// Hearts are cleared on every exit tick, so none is run or tested while the boss
				// leaves; bossDead is set once it reaches y = -10.
				if (move())
				{
					MainCanvas.bossDead = true;
				}
				for (int i = 0; i < MAX_HEART; i++)
				{
					heartList[i] = null;
				}
			}
			break;
		default:
		}

		// A heart that expires during run() calls destroyHeart and nulls its own slot, which the
		// null check on later passes expects.
		for (int i = 0; i < MAX_HEART; i++)
		{
			if (heartList[i] != null)
			{
				heartList[i].run();
			}
		}

		// Collision runs in every state but the exit, entry included. Only area 0 can be hit; any
		// other result, including -1, falls through to the heart test.
		ret = state == STATE_OUT ? -1 : collideTest();
		if (ret != 0)// 没撞到boss的0号区域,判断是否碰到爱心
		{
			// 判断人碰到爱心
			for (int i = 0; i < MAX_HEART; i++)
			{
				// The first heart found touching the player hurts them and ends the update, so one
				// tick deals at most one heart hit.
				if (heartList[i] != null)
				{
					if (heartList[i].collideTest() != -1)
					{
						doCharacterHurt_i();
						return;
					}
				}
			}
		}else{
			// Contact with area 0 works both ways: an attacking player hits the boss for
			// Character.Atk, otherwise the player is hurt.
			if (isCharacterAttack())
			{
				doCharacterAttack();
				beAttacked(Character.Atk);
			}else
			{
				doCharacterHurt();
			}
		}
	}

	// 被攻击时所作处理
	public  void setAttackedAction()
	{
		// Changes ani directly and leaves currentAction untouched, so BossBase can restore the
		// pre-hit action when the hit window ends.
		ani.setAction(2);
		ani.setLoop(true);
	}

	// 设置boss死亡状态
	public  void doDie_i()
	{
		MainCanvas.playSE(MySound.boss);
		this.setState(STATE_OUT);
		ani.setAction(2);
		ani.setLoop(true);
	}



	// 画BOSS和爱心及其他
	public void drawBoss_i(Graphics g)
	{
		// 画BOSS
		if (ani != null)
		{
			ani.draw(g, this.sx +	MainCanvas.shakeX, this.sy +	MainCanvas.shakeY);
			ani.logic();
		}

		// 画爱心
		for (int i = 0; i < MAX_HEART; i++)
		{
			if (heartList[i] != null)
			{
				heartList[i].drawEntity(g);
			}
		}

	}


	// 产生爱心
	private void generateHeart()
	{
		// Adds up to three hearts at the boss's current position. With 7 of 8 slots taken, one
		// heart is added, and the next search finds no free slot and returns.
		int i = 0;
		// 产生爱心
		for (int time=0;time<3;time++) // 产生三个飘动的爱心
		{
			for (i = 0; i < MAX_HEART; i++)
			{
				if (heartList[i] == null)
				{
					break;
				}
			}
			if (i >= MAX_HEART)
			{
				return;
			}
			heartList[i] = new Heart(m_x>>10, m_y>>10, this);
		}
	}

	// 销毁爱心
	public void destroyHeart(Heart heart)
	{
		// Matches by reference and clears only the first slot holding that heart; a heart not in
		// the list leaves it unchanged.
		for (int i = 0; i < MAX_HEART; i++)
		{
			if (heartList[i] == heart)
			{
				heartList[i] = null;
				return;
			}
		}
	}


	// 被击
	public  void beAttacked(int damage)
	{
		// Hits are ignored while isAttacked is set, which gives the MAX_ATTACKED_TIME window that
		// BossBase counts down. HP is clamped at 0 before doDie runs.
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
		if (heartList != null)
		{
			for (int i = 0 , ll = heartList.length; i < ll; i++)
			{
				heartList[i] = null;
			}
			heartList = null;
		}
	}

}
