/*
 * Plays one object, action and page sequence of an AnimationData. All per-instance state sits in
 * the short array info, indexed by the byte constants at the end. The setters cascade: setObject
 * resets the action to 0, setAction resets the page to 0, and setPage clears the timing flags and
 * turns looping off. Callers call logic once per tick to advance pages and call draw to hand the
 * current page to AnimationData.draw together with this instance's image array.
 */
package qg.animation;

import qg.j2me.Graphics;
import qg.j2me.Image;

public class Animation {

	/**
	 * The image array is sized to the data's image count; its slots start null and are filled
	 * through setImage.
	 */
	public Animation(AnimationData aniData) {
		this.aniData = aniData;
		images = new Image[aniData.images.length];
	}

	public void close() {
		info = null;
		images = null;
		if (aniData != null) {
			aniData.close();
			aniData = null;
		}
	}

	public AnimationData getData() {
		return aniData;
	}

	public void setImage(int imageid, Image img) {
		images[imageid] = img;
	}

	public Image getImage(int imageid) {
		return images[imageid];
	}

	public void setObject(int iObject) {
		info[OBJECT] = (short) iObject;
		setAction(0);
	}

	public int getObject() {
		return info[OBJECT];
	}

	public void setAction(int iAction) {
		info[ACTION] = (short) iAction;
		setPage(0);
	}

	public int getAction() {
		return info[ACTION];
	}

	public int getDelay() {
		return info[DELAY];
	}

	/**
	 * This resets the delay, end, pause and hidden flags and turns looping off. A repeating
	 * animation therefore needs setLoop(true) after every setAction or setPage, which is the order
	 * Boss0 uses.
	 */
	public void setPage(int iPage) {
		info[PAGE] = (short) iPage;
		info[DELAY] = 0;
		info[END] = 0;
		info[PAUSE] = 0;
		info[DRAW] = 0;
		setLoop(false);
	}

	public int getPage() {
		return info[PAGE];
	}

	/**
	 * The lookup goes object entry, then its action list in slot 1, then the page. Byte 0 of the
	 * page's byte array is the frame id, masked to the range 0–255.
	 */
	public int getFrame() {
		Object[] action = (Object[]) aniData.object[info[OBJECT]][1];
		Object[][] page = (Object[][]) action[info[ACTION]];
		return ((byte[]) page[info[PAGE]][0])[0] & 0xff;
	}

	public void setDrawXY(int iX, int iY) {
		info[X] = (short) iX;
		info[Y] = (short) iY;
	}

	/**
	 * The flag is stored inverted, with 0 meaning drawn and 1 hidden, so a zero-filled info array
	 * starts visible.
	 */
	public void setDraw(boolean bDraw) {
		info[DRAW] = (short) (bDraw ? 0 : 1);
	}

	public boolean isDraw() {
		return info[DRAW] == 0;
	}

	public int getDrawX() {
		return info[X];
	}

	public int getDrawY() {
		return info[Y];
	}

	public boolean isEnd() {
		return info[END] != 0;
	}

	/**
	 * The flag is inverted here too: 0 means looping. Because setPage writes 1, looping is off
	 * after any page reset.
	 */
	public void setLoop(boolean bLoop) {
		info[LOOP] = (short) (bLoop ? 0 : 1);
	}

	public boolean isLoop() {
		return info[LOOP] == 0;
	}

	public void setAttr(int iAttr) {
		info[ATTR] = (short) iAttr;
	}

	public int getAttr() {
		return info[ATTR];
	}

	public boolean isPause() {
		return info[PAUSE] == 1;
	}

	public void setPause(boolean bPause) {
		info[PAUSE] = (short) (bPause ? 1 : 0);
	}

	/**
	 * This resolves the current frame id and passes it, the attribute and the page's short pair at
	 * slot 1 on to AnimationData.
	 */
	public short[] getCross(int i, int j, int iX, int iY) {
		Object[] action = (Object[]) aniData.object[info[OBJECT]][1];
		Object[][] page = (Object[][]) action[info[ACTION]];
		int frameid = ((byte[]) page[info[PAGE]][0])[0] & 0xff;
		return aniData.getCross(info[OBJECT], frameid, i, j, iX, iY, info[ATTR],
				((short[]) page[info[PAGE]][1])[0], ((short[]) page[info[PAGE]][1])[1]);
	}

