/*
 * Adds two respawning lightning minions to the behaviour inherited from Boss1. update runs the
 * parent logic first, refills empty minion slots every MAX_REFRESH_TIME ticks, runs each minion
 * and drops those that isEnemyDied reports. Drawing layers the minions over the parent's output.
 * State 3 is treated as the exit and empties the minion list. On screens 128 wide the animation
 * gets one frame image; otherwise it also gets a lightning image as frame image 1.
 */
package qg.code;

import qg.j2me.Graphics;
import qg.j2me.Image;

import qg.animation.Animation;
import qg.animation.AnimationData;

public class Boss7 extends Boss1{
	/////////////////////闪电///////////////////////
	/**简单扎口刷新时间*/
	private static final int MAX_REFRESH_TIME = 10 * FRAME_PER_SECOND;
	/** 简单扎口数 */
	private static final int MAX_ZAKU = 2;
	/** 扎口位置 */
	private static final int[] posList = new int[]{-30, 40, Device.SC_WIDTH*54/100, 168,
		80, Device.SC_WIDTH*19/100};
	//////////////////////////////////////////


    Image[] imgBoss;

	/////////////////////////////////////////////////////////////////////////////////////
	private int zakuRefreshTimer = 0;
	private Enemy[] zakuList = new Enemy[MAX_ZAKU];

	public Boss7(int hp) {
		super(hp);
		for (int i = 0; i < MAX_ZAKU; i++)
		{
			zakuList[i] = null;
		}
		load();
	}

	public void load(){
		try {
			if(Device.SC_WIDTH == 128){

				imgBoss = null;
				imgBoss = new Image[1];
				imgBoss[0] = null;
				imgBoss[0] = Tool.getImg(Device.res_path	+ "boss7");// qg: 加截BOSS图片
			}else{
				imgBoss = null;
				imgBoss = new Image[2];
				imgBoss[0] = null;
				imgBoss[0] = Tool.getImg(Device.res_path	+ "boss7");// qg: 加截BOSS图片
				imgBoss[1] = null;
				imgBoss[1] = Tool.getImg(Device.res_path	+ "lightning");// qg: 加截闪电图片
			}


			int[] anidataarray = new int[1];
			int[] aniarray = new int[0];

			aniData = new AnimationData();
			aniData.load(Device.res_path	+ "boss7.dat", anidataarray, aniarray);// qg: 加截动画
			// Binds however many images were loaded, so imgBoss.length sets the frame image count
			// for either layout.
			for(int i =0;i < imgBoss.length ; i++)
				aniData.setMFImage(i, imgBoss[i]);

			ani = new Animation(aniData);//qg: 建立数据
			setAction(0, true);// qg: 设置状态

	         // Sets the inherited ballImg to the lightning ball image.
	         ballImg = Tool.getImg(Device.res_path	+ "lightningball");// qg: 加截球图片

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void update(byte state) {
		// The parent's state machine and collision run first; the minion logic below only adds to
		// them.
		super.update(state);

		// 刷新扎口, 3为退场状态
		if (state == 3)
	    {
	    	for (int i = 0; i < MAX_ZAKU; i++)
	    	{
	    		zakuList[i] = null;
	    	}
	    }else if (zakuRefreshTimer == 0)
		{
			refreshZaku();
		}
		// 计算最大刷新时间
		zakuRefreshTimer = (zakuRefreshTimer + 1) % MAX_REFRESH_TIME;


	    // Boss闪电扎口
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].processEnemy();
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

	public void drawBoss_i(Graphics g)
	{
		super.drawBoss_i(g);
		// 画闪电扎口
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].drawEnemy(g);
				zakuList[i].drawEnemyUpperLayer(g);
			}
		}
	}

	// 刷新扎口
	private void refreshZaku()
	{
		for (int i = 0; i < MAX_ZAKU; i++) {
			if (zakuList[i] == null) {
				// Image 11 of the shared enemy image table is loaded on first need and reused by
				// later refills; the file depends on whether the screen is 128 wide.
				if (MainCanvas.imgEnemyArray[11] == null) {
					if (Device.SC_WIDTH == 128) {
						MainCanvas.imgEnemyArray[11] = Tool.getImg(Device.res_path + "e0");
					} else {
						MainCanvas.imgEnemyArray[11] = Tool.getImg(Device.res_path + "e1");
					}
				}
				// Minions are not repositioned after processing, so each moves on its own from
				// these starting values.
				zakuList[i] = new Enemy(posList[i*3], posList[i*3+1], 11,
						posList[i*3+2],MainCanvas.imgEnemyArray[11]);
			}
		}
	}

	// 被击
	public  void beAttacked(int damage)
	{
		// Hits are ignored during the hit window; HP is clamped at 0 before doDie runs.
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
			// imgBoss.length covers both layouts, one or two images.
			for (int i = 0; i < imgBoss.length; i++)
			{
				imgBoss[i] = null;
			}
			imgBoss = null;
		}

		if (zakuList != null)
		{
			for (int i = 0,k=zakuList.length; i < k; i++)
			{
				zakuList[i] = null;
			}
			zakuList = null;
		}
	}

}
