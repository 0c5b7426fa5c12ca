package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;
import qg.myandroid.AContext;
import qg.myandroid.MainActivity;

/**
 * The game's screen: it owns the shared images and sound and runs the frame loop on its own
 * thread, drawing into AContext.graphics shifted right by getOffset4Android().
 */
public class MainCanvas extends Canvas implements Runnable {
	public static byte gameState = -1;
	public static byte wantedState = 0;
	public static byte lastStateForInterupt;
	public static boolean INTERRUPT, exitInterrupt;
	public static final boolean LAUNCH_BROWSER = false;
	public static int CLK;
	public static int CAMERA_Y;
	public static int STAGE;
	public static int shakeX, shakeY;
	public static boolean bossDead, redBlackFlag;
	public static Object ene5;
	public static Enemy[] enemyArray = new Enemy[0];
	public static String[] bonusText = new String[2];
	public static boolean isDecordSide, isDecordSide2, isDecorImage;
	public static long time1;
	public static String strtime1;
	public static Graphics gg;
	public static MySound sound;

	public static Image imgSoftkey, imgBar1, imgBar3, imgBmf4, imgp5, imgp7_1, imgp7break, imgpe4_1,
			imgp25, imgp26, imgp27, imgp28, imgp29, imgp30;
	public static Image[] imgEnemyArray = new Image[19];
	public static Animation flagAni;

	private final Main main;
	private Thread thread;
	private Splash splash;
	private static final String[] MENU = { "开始游戏", "声音", "退出" };
	private int menuIdx;

	public MainCanvas(Main main) {
		this.main = main;
		gg = AContext.graphics;
		gg.getCanvas().translate(getOffset4Android(), 0);
		String p = Device.res_path;
		imgSoftkey = Tool.getImg(p + "softkey");
		imgBar1 = Tool.getImg(p + "bar1");
		imgBar3 = Tool.getImg(p + "bar3");
		imgBmf4 = Tool.getImg(p + "bmf4");
		imgp5 = Tool.getImg(p + "p5");
		imgp7_1 = Tool.getImg(p + "p7_1");
		imgp7break = Tool.getImg(p + "p7break");
		imgpe4_1 = Tool.getImg(p + "pe4_1");
		imgp25 = Tool.getImg(p + "p25");
		imgp26 = Tool.getImg(p + "p26");
		imgp27 = Tool.getImg(p + "p27");
		imgp28 = Tool.getImg(p + "p28");
		imgp29 = Tool.getImg(p + "p29");
		imgp30 = Tool.getImg(p + "p30");
		for (int i = 0; i < imgEnemyArray.length; i++) {
			imgEnemyArray[i] = Tool.getImg(p + "ene" + i);
		}
		AnimationData flagData = new AnimationData();
		flagData.load(p + "flag.dat", null, null);
		flagData.setMFImage(0, Tool.getImg(p + "flag"));
		flagAni = new Animation(flagData);
		flagAni.setAction(0);
		flagAni.setLoop(true);
		sound = new MySound();
	}

	public void start() {
		thread = new Thread(this, "MainCanvas");
		thread.start();
	}

	public void run() {
		while (Main.mainCanvas == this) {
			long begin = System.currentTimeMillis();
			frame();
			long rest = 1000 / BaseEntity.FRAME_PER_SECOND - (System.currentTimeMillis() - begin);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: the state change, that state's logic and drawing, the screen, the keys. */
	void frame() {
		if (gameState != wantedState) {
			gameState = wantedState;
		}
		switch (gameState) {
		case 0:
			if (splash == null) {
				splash = new Splash(this);
			}
			splash.process();
			splash.drawSplash(gg);
			break;
		case 2:
			sound.playSound(13, -1);
			drawMenu(gg);
			break;
		}
		MainActivity.aview.updateSurface(null);
		Key.resetKeyCode();
		CLK++;
	}

	private void drawMenu(Graphics g) {
		Tool.clearScreen(g, 0x1e4a78);
		for (int i = 0; i < MENU.length; i++) {
			String item = i == 1 ? MENU[1] + (MySound.VOLUME_IDX == 0 ? " 关" : " 开") : MENU[i];
			int y = Device.SC_HEIGHT / 2 + i * 60;
			if (i == menuIdx) {
				g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
				g.setColor(0xffd040);
				g.fillRoundRect(Device.SC_WIDTH / 2 - 90, y - 6, 180, 44, 16, 16);
			}
			Tool.drawString2(g, item, Device.SC_WIDTH / 2, y, i == menuIdx ? 0x202020 : 0xffffff,
					i == menuIdx ? -1 : 0x000000, Graphics.TOP | Graphics.HCENTER);
		}
		Tool.setSoftkeys(0, -1);
		Tool.drawSoftkeys(g, 0xffffff);
	}

	public static void wantedState(byte state, boolean b) {
		wantedState = state;
	}

	public static void playSE(int num) {
		sound.playSE(num);
	}

	public static int getOffset4Android() {
		return ((int) AContext.bufferWidth - Device.SC_WIDTH) / 2;
	}

	public static int getzoomX(int x) {
		return x * Device.SC_WIDTH >> 7;
	}

	public static int getzoomY(int y) {
		return y * Device.SC_HEIGHT >> 7;
	}

	public static int getScreenRelativeY(int zy) {
		return zy - CAMERA_Y;
	}

	/**
	 * Places of Boss6's two helpers: a ring of 13 steps around the boss in ene5, one step a
	 * frame, the two helpers on opposite sides; in logic units.
	 */
	public static int[][] get13StepXY() {
		BaseEntity boss = (BaseEntity) ene5;
		int cx = boss.m_x >> 10, cy = boss.m_y >> 10;
		double a = 2 * Math.PI * (CLK % 13) / 13;
		int dx = (int) Math.round(24 * Math.cos(a)), dy = (int) Math.round(24 * Math.sin(a));
		return new int[][] { { cx + dx, cy + dy }, { cx - dx, cy - dy } };
	}

	protected void keyPressed(int keyCode) {
		Key.keyPre(keyCode);
	}

	protected void keyReleased(int keyCode) {
		Key.keyRel(keyCode);
	}
}
