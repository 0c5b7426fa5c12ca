package qg.myandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import qg.code.Main;
import qg.code.MainCanvas;

/**
 * Starts the game as a 480x800 phone would and plays it: -Dkeys=down,ok,... (up down left right
 * ok soft1 back, or a digit) are pressed in turn, each held for two frames, then -Dframes more
 * frames run and the screen is written to -Dpng. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartGame {
	static ActivityController<MainActivity> controller;

	public static MainActivity launch() throws Exception {
		qg.code.Game.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Main.mainCanvas = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		MainActivity.aview.requestFocus();
		return activity;
	}

	/** Lets n frames of the canvas's thread pass. */
	static void frames(int n) throws InterruptedException {
		int end = MainCanvas.CLK + n;
		long deadline = System.currentTimeMillis() + 5000 + n * 200L;
		while (MainCanvas.CLK < end && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
	}

	static void press(MainActivity activity, String key) throws InterruptedException {
		int code = "up".equals(key) ? KeyEvent.KEYCODE_DPAD_UP : "down".equals(key) ? KeyEvent.KEYCODE_DPAD_DOWN
				: "left".equals(key) ? KeyEvent.KEYCODE_DPAD_LEFT : "right".equals(key) ? KeyEvent.KEYCODE_DPAD_RIGHT
				: "ok".equals(key) ? KeyEvent.KEYCODE_DPAD_CENTER : "soft1".equals(key) ? KeyEvent.KEYCODE_ENTER
				: "back".equals(key) ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_0 + Integer.parseInt(key);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(2);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
	}

	@Test
	public void play() throws Exception {
		MainActivity activity = launch();
		frames(3);
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.length() > 0) {
				press(activity, key.trim());
			}
		}
		frames(Integer.getInteger("frames", 16));
		String png = System.getProperty("png", "screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			AContext.originalBuffer.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("gameState " + MainCanvas.gameState + ", screen written to " + png);
	}
}
