/*
 * Runs a splash sequence that process() advances once per call and drawSplash paints, both
 * switching on the same state byte. The logo, SP and CP screens each last SPLASH_TIME calls,
 * counted by clk and reset on each change. The sound prompt then waits for a soft key, sets
 * MySound.VOLUME_IDX and asks MainCanvas for state 2. States 10 to 12 load an animation, wait for
 * the same keys and hand over once it ends.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Splash {
	private static final byte SPLASH_SP = 0;

	private static final byte SPLASH_CP = 1;

	private static final byte SPLASH_SOUND = 2;

	private static final byte SPLASH_TELECOM_LOGO = 3;

	private static final byte SPLASH_G_0 = 10;

	private static final byte SPLASH_G_1 = 11;

	private static final byte SPLASH_G_2 = 12;

	private byte state;

	private MainCanvas mainCanvas;

	private Image imgSp;

	private Image imgCp;

	private Image imgTelecom;

	private int SPLASH_TIME;

	private int clk = 0;

	public static Animation gjAni;

	public static AnimationData gjData;

	public Splash(MainCanvas mc) {

		mainCanvas = mc;
		// The second assignment wins: state starts at -1, which no case in process or drawSplash
		// handles, and the canvas is asked at once for state 2.
		state = SPLASH_TELECOM_LOGO;
		SPLASH_TIME = 25;
		state = -1;
		MainCanvas.wantedState((byte) 2, true);
	}

	public void process() {
		switch (state) {
		case SPLASH_TELECOM_LOGO:
			clk++;
			if (imgTelecom == null) {
				imgTelecom = Tool.getImg(Device.res_path + "mm");
				// Scales the logo to the screen width plus the Android offset on both sides,
				// keeping its aspect ratio; w 480 on a 240 by 100 image gives factor 2.0 and a 480
				// by 200 image.
				int w = Device.SC_WIDTH + MainCanvas.getOffset4Android() * 2;
				float scaleFactor = (float) w / imgTelecom.getWidth();
				imgTelecom = Image.toScaleImage(imgTelecom, w,
						(int) (imgTelecom.getHeight() * scaleFactor));
			}
			// clk counts from 1, so with SPLASH_TIME 25 each screen lasts 25 calls.
			if (clk == SPLASH_TIME) {
				clk = 0;
				state = SPLASH_SP;
				imgTelecom = null;
			}
			break;
		case SPLASH_SP:
			clk++;
			if (imgSp == null) {
				imgSp = Tool.getImg(Device.res_path + "sp");
			}
			if (clk == SPLASH_TIME) {
				clk = 0;
				state = SPLASH_CP;
				imgSp = null;
			}
			break;
		case SPLASH_CP:
			clk++;
			imgSp = null;
			if (imgCp == null) {
				imgCp = Tool.getImg(Device.res_path + "z0");
			}
			if (clk == SPLASH_TIME) {
				clk = 0;
				state = SPLASH_SOUND;
			}
			break;
		case SPLASH_SOUND:
			// The CP image is released here, on the first call of the prompt.
			imgCp = null;
			// OK or the left soft key turns sound on, keeping any nonzero level already set. The right
			// soft key is checked afterwards, so pressing both leaves sound muted.
			if (Key.keyPressedArray[Key.KOK] == 1 || Key.keyPressedArray[Key.KSOFTLEFT] == 1) {
				if (MySound.VOLUME_IDX == 0) {
					MySound.VOLUME_IDX = 2;
				}
				MainCanvas.wantedState((byte) 2, true);
			}
			if (Key.keyPressedArray[Key.KSOFTRIGHT] == 1) {
				MySound.VOLUME_IDX = 0;
				MainCanvas.wantedState((byte) 2, true);
			}
			break;
		case SPLASH_G_0:
			clk++;
			// The animation is built on the first call of this state, so drawSplash checks gjAni
			// for null before drawing.
			if (clk == 1) {
				loadGJ();
			}
			if (clk == SPLASH_TIME) {
				clk = 0;
				gjAni.setPage(1);
				state = SPLASH_G_1;
			}
			break;
		case SPLASH_G_1:
			if (Key.keyPressedArray[Key.KOK] == 1 || Key.keyPressedArray[Key.KSOFTLEFT] == 1) {
				gjAni.setAction(1);
				if (MySound.VOLUME_IDX == 0) {
					MySound.VOLUME_IDX = 2;
				}
				state = SPLASH_G_2;
				// The confirmation effect plays after VOLUME_IDX is set, since playSound returns
				// early while it is 0.
				MainCanvas.sound.playSound(Device.soundMapping[MySound.save], 1);
			}
			// This is checked after the OK branch, so pressing both keys leaves sound muted.
			if (Key.keyPressedArray[Key.KSOFTRIGHT] == 1) {
				gjAni.setAction(1);
				MySound.VOLUME_IDX = 0;
				state = SPLASH_G_2;
			}
			break;
		case SPLASH_G_2:
			// The animation advances only in drawSplash through logic(), so this state ends only
			// while frames are drawn.
			if (gjAni.isEnd()) {
				MainCanvas.wantedState((byte) 2, true);
			}
			break;
		}
	}

	private void loadGJ() {
		int[] aniarray = new int[0];
		gjData = new AnimationData();
		gjData.load(Device.res_path + "g_gj.dat", null, aniarray);
		Image[] imgarr = null;
		// A 128-pixel-wide screen uses 7 frame images and any other width uses 12; image i is
		// loaded as g_i and set as frame image i.
		if (Device.SC_WIDTH == 128) {
			imgarr = new Image[7];
		} else {
			imgarr = new Image[12];
		}

		for (int i = 0; i < imgarr.length; i++) {
			imgarr[i] = Tool.getImg(Device.res_path + "g_" + i);
			gjData.setMFImage(i, imgarr[i]);
		}
		gjAni = new Animation(gjData);
		gjAni.setAction(0);
		gjAni.setLoop(false);
	}

	public void drawSplash(Graphics g) {
		switch (state) {
		case SPLASH_SP:
			Tool.clearScreen(g, 0xffffff);
			if (imgSp != null) {
				Tool.clearScreen(g, 0xffffff);
				g.drawImage(imgSp, Device.SC_WIDTH >> 1, Device.SC_HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		case SPLASH_CP:
			Tool.clearScreen(g, 0xffffff);
			if (imgCp != null) {
				g.drawImage(imgCp, Device.SC_WIDTH >> 1, Device.SC_HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		case SPLASH_SOUND:
			Tool.clearScreen(g, 0xffffff);
			g.setColor(0);
			g.drawString("是", 1, Device.SC_HEIGHT - 1, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("否", Device.SC_WIDTH - 1, Device.SC_HEIGHT - 1, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawString("开启声音？", Device.SC_WIDTH >> 1, (Device.SC_HEIGHT >> 1) + 20,
					Graphics.TOP | Graphics.HCENTER);
			drawSoundIcon(g, Device.SC_WIDTH, Device.SC_HEIGHT);
			break;
		case SPLASH_TELECOM_LOGO:
			Tool.clearScreen(g, 0xffffff);
			if (imgTelecom != null) {
				g.drawImage(imgTelecom, Device.SC_WIDTH >> 1, Device.SC_HEIGHT >> 1, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			break;
		case SPLASH_G_0:
			Tool.clearScreen(g, 0x0);
			if (gjAni != null) {
				gjAni.draw(g, 0, 0);
			}
			break;
		case SPLASH_G_1:
			Tool.clearScreen(g, 0x0);
			gjAni.draw(g, 0, 0);
			break;
		case SPLASH_G_2:
			Tool.clearScreen(g, 0x0);
			gjAni.draw(g, 0, 0);
			gjAni.logic();
			break;
		}
	}

	/**
	 * Draws a rounded square placed 32 pixels left of and 48 above the middle (x 88, y 112 on 240
	 * by 320) with a grey outline, white border and blue face. It then draws a two-note glyph
	 * twice: a grey shadow and a white copy 2 pixels up and left.
	 */
	private static void drawSoundIcon(Graphics g, int w, int h) {
		int x = (w >> 1) - 32;
		int y = (h >> 1) - 48;
		g.setColor(0x505050);
		g.fillRoundRect(x - 1, y - 1, 66, 66, 16, 16);
		g.setColor(0xffffff);
		g.fillRoundRect(x, y, 64, 64, 16, 16);
		g.setColor(0x58b4);
		g.fillRoundRect(x + 2, y + 2, 60, 60, 16, 16);
		g.setColor(0x505050);
		y += 2;
		g.fillArc(x + 12, y + 36, 16, 16, 0, 360);
		g.fillArc(x + 36, y + 32, 16, 16, 0, 360);
		g.drawLine(x + 12 + 8, y + 36 + 8, x + 12 + 16, y + 36 + 8);
		g.drawLine(x + 36 + 8, y + 32 + 8, x + 36 + 16, y + 32 + 8);
		g.fillRect(x + 24, y + 12, 4, 34);
		g.fillRect(x + 24, y + 12, 24, 4);
		g.fillRect(x + 48, y + 12, 4, 26);
		g.setColor(0xffffff);
		x -= 2;
		y -= 2;
		g.fillArc(x + 12, y + 36, 16, 16, 0, 360);
		g.fillArc(x + 36, y + 32, 16, 16, 0, 360);
		g.fillRect(x + 24, y + 12, 4, 34);
		g.fillRect(x + 24, y + 12, 24, 4);
		g.fillRect(x + 48, y + 12, 4, 26);

		y += 72;

	}

}
