/*
 * Runs the fourth boss. It descends from above the screen to its patrol height, stays 16 ticks,
 * then paces between two x bounds, holding action 0 for a random time and then action 1 for 16
 * ticks, until defeat sends it back up off screen. Beside it, up to three minion enemies stand at
 * fixed spots; they are refilled every 160 ticks and dropped as they die or when the boss leaves.
 * update drives movement, the pose cycle, contact and the minions, and drawBoss_i draws the boss
 * and then its minions.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss4 extends BossBase {
	public static final byte STATE_IN = 0;
	public static final byte STATE_STAY = 1;
	public static final byte STATE_MOVE = 2;
	public static final byte STATE_OUT = 3;
	
	private static final int MAX_ZAKU = 3; // 最大出现的hitotu数
	private static final short B_Y = 48; // boss开始出现时的y坐标；
	private static final short B_MAX_X = 96; // boss右边界的x坐标
	private static final short B_MIN_X = 32; // boss左边界的x坐标
	private static final short STAY_TIME = 16; // boss在开始移动前呆着不动的时间
	
	private static final int MIN_HIDE_TIME = 32; // 最小的隐藏的时间（循环次数）
	private static final int MAX_HIDE_TIME = 80; // 最大的隐藏的时间（循环次数）
	private static final int SHOW_TIME = 16; // 状态改变后显示的时间;
	
	private static final int MAX_REFRESH_TIME = 160;
	
	private byte dir; // 移动的方向，0表示向右，1表示向左
	/**
	 * Pairs of x, y, one per minion slot: slot i uses posList[2i] and posList[2i+1].
	 */
	private static final int[] posList = {24, 74, 56, 74, 88, 74}; // 小怪的坐标位置

	private int zakuRefreshTimer;	//刷怪频率的计时器
	private Enemy[] zakuList;
	
	private int hideTimer;
	private int showTimer;
	
	Image[] imgBoss;
	
	public Boss4(int maxHP) {
		super(maxHP);
		setState(STATE_IN);
		dir = 0;
		zakuRefreshTimer = 0;
		zakuList = new Enemy[MAX_ZAKU];
		for (int i = 0; i < MAX_ZAKU; i++) {
			zakuList[i] = null;
		}
		
		load();
	}
	
	@Override
	public void load() {
		imgBoss=null;
		imgBoss = new Image[1];
		try {
			int animationNum[] = new int[1];
			int animationOffset[] = new int[0];
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path+"boss4");
			
			aniData = new AnimationData();
			aniData.load(Device.res_path+"boss4.dat", animationNum, animationOffset);
			for(int i=0; i<1; i++){
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);
			setAction(0, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void enterState(byte state) {
		switch (state) {
		case STATE_IN:
			// Starts 10 units above the top at the left bound and descends at speed 1024 to y 48.
			initPos(B_MIN_X, -10);
			setSpeed(1024);
			setDes(B_MIN_X, B_Y);
			dir = 0;
			break;
		case STATE_MOVE:
			hideTimer = Tool.getRandom(MIN_HIDE_TIME, MAX_HIDE_TIME); // 随机设定hideTime
			showTimer = SHOW_TIME;
			dir = 0;
			setDes(B_MAX_X, B_Y);
			break;
		case STATE_OUT:
			// m_x holds 10 fractional bits, so >>10 gives the whole x, e.g. 65536 becomes 64; the
			// boss rises straight up from where it is.
			setDes(m_x>>10, -10);
			break;
		}
	}
	
	@Override
	public void update(byte state) {
		switch (state) {
		case STATE_IN:
			if (move()) {
				setState(STATE_STAY);
			}
			break;
		case STATE_STAY:
			if (m_stateTimer >= STAY_TIME) {
				setState(STATE_MOVE);
			}
			break;
		case STATE_MOVE:
			// Each arrival reverses the destination, so the boss keeps pacing between B_MIN_X and
			// B_MAX_X.
			if (move()) {
				if (dir == 0) {
					setDes(B_MIN_X, B_Y);
					dir = 1;
				} else {
					setDes(B_MAX_X, B_Y);
					dir = 0;
				}
			}
			
			if (hideTimer > 0) { // 处于隐藏状态
				hideTimer--;
			} else {
				if (showTimer > 0) { // 隐藏后显示的阶段
					// Either pose change is skipped while the hit action plays; e.g. with
					// hideTimer 40 the attack pose starts after 40 ticks and lasts 16.
					if (showTimer == SHOW_TIME) { // 显示攻击形象
						if (!isAttacked) {
							setAction(1, true);
						}
					}
					
					showTimer--;
				} else { // 显示非攻击形象的状态
				
					if (!isAttacked) {
						setAction(0, true);
					}
					hideTimer = Tool.getRandom(MIN_HIDE_TIME, MAX_HIDE_TIME); // 随机设定hideTime
					showTimer = SHOW_TIME;
				}
			}
			
			break;
		case STATE_OUT:
			if (move()) {
				MainCanvas.bossDead = true;
			}
			
			// Minions are dropped on every exit tick, and the refill below is skipped in this
			// state.
			for (int i = 0; i < MAX_ZAKU; i++) {
				zakuList[i] = null;
			}
			break;
		}
		
		if (state != STATE_OUT && zakuRefreshTimer == 0) { // 小怪的出现
			refreshZaku();
		}
		// Counts 0 to 159, so empty slots are filled on the first update and then every 160 ticks;
		// minions killed in between are not replaced until then.
		zakuRefreshTimer = (zakuRefreshTimer+1)%MAX_REFRESH_TIME;
		
		// The boss neither hurts nor takes hits while entering or leaving, and only a contact
		// result of 0 is handled.
		if (state == STATE_STAY || state == STATE_MOVE) {
			final int rst = collideTest();
			if (rst == 0) {
				if(isCharacterAttack()) {
					doCharacterAttack();
					beAttacked(Character.Atk);
				} else {
					doCharacterHurt();
				}
			}
		}
		
		// output zaku enemys
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].processEnemy();
			}
		}
		
		// Culling after processing clears a minion in the same tick it is found dead.
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null && isEnemyDied(zakuList[i])) {
				zakuList[i] = null;
			}
		}
	}
	
	@Override
	public void setAttackedAction() {
		ani.setAction(2);
		ani.setLoop(true);
	}
	
	@Override
	public void doDie_i() {
		MainCanvas.playSE(MySound.boss);
		setState(STATE_OUT);
		ani.setAction(2);
		ani.setLoop(true);
	}
	
	@Override
	public void drawBoss_i(Graphics g) {
		if (ani != null) {
			ani.draw(g, sx+MainCanvas.shakeX, sy+MainCanvas.shakeY);
			ani.logic();
		}
		
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].drawEnemy(g);
				zakuList[i].drawEnemyUpperLayer(g);
			}
		}
	}
	
	/**
	 * Only empty slots get a new enemy, built with 14 and MainCanvas.imgEnemyArray[14], so living
	 * minions keep their state.
	 */
	private void refreshZaku() {
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] == null) {
				zakuList[i] = new Enemy(posList[i*2], posList[i*2+1], 14, posList[i*2], MainCanvas.imgEnemyArray[14]);
			}
		}
	}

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
	
	@Override
	public void releaseBoss(){
		super.releaseBoss();
		if (imgBoss != null){
			for(int i=0; i<1; i++){
				imgBoss[i] = null;
			}
			imgBoss = null;
		}
	}
}
