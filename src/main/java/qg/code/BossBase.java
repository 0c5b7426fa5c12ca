/*
 * Shared base for bosses. processBoss advances the hit-recovery window and then calls run().
 * drawBoss draws the subclass through drawBoss_i and adds an HP bar only in game state 18.
 * collideTest finds which numbered area of the current animation frame the player touches.
 * Subclasses lower HP and set isAttacked and attackedTimer when hit, and may change ani directly
 * for a hit animation; processAttacked later reapplies the action recorded by setAction. doDie
 * applies the common death effects before the subclass hook doDie_i.
 */
package qg.code;

import qg.j2me.Graphics;

import qg.animation.Animation;
import qg.animation.AnimationData;

// 所有BOSS的基类
public class BossBase extends BaseEntity {

	public AnimationData aniData;
	public Animation ani;

	public int HP;	  //血
	public int maxHP;//最大血量
	public short attackedTimer; //被攻击计时
	public boolean isAttacked;//判断是否吧打到

	/**
	 * Last action and loop flag given to setAction; hit animations bypass these so the pre-hit
	 * animation can be restored.
	 */
	public int currentAction;
	public boolean currentLoop;

	/**
	 * Length of the hit window in ticks, during which the subclasses' beAttacked ignores further
	 * damage.
	 */
	public static final short MAX_ATTACKED_TIME = 2*FRAME_PER_SECOND;

	public BossBase(int hp)
	{
		this.HP = hp;
		maxHP = hp;
		attackedTimer = 0;
		isAttacked = false;
	}

	public void processBoss()
	{
		processAttacked();
		run();
	}

	public void drawBoss(Graphics g)
	{
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		drawBoss_i(g);
		//魔王战
		if (MainCanvas.gameState == 18) {
			drawHPBar(g);
		}
	}

	public  void drawBoss_i(Graphics g)
	{

	}

	// 在动画前加入该方法
	public void setAction(int action, boolean loop)
	{
		this.currentAction = action;
		this.currentLoop = loop;
		if (ani != null)
		{
			ani.setAction(currentAction);
			ani.setLoop(currentLoop);
		}
	}

	// 设置被攻击时的状态
	public  void setAttackedAction()
	{
	}

	private  void processAttacked()
	{
		if (isAttacked)
		{
			// After MAX_ATTACKED_TIME ticks the flag clears, and setAction reapplies currentAction
			// and currentLoop, undoing any animation set straight on ani for the hit.
			attackedTimer++;
			if (attackedTimer >= MAX_ATTACKED_TIME)
			{
				isAttacked = false;
				attackedTimer = 0;
				setAction(currentAction, currentLoop);
			}
		}

	}

	// 设置死亡状态
	public void doDie()
	{
		// Clears the hit window first, so processAttacked never restores the old action over the
		// death animation chosen in doDie_i.
		isAttacked = false;
		attackedTimer = 0;
		Character.freezingCharacter = true;
		// Adds a fixed 10000 to the displayed score for the kill.
		Character.showScore+=10000;
		MainCanvas.redBlackFlag = true;
		doDie_i();
	}
	// 设置死亡状态
	public  void doDie_i()
	{
		MainCanvas.playSE(MySound.boss);
	}

