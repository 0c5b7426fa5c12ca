/*
 * Runs the third boss. It plays an entry animation at a spot chosen by screen width, then
 * alternates two attack animations, each started only after the previous one ends, until its HP is
 * gone and a 32-tick exit count flags it dead. Each hit it takes pushes the character back left
 * and starts a short sprite effect at the hit point, held in a three-slot pool that drawBoss_i
 * plays out and frees. drawBoss_i also reports the end of an animation through attackEnd, which
 * doAttack reads on the next update.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss3 extends BossBase {
	public static final byte STATE_IN = 0;
	public static final byte STATE_NORMAL = 1;
	public static final byte STATE_OUT = 2;

	private static final int ATTACK_LOOP_COUNT = 2;		// 攻击前睡眠的循环次数
	private static final int MAX_EFFECT = 3;

	private static int B_X = 0;
	private static int B_Y = 0;
	Image[] imgBoss;
	
	private int dieTimer;	
	
	private byte flag;	
	private boolean attackEnd;	
	private int attackTimer;
	/**
	 * Slots of {frame, x, y}; a frame of -1 marks a free slot.
	 */
	private int[][] effectList;

	
	public Boss3(int maxHP) {
		super(maxHP);
						
		effectList = new int[MAX_EFFECT][3];
		
		if (Device.SC_WIDTH != 128) {
			if (Device.SC_WIDTH == 176) {
				B_X = 104; B_Y = 84;
			} else if (Device.SC_WIDTH == 208) {
				B_X = 103; B_Y = 84;
			} else if (Device.SC_WIDTH == 240) {
				B_X = 104; B_Y = 86;
			} else if (Device.SC_WIDTH == 320) {
				B_X = 103; B_Y = 80;
			} else if (Device.SC_WIDTH == 360) {
				B_X = 103; B_Y = 83;
			}
		}
		
		setState(STATE_IN);
		flag = 0;
		attackTimer = 0;
		attackEnd = true;
		
		for (int i = 0; i < MAX_EFFECT; i++) {
			effectList[i][0] = -1;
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
			imgBoss[0] = Tool.getImg(Device.res_path+"boss3");
			
			aniData = new AnimationData();
			aniData.load(Device.res_path+"boss3.dat", animationNum, animationOffset);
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
			initPos(B_X, B_Y);
			setAction(0, false);
			break;
		case STATE_NORMAL:
			attackEnd = true;
			flag = 0;
			attackTimer = 0;
			break;
		case STATE_OUT:			
			dieTimer = 0;
			break;
		}
	}
	
	@Override
	public void update(byte state) {
	
		switch (state) {
		case STATE_IN:
			// The entry action was set non-looping in enterState, so its end starts the attack
			// cycle.
			if (ani.isEnd()) {
				setState(STATE_NORMAL);
			}
			break;
		case STATE_NORMAL:			
			doAttack();
			
			break;
		case STATE_OUT:
			if (dieTimer >= 32) {
				MainCanvas.bossDead = true;
			}
			dieTimer++;
			break;
		}
		
		// Test collision; a boss on its way out neither takes hits nor hurts.
		int rst = state == STATE_OUT ? -1 : collideTest();
		// Result 0 is body contact, while 1 and 2 hurt the character outright; the effect is
		// placed at the character's coordinates at the moment of the hit.
		if (rst == 0) {
			if(isCharacterAttack()) {
				Character.reboundLeft();
				beAttacked(Character.Atk);
				addEffect(Character.c_x, Character.c_y);
			} else {
				doCharacterHurt();
			}
		} else if (rst == 2 || rst == 1) {
			doCharacterHurt_i();
		}
	}
	
	/**
	 * Takes the first free slot; with all three in use the hit gets no effect.
	 */
	private void addEffect(int x, int y) {
		for (int i = 0; i < MAX_EFFECT; i++) {
			if (effectList[i][0] == -1) {
				effectList[i][0] = 0;
				effectList[i][1] = x;
				effectList[i][2] = y;
				break;
			}
		}
	}
	
	@Override
	public void setAttackedAction() {
		ani.setAction(3);
		ani.setLoop(true);
		// Clearing attackTimer and toggling flag makes the next attack use the other animation
		// from the one flag held before the hit, and attackEnd lets it start once isAttacked
		// clears.
		attackEnd = true;
		attackTimer = 0;
		flag = flag^=1;
	}
	
	@Override
	public void doDie_i() {
		MainCanvas.playSE(MySound.boss);
		setState(STATE_OUT);
		ani.setAction(3);		
		ani.setLoop(true);
	}
	
	@Override
	public void drawBoss_i(Graphics g) {
		if (ani != null) {
			ani.draw(g, sx+MainCanvas.shakeX, sy+MainCanvas.shakeY);
			ani.logic();
			if (ani.isEnd()) {
				attackEnd = true;
			}
		}
		
		for (int i = 0; i< MAX_EFFECT; i++) {
			if (effectList[i][0] != -1) {
				// Each frame is a horizontal band of imgp26, half its height on 128 and 176 wide
				// screens and a quarter elsewhere, centred on the zoomed hit point.
				final int imgW = MainCanvas.imgp26.getWidth();
				int h = 0;
				if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176) {
					h = MainCanvas.imgp26.getHeight()/2;
				} else {
					h = MainCanvas.imgp26.getHeight()/4;
				}
				
				Tool.drawClipImage_top_left(g, MainCanvas.imgp26, MainCanvas.getzoomX(effectList[i][1])-(imgW>>1), MainCanvas.getScreenRelativeY(MainCanvas.getzoomY(effectList[i][2]))-(h>>1), 0, effectList[i][0]*h, imgW, h);
				effectList[i][0]++;
				// Each effect shows frames 0..2 over three draws, or 0..1 on a strip cut in
				// halves, then frees its slot.
				if (effectList[i][0] == 3 || effectList[i][0] * h >= MainCanvas.imgp26.getHeight()) {
					effectList[i][0] = -1;
				}
			}
		}
	}
	
	/**
	 * The first call leaves flag at 0 and plays action 1; after that attackTimer is already 1, so
	 * each call flips flag, giving actions 1, 2, 1, 2.
	 */
	private void doAttack() {
		if (!isAttacked && attackEnd) {	
			attackEnd = false;
			
			if (attackTimer >= 1) {
				attackTimer = 0;
				flag = flag^=1;
			}
			
			attackTimer++;
			if (flag == 0) {
				ani.setAction(1);
				ani.setLoop(false);
			} else {
				ani.setAction(2);
				ani.setLoop(false);
			}	
		}
	}

	/**
	 * Hits are ignored while isAttacked is set; HP is clamped at 0 before doDie.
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
