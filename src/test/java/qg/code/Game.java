package qg.code;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import qg.j2me.RecordStore;
import qg.myandroid.AContext;
import qg.myandroid.MainActivity;

/** Starts the app afresh and plays its frames one by one from the test's thread. */
public class Game {
	static MainActivity activity;
	static MainCanvas canvas;

	/** A fresh start: the app launched with statics as a new process has them, its loop held. */
	static MainActivity start() throws Exception {
		return restart();
	}

	/** Statics as a new process has them; what was saved stays in the store. */
	public static void reset() throws Exception {
		Field helper = RecordStore.class.getDeclaredField("mOpenHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		MainCanvas.gameState = -1;
		MainCanvas.wantedState = 0;
		MainCanvas.INTERRUPT = false;
		MainCanvas.exitInterrupt = false;
		MainCanvas.stagesOpen = 1;
		MySound.VOLUME_IDX = 0;
		java.util.Arrays.fill(Device.showTip, (byte) 0);
		java.util.Arrays.fill(Character.scoreArray, 0);
		Character.C_IDX = 0;
		Key.clearKeycode();
	}

	/** Launches the app again, keeping what was saved. */
	static MainActivity restart() throws Exception {
		activity = qg.myandroid.StartGame.launch();
		canvas = Main.mainCanvas;
		Main.mainCanvas = null;
		while (threadAlive()) {
			Thread.sleep(5);
		}
		Main.mainCanvas = canvas;
		return activity;
	}

	private static boolean threadAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("MainCanvas") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			canvas.frame();
		}
	}

	/** A key pressed for one frame and released, through the activity as a phone sends it. */
	static void key(int androidKeyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, androidKeyCode));
		frames(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, androidKeyCode));
		frames(1);
	}

	static void ok() {
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** A touch at (x, y) of the 360x640 game area, pressed and released. */
	static void tap(int x, int y) {
		float sx = (x + MainCanvas.getOffset4Android()) * AContext.scaleW, sy = y * AContext.scaleH;
		MainActivity.aview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
		frames(1);
		MainActivity.aview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sx, sy, 0));
		frames(1);
	}

	/** The character jumps up past the stage's flower, which clears the stage. */
	static void toTheFlower() {
		for (Enemy e : MainCanvas.enemyArray) {
			if (e.index == 17) {
				Character.c_y = e.e_y + 2;
			}
		}
		Character.C_FRAME = 0;
		Character.c_modeWanted = Character.C_JUMP_1;
		MainCanvas.followCamera(true);
		frames(2);
	}

	/** From the main menu through the new-game steps into stage 0 with character 0. */
	static void newGame() {
		frames(2);
		ok();
		for (int i = 0; i < 12 && MainCanvas.gameState == MainCanvas.STORY; i++) {
			ok();
		}
		ok();
		ok();
		ok();
		frames(1);
	}
}
