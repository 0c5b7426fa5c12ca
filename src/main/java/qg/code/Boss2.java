/*
 * Drives the second boss as a state machine. It waits at a spot chosen by screen width until game
 * state 18, stands by for 20 ticks, then rotates, sweeping a light wave through a fixed cycle of
 * directions until its HP is gone; a 32-tick death count then flags it dead. The body and the wave
 * are two animations cut from one image. update moves the states on and tests both for contact,
 * while drawTone draws the wave and picks its next direction each time it reaches page 8.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss2 extends BossBase {
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_STANDBY = 1;
	public static final byte STATE_ROTATE = 2;
	public static final byte STATE_DIE = 3;
	
	private static final int TONE_HALF_WIDTH = 2;	//光波的宽度的半数
	private static final int WIDTH_STEP = 128;		//转向后宽度的变化幅度
	
	private static final int TONE_LENGTH = 71680;	//单一转向后的光波的长度
	
	/**
	 * Set per screen width in the constructor; it is static, so a width of 128 or an unlisted one
	 * keeps whatever value the field already holds.
	 */
	private static int BOSS_X = 0;
	private static int BOSS_Y = 0;

	// boss image array
	Image imgBoss[];
	
	
	
	private int rotateAngle;
	private int realRotateAngle;	//与rotationAngle的正相反
	private AnimationData toneAniData;
	private Animation toneAni;
		
	private static final int ROTATE_SPEED = 11;

	private int dieTimer;
	
	private static final int MAX_DIS = 36864;
		
	public Boss2(int maxHP) {
		super(maxHP);
		
		if (Device.SC_WIDTH != 128) {
			if (Device.SC_WIDTH == 176) {
				BOSS_X = 64; BOSS_Y = 80;
			} else if (Device.SC_WIDTH == 208) {
				BOSS_X = 64; BOSS_Y = 82;
			} else if (Device.SC_WIDTH == 240) {
				BOSS_X = 64; BOSS_Y = 82;
			} else if (Device.SC_WIDTH == 320) {
				BOSS_X = 64; BOSS_Y = 110;
			} else if (Device.SC_WIDTH == 360) {
				BOSS_X = 64; BOSS_Y = 65;
			}
		}
				
		setState(STATE_IDLE);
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
			imgBoss[0] = Tool.getImg(Device.res_path+"boss2");
			
			aniData = new AnimationData();
			aniData.load(Device.res_path+"boss2_0.dat", animationNum, animationOffset);
			for(int i=0; i<1; i++){
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);
			setAction(0,true);
			
			animationNum = new int[1];
			animationOffset = new int[0];
			toneAniData = new AnimationData();
			toneAniData.load(Device.res_path+"boss2_1.dat", animationNum, animationOffset);
			for(int i=0; i<1; i++){
				toneAniData.setMFImage(i, imgBoss[i]);
			}
			toneAni = new Animation(toneAniData);
			toneAni.setAction(0);
			toneAni.setLoop(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	public void enterState(byte state) {
		switch (state) {
		case STATE_IDLE:
			initPos(BOSS_X, BOSS_Y);
			break;
		case STATE_STANDBY:
			setAction(1, true);
			break;
		case STATE_ROTATE:
			// Starts at 1, not 0, because action 2 set here already matches dirarr[0]+2, so the
			// first direction change moves on to dirarr[1].
			dirarrIdx = 1;
			setAction(2, true);
			break;
		case STATE_DIE:
			ani.setAction(6);
			ani.setLoop(true);
			dieTimer = 0;
			break;
		}
	}
	
	@Override
	public void update(byte state) {
		switch (state) {
		case STATE_IDLE:
			if (MainCanvas.gameState == 18) {
				setState(STATE_STANDBY);
			}
			break;
		case STATE_STANDBY:
			if (m_stateTimer >= 20) {
				setState(STATE_ROTATE);
			}
			break;
		case STATE_ROTATE:
			// The sweep pauses during the hit reaction and wraps at 1440; e.g. 1435 becomes
			// (1435+11)%1440 = 6.
			if(!isAttacked)
				rotateAngle = (rotateAngle+ROTATE_SPEED)%1440;
			break;
		case STATE_DIE:
			// dieTimer is tested before it is incremented, so bossDead is first set on the 33rd
			// death tick.
			if (dieTimer >= 32) {
				MainCanvas.bossDead = true;
			}
			dieTimer++;
			break;
		}
		
		// Only the rotate phase has contact: a result of 0 is body contact, which damages the boss
		// if the character is attacking and hurts the character otherwise, and any other result
		// falls through to the wave test.
		if (state == STATE_ROTATE) {
			int rst = collideTest();
			if (rst == 0) {
				if(isCharacterAttack()) {
					doCharacterAttack();
					beAttacked(Character.Atk);	
				} else {
					doCharacterHurt();
				}
			} else if (testToneCollision()) {
				doCharacterHurt_i();
			}
		}
	}
	
	@Override
	public void setAttackedAction() {
		ani.setAction(6);
		ani.setLoop(true);
	}
	
	@Override
	public void doDie_i() {
		MainCanvas.playSE(MySound.boss);
		setState(STATE_DIE);
		ani.setAction(6);
		ani.setLoop(true);
	}
	
	@Override
	public void drawBoss_i(Graphics g) {
		
		if (ani != null) {
			ani.draw(g, zx+MainCanvas.shakeX, zy-Maps.mapy+MainCanvas.shakeY);
			ani.logic();
		}
	}
	/**
	 * Up to 360 the angle is mirrored as 360 - angle, e.g. 90 gives 270; above 360 it becomes 1800
	 * - angle, e.g. 500 gives 1300.
	 */
	private void setToneRotation(final int rotation) {
		rotateAngle = rotation;
		if (rotateAngle <= 360) {
			realRotateAngle = 360-rotateAngle;
		} else if (rotateAngle <= 720){
			realRotateAngle = 1800-rotateAngle;
		} else if (rotateAngle <= 1080) {
			realRotateAngle = 1800-rotateAngle;
		} else {
			realRotateAngle = 1800-rotateAngle;
		}
	}
	
	/**
	 * Tests the character against the rect sets 0 and 1 of the wave's current frame, skipping any
	 * set that is null or empty.
	 */
	private boolean testToneCollision() {
		if (m_state == STATE_ROTATE) {
			for (int i = 0; i < TONE_HALF_WIDTH; i++) {
				short[][] rectArray = toneAniData.getRectArray(0, toneAni.getFrame(), i, 0, 0, 0, 0, 0);
				if (rectArray == null || rectArray.length == 0) {
					continue;
				}
				
				// rect entries: 0 = x, 1 = y, 2 = width, 3 = height
				for (int j = 0; j < rectArray.length; j++) {
					// A hit needs the character's x strictly inside the rectangle and its span
					// from sy - c_h to sy overlapping the rectangle's rows, all offset by the
					// boss's sx and sy.
					if (Character.sx > sx + rectArray[j][0] 
					                                               && Character.sx < sx + rectArray[j][0] + rectArray[j][2]
					                                                                                             && Character.sy > sy + rectArray[j][1] 
					                                                                                                                           && Character.sy - Character.c_h < sy + rectArray[j][1] + rectArray[j][3]) {
						return true;
					}
				}
			}	
		}
		return false;
	}
	
	/**
	 * Wave directions in play order: the body action is the entry plus 2 and the wave action is
	 * the entry itself.
	 */
	int[] dirarr = {0, 3, 0, 3, 1, 2, 1, 2};
	int dirarrIdx = 0;
	private void setToneDir() {
		ani.setAction(dirarr[dirarrIdx]+2);
		ani.setLoop(true);
		toneAni.setAction(dirarr[dirarrIdx]);
		toneAni.setLoop(false);
		
		if (dirarrIdx < dirarr.length - 1) {
			dirarrIdx++;
		} else {
			dirarrIdx = 0;
		}
	}
	
	/**
	 * Must run each frame of the rotate phase, since the wave animation only advances here; it is
	 * drawn at zx, zy, without the shake and map offset the body uses.
	 */
	public void drawTone(Graphics g) {
		if (m_state == STATE_ROTATE) {
			g.setClip(0,0,Device.SC_WIDTH,Device.SC_HEIGHT);
			toneAni.draw(g, zx, zy);
			if (!isAttacked) {
				toneAni.logic();
			}
			if (toneAni.getPage() == 8) {
				setToneDir();
			}
			if(MainCanvas.gameState == 18)
				drawHPBar(g);
		}
	}

	/**
	 * Hits are ignored while isAttacked is set, so each hit window costs at most one damage; HP is
	 * clamped at 0 before doDie.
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