	public short[][] getCrossArray(int i, int iX, int iY) {
		Object[] action = (Object[]) aniData.object[info[OBJECT]][1];
		Object[][] page = (Object[][]) action[info[ACTION]];
		int frameid = ((byte[]) page[info[PAGE]][0])[0] & 0xff;
		return aniData.getCrossArray(info[OBJECT], frameid, i, iX, iY, info[ATTR],
				((short[]) page[info[PAGE]][1])[0], ((short[]) page[info[PAGE]][1])[1]);
	}

	public short[] getRect(int i, int j, int iX, int iY) {
		Object[] action = (Object[]) aniData.object[info[OBJECT]][1];
		Object[][] page = (Object[][]) action[info[ACTION]];
		int frameid = ((byte[]) page[info[PAGE]][0])[0] & 0xff;
		return aniData.getRect(info[OBJECT], frameid, i, j, iX, iY, info[ATTR],
				((short[]) page[info[PAGE]][1])[0], ((short[]) page[info[PAGE]][1])[1]);
	}

	public short[][] getRectArray(int i, int iX, int iY) {
		Object[] action = (Object[]) aniData.object[info[OBJECT]][1];
		Object[][] page = (Object[][]) action[info[ACTION]];
		int frameid = ((byte[]) page[info[PAGE]][0])[0] & 0xff;
		return aniData.getRectArray(info[OBJECT], frameid, i, iX, iY, info[ATTR],
				((short[]) page[info[PAGE]][1])[0], ((short[]) page[info[PAGE]][1])[1]);
	}

	public void draw(Graphics g) {
		draw(g, info[X], info[Y]);
	}

	/**
	 * Each page's byte 1 is its delay, and the page stays for delay+1 calls. For example, with a
	 * delay of 2, DELAY goes 0→1→2 and the third call resets it and advances the page.
	 */
	public void logic() {
		Object[] action = (Object[]) aniData.object[info[OBJECT]][1];
		// Indices that are out of range for the current object or action make the tick do nothing.
		if (info[ACTION] >= action.length) {
			return;
		}
		Object[][] page = (Object[][]) action[info[ACTION]];
		if (info[PAGE] >= page.length) {
			return;
		}
		// A paused or ended animation keeps its page and delay unchanged.
		if (info[PAUSE] != 0 || info[END] != 0) {
			return;
		}
		if (info[DELAY] >= (((byte[]) page[info[PAGE]][0])[1] & 0xff)) {
			info[DELAY] = 0;
			// After the last page, playback wraps to page 0. When looping is off (LOOP is 1), it
			// instead pins to the last page with a full delay and sets END, so later calls return
			// early.
			if (info[PAGE] >= page.length - 1) {
				info[PAGE] = 0;
				if (info[LOOP] == 1) {
					info[PAGE] = (short) (page.length - 1);
					info[DELAY] = (short) (((byte[]) page[info[PAGE]][0])[1] & 0xff);
					info[END] = 1;
				}
			} else {
				info[PAGE]++;
			}
		} else {
			info[DELAY]++;
		}
	}

	/**
	 * The explicit coordinates override the stored X and Y. Nothing is drawn while the hidden flag
	 * is set.
	 */
	public void draw(Graphics g, int iX, int iY) {
		if (info[DRAW] == 0) {
			aniData.draw(g, iX, iY, images, info[OBJECT], info[ACTION], info[PAGE], info[ATTR]);
		}
	}

	/**
	 * Holds object, action, page, frame, delay, attribute, pause, end, loop, hide, x and y at the
	 * indices below.
	 */
	short[] info = new short[SIZE];

	AnimationData aniData;

	Image[] images;

	private static final byte OBJECT = 0;

	private static final byte ACTION = 1;

	private static final byte PAGE = 2;

	private static final byte FRAME = 3;

	private static final byte DELAY = 4;

	private static final byte ATTR = 5;

	private static final byte PAUSE = 6;

	private static final byte END = 7;

	private static final byte LOOP = 8;

	private static final byte DRAW = 9;

	private static final byte X = 10;

	private static final byte Y = 11;

	private static final byte SIZE = 12;

}
