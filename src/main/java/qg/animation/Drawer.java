/*
 * Callback contract that receives a frame's cross points as x, y and its rectangles as x, y, w, h,
 * each tagged with the object, action, page and frame ids it came from.
 */
package qg.animation;

import qg.j2me.Graphics;

public interface Drawer {

	void callbackCross(Graphics g, AnimationData aniData, int objectid,
			int actionid, int pageid, int frameid, int x, int y);

	void callbackRect(Graphics g, AnimationData aniData, int objectid,
			int actionid, int pageid, int frameid, int x, int y,
			int w, int h);

}