	// BOSS碰撞检测,若撞到BOSS 返回碰撞区域序号,若未撞到,返回-1
	public int collideTest()
	{
        // Only a player who is jumping, falling or on a trampoline can touch the boss; every other
        // mode yields -1.
        if (Character.c_mode == Character.C_JUMP_1
        		|| Character.c_mode == Character.C_JUMP_2
        		|| Character.c_mode == Character.C_FALLDOWN ||
        		Character.c_mode == Character.C_TRAMPOLINE) {
            // Areas 0 to 4 of the current frame are checked in order, so where rectangles overlap
            // the lowest area number wins; an area with no rectangles is skipped.
            for (int i = 0; i < 5; i++) {
                short[][] rectList = aniData.getRectArray(
                		0,
                		ani.getFrame(),//动画帧
                		i,//区域
                		0,
                		0,
                		0,
                		0,
                		0
                		);
                if (rectList == null || rectList.length == 0) {
                    continue;
                }
                for (int j = 0; j < rectList.length; j++) {

                    // Rectangles are offsets from the boss's screen position. The player's x must
                    // lie strictly inside, and the span from sy - c_h to sy must overlap the
                    // rectangle vertically.
                    if (Character.sx > (sx + rectList[j][0])
                          && Character.sx < (sx + rectList[j][0] + rectList[j][2])
                          && Character.sy > (sy + rectList[j][1])
                          && Character.sy - Character.c_h < (sy + rectList[j][1] + rectList[j][3]) ) {
                        return i;

                    }
                }
            }

         }


        return -1;
	}

	public void drawHPBar(Graphics g) {

		g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);

		// The flashing look applies on odd attackedTimer ticks of a hit window, so the bar
		// alternates every tick.
		if(isAttacked && attackedTimer%2==1)
		{
		// 被攻击时闪烁
    		if(MainCanvas.imgBar1 != null && MainCanvas.imgBar3 != null)
    		{
      			int w = MainCanvas.imgBar1.getWidth();


      			//血条框
      			Tool.drawImage_top_left(g, MainCanvas.imgBar3, (Device.SC_WIDTH-w)/2 -MainCanvas.imgBar3.getWidth() + 4, Device.SC_HEIGHT-20);
      			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, (Device.SC_WIDTH-w)/2, Device.SC_HEIGHT-20,0,25,w,14);

      			//血
    			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1,(Device.SC_WIDTH-w)/2, Device.SC_HEIGHT-15,0,20,HP*w/maxHP,5);
		}else{
			// Without both bar images, filled rectangles are drawn instead, with an inner fill of
			// ((SC_WIDTH/2) - 4) * HP / maxHP pixels, which is 30 at width 128 and half HP.
			g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);
			g.setColor(0xFFFF9C);
			g.fillRect(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11,
		(Device.SC_WIDTH >> 1), 8);
			g.setColor(0x00FFFF);
			g.fillRect((Device.SC_WIDTH >> 2) + 2, Device.SC_HEIGHT-9, ((Device.SC_WIDTH >> 1) - 4) * HP / maxHP, 4);
		}
		}else{

    		if(MainCanvas.imgBar1 != null && MainCanvas.imgBar3 != null)
    		{
      			int w = MainCanvas.imgBar1.getWidth();

      			//血条框
      			Tool.drawImage_top_left(g, MainCanvas.imgBar3, (Device.SC_WIDTH-w)/2 -MainCanvas.imgBar3.getWidth() + 4, Device.SC_HEIGHT-20);
      			// The normal frame is taken from source row 0 of imgBar1 and the flashing frame
      			// from row 25; the HP strip at row 20 is shared by both.
      			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, (Device.SC_WIDTH-w)/2, Device.SC_HEIGHT-20,0,0,w,14);

      			//血
    			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1,(Device.SC_WIDTH-w)/2, Device.SC_HEIGHT-15,0,20,HP*w/maxHP,5);
		}else{

				g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11, Device.SC_WIDTH >> 1, 8);
				g.setColor(0x000064);
				g.fillRect(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11,
			(Device.SC_WIDTH >> 1), 8);
				g.setColor(0xFF0000);
				g.fillRect((Device.SC_WIDTH >> 2) + 2, Device.SC_HEIGHT-9, ((Device.SC_WIDTH >> 1) - 4) * HP / maxHP, 4);
		}
		}
	}
	public void releaseBoss()
	{
		// Frees the frame images held by the animation data before dropping it; aniData is used
		// without a null check, so it must be set.
		aniData.releaseMFImageAll();
		aniData = null;
		if(ani != null)
		ani.close();
		ani = null;
	}



}
