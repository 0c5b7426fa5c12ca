/*
 * Drives a heart hazard owned by a Boss5. On entering its only state it picks a lifetime between 4
 * and 6 seconds' worth of ticks and a random destination. It then wanders from destination to
 * destination until the lifetime runs out, and asks its boss to remove it. Drawing and contact
 * both use the screen position sx, sy.
 */
package qg.code;

import qg.j2me.Graphics;

public class Heart extends BaseEntity {

	// 爱心状态
	public static final byte STATE_NORMAL = 0;

	/////////////////////////////////////////////////////////////////////
	/*
	 * 爱心保持的最大最小时间
	 */
	private static final int MAX_TIME = 6 * FRAME_PER_SECOND;
	private static final int MIN_TIME = 4 * FRAME_PER_SECOND;

	private static final int RADIUS = 15; // 爱心的碰撞半径
	private static final int SPEED = 1228;

	///////////////////////////////////////////////////////////////////
	private int liveTimer; // 爱心存活时间
	private Boss5 parentBoss;
	// 爱心动画帧
	private int frameIdx;

	public Heart(int x, int y, Boss5 parent) {
		initPos(x, y);
		setSpeed(SPEED);
		setState(STATE_NORMAL);
		parentBoss = parent;
		frameIdx = 0;
	}

	public void enterState(byte state) {
		switch (state) {
		case STATE_NORMAL:
			liveTimer = Tool.getRandom(MIN_TIME, MAX_TIME);
			generateNextDes();
			frameIdx = 0;
			break;

		}
	}

	public void update(byte state) {
		switch (state) {
		case STATE_NORMAL:
			// Removal happens on the tick after liveTimer reaches 0, and the heart neither moves
			// nor counts down on that tick.
			if (liveTimer <= 0) {
				parentBoss.destroyHeart(this);
				break;
			}
			if (move()) {
				generateNextDes();
			}
			liveTimer--;
			break;
		}
	}

	public void drawEntity(Graphics g) {
		// 设置裁剪区域
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		// The image holds two frames stacked vertically. frameIdx cycles 0 to 5, so draws 0 to 2
		// show the top half and 3 to 5 the bottom.
		int t = frameIdx / 3;
		final int HEART_W = parentBoss.heartImg.getWidth();
		final int HEART_H = parentBoss.heartImg.getHeight()/2;
		Tool.drawClipImage_top_left(g, parentBoss.heartImg,
				sx-HEART_W/2, sy-HEART_H/2, 0, t*HEART_H, HEART_W, HEART_H);
		frameIdx = (frameIdx+1)%6;
	}

	/**
	 * 随机决定下一个目的地
	 */
	private void generateNextDes() {
		// Destinations span 0 to 127 on both axes, regardless of screen size.
		int tx = Tool.getRandom(0, 127);
		int ty = Tool.getRandom(0, 127);
		setDes(tx, ty);
	}

	// 心与人物碰撞
	public int collideTest() {
		// Tests the player's point against a 30-pixel square centred on the heart, with exclusive
		// bounds.
		if (Character.sx > sx - RADIUS
				&& Character.sx < sx + RADIUS
				&& Character.sy > sy - RADIUS
				&& Character.sy < sy + RADIUS) {
			return 0;
		} else {
			return -1;
		}
	}

}
