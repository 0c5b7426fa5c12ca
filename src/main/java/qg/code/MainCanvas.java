/*
 * Runs the whole game as a state machine on gameState: run() calls frame() about FRAME_PER_SECOND
 * times a second, and each frame applies a pending wantedState, runs that state's input and logic,
 * draws it and pushes the surface. Menu, story, character and stage choice lead through
 * loadStage() into play (state 14); reaching the flower leads to state 15, which on odd stages
 * builds a boss and floats into the fight (state 18), and both paths end in result() and RESULT.
 * Touch, tilt and hardware keys all feed the same Key arrays that the states read, and load() and
 * save() keep settings, tips, open stages and best scores in one RMS record.
 */
package qg.code;

import java.io.DataInputStream;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.ATool;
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
	/**
	 * The current state and the one asked for; a change takes effect only at the top of frame(),
	 * so a state that asks for another mid-frame still finishes its own logic and drawing this
	 * frame.
	 */
	public static byte gameState = -1;
	public static byte wantedState = 0;
	public static byte lastStateForInterrupt;
	public static boolean INTERRUPT, exitInterrupt;
	public static final boolean LAUNCH_BROWSER = false;
	/**
	 * Frame counter, raised once at the end of every frame; play() and get13StepXY() time from it.
	 */
	public static int CLK;
	/**
	 * Top of the view in map pixels, set by followCamera() and copied into Maps.mapy.
	 */
	public static int CAMERA_Y;
	public static int STAGE;
	public static int shakeX, shakeY;
	public static boolean bossDead, redBlackFlag;
	/**
	 * The boss of the current fight, either a Boss0 or a BossBase, so every caller tests the type
	 * before casting; null until floatToTheBoss() builds one, and null again after it dies.
	 */
	public static Object ene5;
	public static Enemy[] enemyArray = new Enemy[0];
	public static String[] bonusText = new String[2];
	public static boolean isDecorSide, isDecorSide2, isDecorImage;
	public static long time1;
	public static String strtime1;
	public static Graphics gg;
	public static MySound sound;

	public static Image imgSoftkey, imgBar1, imgBar3, imgBmf4, imgp5, imgp7_1, imgp7break, imgpe4_1,
			imgp25, imgp26, imgp27, imgp28, imgp29, imgp30;
	/**
	 * One image per enemy index, loaded as ene0 to ene18 and handed to each Enemy by its index in
	 * loadStage().
	 */
	public static Image[] imgEnemyArray = new Image[19];
	public static Animation flagAni;

	/** States that the first commit's code does not use: the new-game steps, result and end. */
	static final byte STORY = 3, CHOOSE_CHARACTER = 4, CHOOSE_STAGE = 5, STAGE_INTRO = 6, RESULT = 7,
			GAME_OVER = 8, ENDING = 9;
	/** Sideways accelerometer reading that holds left or right, and the level it releases at. */
	static final float TILT = 3f, LEVEL = 1.5f;
	private static final String[] MENU = { "开始游戏", "声音", "退出" };
	private static final String[] CHARACTER_NAME = { "阿红", "阿蓝", "阿绿", "阿黄" };
	private static final String[] LIGHT_POWER = { "光芒期间可以三段跳", "光芒期间跳得更高", "光芒期间奖牌会飞向你",
			"光芒期间会自动射击怪物" };
	private static final String[] STORY_TEXT = { "森林里的花朵一朵朵地枯萎了。",
			"只有跳上最高处，让顶端的花朵重新开放，森林才能恢复生机。", "踩着踏板一路向上跳吧！" };
	private static final String[] ENDING_TEXT = { "最后的首领倒下了。", "顶端的花朵全部重新开放，森林又恢复了生机。",
			"谢谢你的一路陪伴！" };
	private static final String[] TIP_TEXT = { "按左右键移动，落到踏板上会自动弹起。", "在空中按确定键可以再跳一次。",
			"收集叶子：每50片叶子奖励一条生命。" };
	/**
	 * Chapter names indexed by STAGE / 2, so stages 2c and 2c + 1 share chapter c.
	 */
	private static final String[] CHAPTER_TEXT = { "雪原", "雨林", "花谷", "冰湖", "雷雨山", "樱花岛", "寒夜", "暴风顶" };

	private Splash splash;
	private Image[] characterImages;
	private WordOneByOne story;
	/**
	 * menuIdx is the main menu row; choiceIdx is reused for the character and the stage cursor;
	 * stateClk counts frames in the current state from 1; countedTimeScore is the part of the time
	 * bonus shown so far on RESULT.
	 */
	private int menuIdx, choiceIdx, stateClk, countedTimeScore;
	/** How many stages are open, at least 1. */
	static int stagesOpen = 1;
	private static Enemy flower;
	private static Image[] petals;
	/**
	 * tiltKey and pointerKey hold the key code each input source is pressing, so the same code can
	 * be released later; rayTime counts frames of the red ray effect.
	 */
	private static int tiltKey, pointerKey, rayTime;
	private static final RMS rms = new RMS("save");

	public MainCanvas(Main main) {
		gg = AContext.graphics;
		// The canvas is shifted once here, so all later drawing can use 0 to SC_WIDTH coordinates
		// centred on a wider buffer.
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
		// flag.dat is read with no object or action lists; its only image, slot 0, is set
		// afterwards because load() leaves the image array empty.
		AnimationData flagData = new AnimationData();
		flagData.load(p + "flag.dat", null, null);
		flagData.setMFImage(0, Tool.getImg(p + "flag"));
		flagAni = new Animation(flagData);
		flagAni.setAction(0);
		flagAni.setLoop(true);
		petals = new Image[] { Tool.getImg(p + "petal") };
		sound = new MySound();
		// Settings are read last, after the sound object exists, so VOLUME_IDX is in place before
		// any state plays music.
		load();
	}

	/**
	 * The saved record, ints packed with Tool.intToByte: VOLUME_IDX, Device.showTip[0..3], the
	 * stages open and Character.scoreArray[0..15]. An empty store leaves the defaults, sound on.
	 */
	static void load() {
		// Defaults are set before the read, so an empty store keeps sound at level 2 and one stage
		// open.
		MySound.VOLUME_IDX = 2;
		stagesOpen = 1;
		byte[] record = rms.getCount() > 0 ? rms.getRecord(1) : null;
		if (record == null) {
			return;
		}
		// Each int takes four bytes, so the 88-byte record written by save() gives back its 22
		// values.
		int[] v = new int[record.length / 4];
		for (int i = 0; i < v.length; i++) {
			byte[] b = new byte[4];
			System.arraycopy(record, i * 4, b, 0, 4);
			v[i] = Tool.byteToInt(b);
		}
		MySound.VOLUME_IDX = v[0];
		for (int i = 0; i < 4; i++) {
			Device.showTip[i] = (byte) v[1 + i];
		}
		stagesOpen = v[5];
		System.arraycopy(v, 6, Character.scoreArray, 0, 16);
	}

	static void save() {
		// 22 ints: index 0 the volume, 1 to 4 the tips, 5 the stages open, 6 to 21 the sixteen
		// best scores.
		int[] v = new int[22];
		v[0] = MySound.VOLUME_IDX;
		for (int i = 0; i < 4; i++) {
			v[1 + i] = Device.showTip[i];
		}
		v[5] = stagesOpen;
		System.arraycopy(Character.scoreArray, 0, v, 6, 16);
		byte[] record = new byte[v.length * 4];
		for (int i = 0; i < v.length; i++) {
			System.arraycopy(Tool.intToByte(v[i]), 0, record, i * 4, 4);
		}
		// Only record 1 is used: the first save adds it and every later save overwrites it.
		if (rms.getCount() == 0) {
			rms.add(record);
		} else {
			rms.update(1, record);
		}
	}

	public void start() {
		new Thread(this, "MainCanvas").start();
	}

	public void run() {
		// The loop runs only while this canvas is Main.mainCanvas.
		while (Main.mainCanvas == this) {
			long begin = System.currentTimeMillis();
			frame();
			// Sleeps what is left of the frame budget, at least 1 ms: if 1000 / FRAME_PER_SECOND
			// is 50 and frame() took 12 ms, it sleeps 38; a frame over budget still sleeps 1.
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
		// stateClk restarts at 0 and is raised at once, so the first frame of every state sees 1;
		// the stateClk == 1 setups below rely on that.
		if (gameState != wantedState) {
			gameState = wantedState;
			stateClk = 0;
		}
		stateClk++;
		Graphics g = gg;
		switch (gameState) {
		case 0:
			if (splash == null) {
				splash = new Splash(this);
			}
			splash.process();
			splash.drawSplash(g);
			break;
		case 2:
			// playSound is called again on every frame of a state, with that state's track.
			sound.playSound(13, -1);
			menu();
			drawMenu(g);
			break;
		case STORY:
			sound.playSound(14, -1);
			// The character cursor starts on the character chosen last.
			choiceIdx = Character.C_IDX;
			words(g, STORY_TEXT, CHOOSE_CHARACTER);
			backToMenu(g);
			break;
		case ENDING:
			sound.playSound(10, -1);
			words(g, ENDING_TEXT, (byte) 2);
			break;
		case CHOOSE_CHARACTER:
			sound.playSound(13, -1);
			// Character portraits are loaded on entering this state rather than in the
			// constructor.
			if (stateClk == 1) {
				characterImages = new Image[4];
				for (int i = 0; i < 4; i++) {
					characterImages[i] = Tool.getImg(Device.res_path + "c" + i);
				}
			}
			choiceIdx = cursor(choiceIdx, 4, Key.KLEFT, Key.KRIGHT);
			drawCharacterChoice(g);
			if (ok()) {
				Character.C_IDX = (short) choiceIdx;
				sound.stopSound();
				// The chosen character's track, 16 plus its index, follows a stopSound; the stage
				// cursor then starts on the newest open stage.
				sound.playSound(16 + choiceIdx, 1);
				choiceIdx = stagesOpen - 1;
				wantedState(CHOOSE_STAGE, true);
			}
			backToMenu(g);
			break;
		case CHOOSE_STAGE:
			choiceIdx = cursor(choiceIdx, stagesOpen, Key.KUP, Key.KDOWN);
			if (ok()) {
				STAGE = choiceIdx;
				// A new run: the character is reset and the run's total score goes back to 0
				// before the first stage intro.
				Character.afresh();
				Character.accumulationScore = 0;
				wantedState(STAGE_INTRO, true);
			}
			drawStageChoice(g);
			backToMenu(g);
			break;
		case STAGE_INTRO:
			sound.playSound(12, -1);
			// Tool's text position is reset once on entering, before rollUp and rollDown move it.
			if (stateClk == 1) {
				Tool.resetSectionTxt();
			}
			if (pressed(Key.KUP)) {
				Tool.rollUp();
			} else if (pressed(Key.KDOWN)) {
				Tool.rollDown();
			} else if (ok()) {
				// loadStage() runs before the switch to play, so the first frame of state 14
				// already has the map, enemies and camera.
				loadStage();
				wantedState((byte) 14, true);
			}
			Tool.clearScreen(g, 0x203048);
			Tool.drawString2(g, "第" + (STAGE + 1) + "关", Device.SC_WIDTH / 2, 80, 0xffe060, 0, 17);
			Tool.drawTxt(g, stageText(), 30, 160, Device.SC_WIDTH - 60, Device.SC_HEIGHT / 2, 0xffffff);
			backToMenu(g);
			break;
		case 14:
			tilt();
			// While lightTime is above 0 play uses track 20, otherwise one track per chapter,
			// STAGE / 2.
			sound.playSound(Character.lightTime > 0 ? 20 : STAGE / 2, -1);
			play();
			drawStage(g);
			break;
		case 15:
			// State 15 follows reaching the flower: odd stages float to their boss, even stages
			// wait 24 frames and then go to the result.
			if (STAGE % 2 == 1) {
				sound.playSound(STAGE == 15 ? 9 : 8, -1);
				floatToTheBoss();
			} else {
				sound.playSound(11, -1);
				if (stateClk > 24) {
					result();
				}
			}
			drawStage(g);
			break;
		case 18:
			sound.playSound(STAGE == 15 ? 9 : 8, -1);
			play();
			// Boss0 is not a BossBase, so each boss call picks its cast by type.
			if (ene5 instanceof Boss0) {
				((Boss0) ene5).processBoss();
			} else {
				((BossBase) ene5).processBoss();
			}
			// A dead boss is released and cleared before result(), so drawStage() and a later
			// restart see no boss.
			if (bossDead) {
				if (ene5 instanceof Boss0) {
					((Boss0) ene5).releaseBoss();
				} else {
					((BossBase) ene5).releaseBoss();
				}
				ene5 = null;
				bossDead = false;
				result();
			}
			drawStage(g);
			break;
		case RESULT:
			sound.playSound(11, -1);
			// The time bonus counts up a sixteenth of its total a frame, at least 1: a total of
			// 100 steps by 6 and reaches 100 on the 17th frame through the min. OK jumps to the
			// total, and a second OK moves on.
			if (countedTimeScore < Character.resultTimeScore) {
				countedTimeScore = Math.min(Character.resultTimeScore,
						countedTimeScore + Math.max(1, Character.resultTimeScore / 16));
				playSE(MySound.jifen);
				if (ok()) {
					countedTimeScore = Character.resultTimeScore;
				}
			} else if (ok()) {
				STAGE++;
				// After the sixteenth stage, index 15, the next step is the ending instead of
				// another intro.
				wantedState(STAGE < 16 ? STAGE_INTRO : ENDING, true);
			}
			drawResult(g);
			break;
		case 20:
			// State 20 follows a lost life: with lives left the character restarts, and play or
			// the boss fight resumes depending on whether a boss exists.
			if (Character.life > 0) {
				restart();
				wantedState(ene5 != null ? (byte) 18 : (byte) 14, true);
			} else {
				playSE(MySound.failed);
				wantedState(GAME_OVER, true);
			}
			drawStage(g);
			break;
		case GAME_OVER:
			if (stateClk == 1) {
				sound.stopSound();
			}
			if (ok()) {
				wantedState((byte) 2, true);
			}
			drawStage(g);
			drawBox(g, "游戏结束");
			break;
		case 34:
			if (ok()) {
				Main.exitApp();
				return;
			}
			if (pressed(Key.KSOFTRIGHT)) {
				wantedState((byte) 2, true);
			}
			drawMenu(g);
			drawBox(g, "退出游戏？");
			Tool.setSoftkeys(2, 3);
			Tool.drawSoftkeys(g, 0xffffff);
			break;
		case 38:
			// Pause returns to the state kept in lastStateForInterrupt, on OK or when
			// exitInterrupt is set.
			if (exitInterrupt || ok()) {
				exitInterrupt = false;
				wantedState(lastStateForInterrupt, true);
			}
			Tool.clearScreen(g, 0x000000);
			Tool.drawString2(g, "暂停", Device.SC_WIDTH / 2, Device.SC_HEIGHT / 2 - 40, 0xffffff, -1, 17);
			Tool.drawString2(g, "按确定键继续", Device.SC_WIDTH / 2, Device.SC_HEIGHT / 2, 0xc0c0c0, -1, 17);
			Tool.setSoftkeys(0, -1);
			Tool.drawSoftkeys(g, 0xffffff);
			break;
		case 41:
		case 42:
		case 44:
			// States 41 and 42 give tips 1 and 2 and state 44 gives tip 3; showTip[tip] marks it
			// shown, and TIP_TEXT is read one lower because showTip[0] belongs to the light power
			// box.
			int tip = gameState == 44 ? 3 : gameState - 40;
			if (ok()) {
				Device.showTip[tip] = 1;
				save();
				wantedState((byte) 14, true);
			}
			drawStage(g);
			drawBox(g, TIP_TEXT[tip - 1]);
			break;
		case 43:
			// The light power box shows once per save: with showTip[0] already set the state goes
			// straight back to play.
			if (Device.showTip[0] != 0) {
				wantedState((byte) 14, true);
			} else if (ok()) {
				Device.showTip[0] = 1;
				save();
				wantedState((byte) 14, true);
			}
			drawStage(g);
			drawBox(g, CHARACTER_NAME[Character.C_IDX] + "：" + LIGHT_POWER[Character.C_IDX]);
			break;
		}
		// The frame is handed to the view only after the state has drawn everything.
		MainActivity.aview.updateSurface(null);
		// Key state is reset only after the state has read it and drawn.
		Key.resetKeyCode();
		CLK++;
	}

	private static boolean pressed(int key) {
		return Key.keyPressedArray[key] == 1 || Key.keyPressedArray[key] == 3;
	}

	private static boolean ok() {
		return pressed(Key.KOK) || pressed(Key.KSOFTLEFT);
	}

	/** Moves a cursor over count items with two keys, wrapping, with the btnmove effect. */
	private static int cursor(int idx, int count, int back, int next) {
		if (pressed(back) || pressed(next)) {
			playSE(MySound.btnmove);
			// Back adds count - 1, which under the modulo is one step back: index 0 of 4 goes to
			// 3; with both keys down, back wins.
			idx = (idx + (pressed(back) ? count - 1 : 1)) % count;
		}
		return idx;
	}

	private void menu() {
		menuIdx = cursor(menuIdx, MENU.length, Key.KUP, Key.KDOWN);
		if (!ok()) {
			return;
		}
		playSE(MySound.btnselect);
		if (menuIdx == 0) {
			wantedState(STORY, true);
		} else if (menuIdx == 1) {
			// The sound row toggles the volume between 0 and 2 and saves at once; turning it off
			// also stops the current track.
			MySound.VOLUME_IDX = MySound.VOLUME_IDX == 0 ? 2 : 0;
			if (MySound.VOLUME_IDX == 0) {
				sound.stopSound();
			}
			save();
		} else {
			// The last row opens the exit confirmation, state 34.
			wantedState((byte) 34, true);
		}
	}

	/** The right soft key leaves the new-game steps for the main menu. */
	private static void backToMenu(Graphics g) {
		if (pressed(Key.KSOFTRIGHT)) {
			wantedState((byte) 2, true);
		}
		Tool.setSoftkeys(0, 1);
		Tool.drawSoftkeys(g, 0xffffff);
	}

	private void drawCharacterChoice(Graphics g) {
		Tool.clearScreen(g, 0x284020);
		Tool.drawString2(g, "选择角色", Device.SC_WIDTH / 2, 60, 0xffffff, 0, 17);
		for (int i = 0; i < 4; i++) {
			// Four 90-pixel columns with centres at 45, 135, 225 and 315.
			int x = 45 + i * 90;
			if (i == choiceIdx) {
				g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
				g.setColor(0xffd040);
				g.fillRoundRect(x - 40, 190, 80, 120, 16, 16);
			}
			// Each portrait is the 40x50 cell at (0, 50) of the character's image, the first pose
			// of the second row in Device.characterData's grid.
			Tool.drawClipImage_bottom_hcenter(g, characterImages[i], x, 280, 0, 50, 40, 50);
			Tool.drawString2(g, CHARACTER_NAME[i], x, 284, 0xffffff, 0, 17);
		}
		Tool.drawString2(g, LIGHT_POWER[choiceIdx], Device.SC_WIDTH / 2, 360, 0xffe060, 0, 17);
	}

	private void drawStageChoice(Graphics g) {
		Tool.clearScreen(g, 0x203048);
		Tool.drawString2(g, "选择关卡", Device.SC_WIDTH / 2, 40, 0xffffff, 0, 17);
		// At most 8 rows show, scrolled so the cursor stays on the last row once past it:
		// choiceIdx 10 shows stages 3 to 10.
		int first = Math.max(0, choiceIdx - 7);
		for (int i = first; i < stagesOpen && i < first + 8; i++) {
			int y = 100 + (i - first) * 56;
			if (i == choiceIdx) {
				g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
				g.setColor(0xffd040);
				g.fillRoundRect(30, y - 6, Device.SC_WIDTH - 60, 44, 16, 16);
			}
			Tool.drawString2(g, "第" + (i + 1) + "关  最高分 " + Character.scoreArray[i], Device.SC_WIDTH / 2, y,
					i == choiceIdx ? 0x202020 : 0xffffff, i == choiceIdx ? -1 : 0, 17);
		}
	}

	private static String stageText() {
		// Even stages climb to the flower and odd ones add a boss, matching the branch in state
		// 15.
		return CHAPTER_TEXT[STAGE / 2] + "\n" + (STAGE % 2 == 0 ? "一路跳到顶端的花朵处就能过关。" : "花朵之上，首领在等着你。")
				+ "\n小心怪物和带刺的踏板，收集叶子和奖牌，别从屏幕下方掉出去。\n限时" + Character.TOTAL_TIME + "秒。";
	}

	/** Loads STAGE: tiles and map, its enemies, the character on the start platform. */
	static void loadStage() {
		String p = Device.res_path;
		Maps.clearMapArgs();
		// Tiles are per chapter and the map per stage, so stages 4 and 5 share tile2 but load map4
		// and map5.
		Maps.setMapImg(Tool.getImg(p + "tile" + STAGE / 2));
		Maps.loadingMapFromNewData(p + "map" + STAGE + ".dat", true);
		Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
		try {
			// The enemy file is a short count, then per enemy a short x, a short y, a byte image
			// index and a short attribute, read big-endian.
			DataInputStream in = new DataInputStream(ATool.getResourceAsStream(p + "enemy" + STAGE + ".dat"));
			enemyArray = new Enemy[in.readShort()];
			for (int i = 0; i < enemyArray.length; i++) {
				int x = in.readShort(), y = in.readShort(), index = in.readByte(), attr = in.readShort();
				enemyArray[i] = new Enemy(x, y, index, attr, imgEnemyArray[index]);
				// The index 17 entry becomes the flower that play() checks for the end of the
				// climb.
				if (index == 17) {
					flower = enemyArray[i];
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ene5 = null;
		bossDead = redBlackFlag = false;
		Character.imgCharacter = Tool.getImg(p + "c" + Character.C_IDX);
		Character.getMedal = 0;
		Character.getEnemy = 0;
		Character.showBonusTime = -1;
		flagAni.setAction(0);
		flagAni.setLoop(true);
		Tool.initWeather();
		Character.CUR_RP = -1;
		// enemyArray[0] is the start platform: the character starts on its middle, one unit above
		// its top.
		Enemy start = enemyArray[0];
		Character.setCharacter(Character.C_FALLDOWN, 1, middle(start),
				start.e_y - 1);
		CAMERA_Y = 0;
		// The camera is reset rather than only raised, since a new stage can start lower than the
		// last view.
		followCamera(true);
	}

	/** Shows text a character at a time; OK completes a line, then moves on, at the end to next. */
	private void words(Graphics g, String[] text, byte next) {
		// A new WordOneByOne is made on each entry, so story and ending text start over every
		// time.
		if (stateClk == 1) {
			story = new WordOneByOne(text, 30, 120, Device.SC_WIDTH - 60);
			story.setSpeed(1);
		}
		if (ok() && story.isEndPart()) {
			wantedState(next, true);
		}
		Tool.clearScreen(g, 0xfff4d8);
		story.drawWordOneByOne(g);
	}

	/**
	 * With lives left, the character starts again on the checkpoint platform, or the start; in a
	 * boss fight on the arena's floor, the topmost platform.
	 */
	private static void restart() {
		Enemy at = enemyArray[0];
		// Only platforms, index 0, are candidates. In a boss fight the one with the smallest e_y,
		// the highest, wins; otherwise the last one whose attribute equals CUR_RP; with no match
		// the start platform stays.
		for (int i = 0; i < enemyArray.length; i++) {
			Enemy e = enemyArray[i];
			if (e.index == 0 && (ene5 != null ? e.e_y < at.e_y : e.attribute == Character.CUR_RP)) {
				at = e;
			}
		}
		// Keeps the current facing, where loadStage() passes 1.
		Character.setCharacterNotClean(Character.C_FALLDOWN, Character.face,
				middle(at), at.e_y - 1);
		followCamera(true);
	}

	/** The middle of a platform in logic units. */
	private static int middle(Enemy e) {
		// The platform width in pixels becomes logic units, 128 per screen width, then is halved:
		// w 60 gives 60 << 7 = 7680, / 360 = 21, / 2 = 10.
		return e.e_x + (e.w << 7) / Device.SC_WIDTH / 2;
	}

	/** The camera keeps the character in the lower half; it only rises, unless reset. */
	static void followCamera(boolean reset) {
		// The target puts the character half a screen below the view's top: c_y 200 maps to 200 *
		// 640 >> 7 = 1000, so the target is 680.
		int target = getzoomY(Character.c_y) - Device.SC_HEIGHT / 2;
		int bottom = Maps.mapHeight - Device.SC_HEIGHT;
		// Clamped to the map; on a map shorter than the screen, bottom is negative and the max
		// makes the target 0.
		target = Math.max(0, Math.min(target, bottom));
		// Smaller y is higher up, so without reset the camera follows only upward moves.
		if (reset || target < CAMERA_Y) {
			CAMERA_Y = target;
		}
		Maps.mapy = CAMERA_Y;
	}

	/** A frame of play: the character, the enemies, the camera, the clock and the flower. */
	static void play() {
		Character.processCharacter();
		for (int i = 0; i < enemyArray.length; i++) {
			enemyArray[i].processEnemy();
		}
		followCamera(false);
		// One second comes off the clock every FRAME_PER_SECOND frames of CLK, and never below 0.
		if (CLK % BaseEntity.FRAME_PER_SECOND == 0 && Character.leaveTime > 0) {
			Character.leaveTime--;
		}
		// The screen shakes by up to 3 pixels each way during the first 6 frames of damage.
		boolean hurt = Character.c_mode == Character.C_DAMAGE && Character.C_FRAME < 6;
		shakeX = hurt ? Tool.getRandom(-3, 3) : 0;
		shakeY = hurt ? Tool.getRandom(-3, 3) : 0;
		// The wantedState == 14 test asks for state 15 only once, and keeps the flower out of the
		// boss fight, where play() runs under state 18; a dying character does not count.
		if (flower != null && Character.c_y <= flower.e_y && Character.c_mode != Character.C_DIE
				&& wantedState == 14) {
			wantedState((byte) 15, true);
		}
	}

	/** Odd stages: the chapter's boss comes and the character floats up to the arena, then 18. */
	private void floatToTheBoss() {
		if (stateClk == 1) {
			// Boss hit points are three of the character's attacks; chapters 0 to 6 each have
			// their own boss and any higher chapter gets Boss7.
			int hp = 3 * Character.Atk;
			switch (STAGE / 2) {
			case 0: ene5 = new Boss0(hp); break;
			case 1: ene5 = new Boss1(hp); break;
			case 2: ene5 = new Boss2(hp); break;
			case 3: ene5 = new Boss3(hp); break;
			case 4: ene5 = new Boss4(hp); break;
			case 5: ene5 = new Boss5(hp); break;
			case 6: ene5 = new Boss6(hp); break;
			default: ene5 = new Boss7(hp); break;
			}
			bossDead = false;
			Character.C_FRAME = 0;
			Character.c_modeWanted = Character.C_FLOAT;
		}
		Character.processCharacter();
		followCamera(false);
		// The fight starts once the character's wanted mode is no longer C_FLOAT.
		if (Character.c_modeWanted != Character.C_FLOAT) {
			wantedState((byte) 18, true);
		}
	}

	/** The stage's result: the time bonus, the scores, the best score and the next stage. */
	private void result() {
		// Multiplying before dividing keeps integer precision: 30 seconds left of a TOTAL_TIME of
		// 60 with a TIME_TOTAL_SCORE of 1000 gives 500.
		Character.resultTimeScore = Character.leaveTime * Character.TIME_TOTAL_SCORE / Character.TOTAL_TIME;
		Character.stageScore = Character.showScore + Character.resultTimeScore;
		Character.accumulationScore += Character.stageScore;
		// The old best goes into lastScore before it may be overwritten, so RESULT can still show
		// it.
		Character.lastScore = Character.scoreArray[STAGE];
		if (Character.stageScore > Character.lastScore) {
			Character.scoreArray[STAGE] = Character.stageScore;
		}
		// Clearing stage s opens stage s + 1, with stagesOpen = s + 2, only when that raises it;
		// since s must be below 15, stagesOpen stays at most 16.
		if (STAGE + 2 > stagesOpen && STAGE < 15) {
			stagesOpen = STAGE + 2;
			playSE(MySound.unlock);
		}
		save();
		countedTimeScore = 0;
		wantedState(RESULT, true);
	}

	static void drawStage(Graphics g) {
		// While redBlackFlag is set the ray replaces map and weather for 33 frames, counted by
		// rayTime, after which the flag clears; a BossBase is read as a BaseEntity, a Boss0
		// through its own fields.
		if (redBlackFlag && ene5 != null) {
			BaseEntity b = ene5 instanceof BossBase ? (BaseEntity) ene5 : null;
			Tool.drawRay(g, b != null ? b.sx : ((Boss0) ene5).sx, b != null ? b.sy : ((Boss0) ene5).sy, 0xff0000, 0x000000);
			if (++rayTime > 32) {
				redBlackFlag = false;
				rayTime = 0;
			}
		} else {
			Tool.clearScreen(g, 0x9cd0f0);
			Maps.drawGameMapPhy(0, CAMERA_Y);
			Tool.drawParticle(g, STAGE / 2 % 3, petals);
		}
		// Draw order: background, enemies, boss, character, the enemies' upper layer over the
		// character, then the text bar.
		for (int i = 0; i < enemyArray.length; i++) {
			enemyArray[i].drawEnemy(g);
		}
		if (ene5 instanceof Boss0) {
			((Boss0) ene5).drawBoss(g);
		} else if (ene5 != null) {
			((BossBase) ene5).drawBoss(g);
			if (ene5 instanceof Boss2) {
				((Boss2) ene5).drawTone(g);
			}
		}
		Character.drawCharacter(g);
		for (int i = 0; i < enemyArray.length; i++) {
			enemyArray[i].drawEnemyUpperLayer(g);
		}
		Tool.drawString2(g, "生命 " + Character.life + "  叶子 " + Character.showLeaf, 6, 4, 0xffffff, 0, 20);
		Tool.drawString2(g, "分数 " + Character.showScore, Device.SC_WIDTH - 6, 4, 0xffffff, 0, 24);
		Tool.drawString2(g, "时间 " + Character.leaveTime + "  第" + (STAGE + 1) + "关", 6, 34, 0xffffff, 0, 20);
		// The bonus text shows while showBonusTime counts down; loadStage() sets it to -1 to hide
		// it.
		if (Character.showBonusTime > 0) {
			Character.showBonusTime--;
			Tool.drawString2(g, bonusText[0] + " " + bonusText[1], Device.SC_WIDTH / 2, Device.SC_HEIGHT / 3,
					0xffe060, 0x802000, 17);
		}
	}

	private void drawResult(Graphics g) {
		Tool.clearScreen(g, 0x203048);
		String[] lines = { "第" + (STAGE + 1) + "关 过关", "关卡得分 " + Character.showScore, "时间奖励 " + countedTimeScore,
				"本关总分 " + Character.stageScore, "累计得分 " + Character.accumulationScore,
				"原最高分 " + Character.lastScore };
		for (int i = 0; i < lines.length; i++) {
			Tool.drawString2(g, lines[i], Device.SC_WIDTH / 2, 120 + i * 56, i == 0 ? 0xffe060 : 0xffffff, 0, 17);
		}
		Tool.setSoftkeys(0, -1);
		Tool.drawSoftkeys(g, 0xffffff);
	}

	/** A box of text in the middle of the screen, over what is drawn. */
	private static void drawBox(Graphics g, String text) {
		// The clip is opened to the full screen first, since earlier drawing such as
		// AnimationData.draw leaves a smaller one; drawing the larger dark rect under the light
		// one gives a 2-pixel rim.
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		g.setColor(0x404040);
		g.fillRoundRect(18, Device.SC_HEIGHT / 2 - 82, Device.SC_WIDTH - 36, 164, 20, 20);
		g.setColor(0xfff4d8);
		g.fillRoundRect(20, Device.SC_HEIGHT / 2 - 80, Device.SC_WIDTH - 40, 160, 20, 20);
		Tool.resetSectionTxt();
		Tool.drawTxt(g, text, 34, Device.SC_HEIGHT / 2 - 70, Device.SC_WIDTH - 68, 140, 0x202020);
		// State 34 sets its own soft keys after the box, so the box leaves them alone there.
		if (gameState != 34) {
			Tool.setSoftkeys(0, -1);
			Tool.drawSoftkeys(g, 0xffffff);
		}
	}

	/** During play a sideways tilt past TILT holds left or right; level again releases it. */
	static void tilt() {
		float x = AContext.sensorX;
		// Past +TILT holds key_left and past -TILT key_right; inside LEVEL either way releases;
		// between LEVEL and TILT the held key stays, so a reading of 2.0 neither starts nor ends a
		// hold.
		int want = x > TILT ? AContext.key_left : x < -TILT ? AContext.key_right : Math.abs(x) < LEVEL ? 0 : tiltKey;
		if (want != tiltKey) {
			// The old key is released before the new one is pressed, so tilt never holds left and
			// right together.
			if (tiltKey != 0) {
				Key.keyRel(tiltKey);
			}
			if (want != 0) {
				Key.keyPre(want);
			}
			tiltKey = want;
		}
	}

	private void drawMenu(Graphics g) {
		Tool.clearScreen(g, 0x1e4a78);
		for (int i = 0; i < MENU.length; i++) {
			// The sound row adds its on or off state from VOLUME_IDX.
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
		// Centres the 360-wide game: a 480-wide buffer gives an offset of 60.
		return ((int) AContext.bufferWidth - Device.SC_WIDTH) / 2;
	}

	public static int getzoomX(int x) {
		// Logic units are 1/128 of the screen: x 64 gives 64 * 360 >> 7 = 180, the centre.
		return x * Device.SC_WIDTH >> 7;
	}

	public static int getzoomY(int y) {
		// y 128 gives 128 * 640 >> 7 = 640, one screen height.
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
		// The boss's m_x and m_y are shifted right by 10 into the returned units; the ring radius
		// is 24.
		int cx = boss.m_x >> 10, cy = boss.m_y >> 10;
		// At CLK % 13 == 0 the helpers sit at (cx + 24, cy) and (cx - 24, cy); each frame turns
		// them by a thirteenth of a circle.
		double a = 2 * Math.PI * (CLK % 13) / 13;
		int dx = (int) Math.round(24 * Math.cos(a)), dy = (int) Math.round(24 * Math.sin(a));
		return new int[][] { { cx + dx, cy + dy }, { cx - dx, cy - dy } };
	}

	protected void showNotify() {
		// Lifecycle calls reach the app only once Main.instance is set.
		if (Main.instance != null) {
			Main.instance.startApp();
		}
	}

	protected void hideNotify() {
		if (Main.instance != null) {
			Main.instance.pauseApp();
		}
	}

	/**
	 * A touch plays a phone keypad laid 3x3 over the game area: 1, up, 3 / left, OK, right / left
	 * soft key, down, right soft key. The release goes out with the code of the press.
	 */
	protected void pointerPressed(int x, int y) {
		// The offset is removed so touches use game coordinates; touches outside the 360x640 area
		// are ignored.
		x -= getOffset4Android();
		if (x < 0 || x >= Device.SC_WIDTH || y < 0 || y >= Device.SC_HEIGHT) {
			return;
		}
		// Row is y * 3 / 640 and column x * 3 / 360: a touch at (200, 500) gives row 2, column 1,
		// index 7, the down key.
		pointerKey = new int[] { AContext.key_1, AContext.key_up, AContext.key_3, AContext.key_left,
				AContext.key_fire, AContext.key_right, AContext.key_soft1, AContext.key_down,
				AContext.key_soft2 }[y * 3 / Device.SC_HEIGHT * 3 + x * 3 / Device.SC_WIDTH];
		Key.keyPre(pointerKey);
	}

	protected void pointerReleased(int x, int y) {
		// Only a touch that started inside the area releases a key, and the code is cleared so a
		// second release does nothing.
		if (pointerKey != 0) {
			Key.keyRel(pointerKey);
			pointerKey = 0;
		}
	}

	protected void keyPressed(int keyCode) {
		Key.keyPre(keyCode);
	}

	protected void keyReleased(int keyCode) {
		Key.keyRel(keyCode);
	}
}
