/*
 * Tests the menu and system input through Game's helpers. They cover the sound setting and its
 * survival across a restart, the touch keypad, pausing on screen-off, cancelling the back dialog,
 * choosing each character with all stages open, quitting, and tilt steering. After each test, stop
 * clears the canvas reference and removes any security manager that refuseExit installed.
 */
package qg.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class MenuTest {

	@After
	public void stop() {
		Main.mainCanvas = null;
		System.setSecurityManager(null);
	}

	@Test
	public void soundStartsOnAndTurnedOffByKeysSurvivesARestart() throws Exception {
		Game.start();
		Game.frames(2);
		// Two frames after a fresh start, the game is in state 2 with volume index 2.
		assertEquals(2, MainCanvas.gameState);
		assertEquals(2, MySound.VOLUME_IDX);
		Game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Game.ok();
		assertEquals(0, MySound.VOLUME_IDX);
		// The value 2 set in memory is gone after the restart, which reads 0 back. This shows the
		// off setting was loaded from the store, which restart keeps.
		MySound.VOLUME_IDX = 2;
		Game.restart();
		assertEquals(0, MySound.VOLUME_IDX);
	}

	@Test
	public void touchPlaysAKeypadOverTheGameArea() throws Exception {
		Game.start();
		Game.frames(2);
		// The 360x640 area is split into a 3x3 grid of cells 120 wide and 213 high. Each cell
		// holds the key in the matching slot of cells.
		int[][] cells = { { Key.KNUM1, Key.KUP, Key.KNUM3 }, { Key.KLEFT, Key.KOK, Key.KRIGHT },
				{ Key.KSOFTLEFT, Key.KDOWN, Key.KSOFTRIGHT } };
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				// Each touch lands at x = col * 120 + 60 in game pixels, plus the android offset,
				// scaled to view pixels. y is row * 213 + 100, inside the row.
				float x = (col * 120 + 60 + MainCanvas.getOffset4Android()) * qg.myandroid.AContext.scaleW;
				float y = (row * 213 + 100) * qg.myandroid.AContext.scaleH;
				qg.myandroid.MainActivity.aview.dispatchTouchEvent(
						android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
				// A press writes 1 into keyPressedArray for the cell's key, and the release writes
				// -1 into keyReleasedArray. clearKeycode empties both before the next cell.
				assertEquals(1, Key.keyPressedArray[cells[row][col]]);
				// the release goes out with the press's key, wherever the finger is lifted
				qg.myandroid.MainActivity.aview.dispatchTouchEvent(
						android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
				assertEquals(-1, Key.keyReleasedArray[cells[row][col]]);
				Key.clearKeycode();
			}
		}
		// The bottom-middle cell is KDOWN and the centre is KOK, so these taps repeat the key
		// test's down-then-OK.
		Game.tap(180, 600); // down
		Game.tap(180, 320); // OK on 声音
		assertEquals(0, MySound.VOLUME_IDX);
	}

	@Test
	public void screenOffDuringAStagePausesAndOkResumes() throws Exception {
		Game.start();
		Game.newGame();
		assertEquals(14, MainCanvas.gameState);
		Context app = RuntimeEnvironment.getApplication();
		// Turning the screen off and back on during play leaves state 38, and OK returns to play.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Game.frames(1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Game.frames(3);
		assertEquals(38, MainCanvas.gameState);
		Game.ok();
		Game.frames(1);
		assertEquals(14, MainCanvas.gameState);
	}

	@Test
	public void backThenCancelResumesAtOnce() throws Exception {
		Game.start();
		Game.newGame();
		Game.key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the button click posts, before any frames are
		// played.
		shadowOf(Looper.getMainLooper()).idle();
		Game.frames(2);
		assertEquals(14, MainCanvas.gameState);
	}

	@Test
	public void withEveryStageOpenOkOnEachCharacterTakesItToTheLastStage() throws Exception {
		Game.start();
		MainCanvas.stagesOpen = 16;
		MainCanvas.save();
		Game.restart();
		Game.frames(2);
		// The first character box sits 9 pixels in from the offset and the boxes are 90 apart. The
		// pixel 5 to the left of the first box at height 250 serves as the background sample.
		int left = MainCanvas.getOffset4Android() + 9;
		for (int c = 0; c < 4; c++) {
			Game.ok();
			for (int i = 0; i < 12 && MainCanvas.gameState == MainCanvas.STORY; i++) {
				Game.ok();
			}
			// (c - C_IDX + 4) % 4 right presses move from the current character to c; C_IDX 3 and
			// c 1 take two. The + 4 keeps the value non-negative.
			for (int i = (c - Character.C_IDX + 4) % 4; i > 0; i--) {
				Game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
			}
			Game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			Game.frames(1);
			int background = qg.myandroid.AContext.originalBuffer.getPixel(left - 5, 250);
			for (int i = 0; i < 4; i++) { // the OK frame highlights the chosen character alone
				int box = qg.myandroid.AContext.originalBuffer.getPixel(left + i * 90, 250);
				assertEquals("character " + c + ", box " + i, i != c, box == background);
			}
			Game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
			Game.frames(1);
			assertEquals(MainCanvas.CHOOSE_STAGE, MainCanvas.gameState);
			assertEquals(c, Character.C_IDX);
			Game.ok();
			// With all 16 stages open, OK in stage choice starts stage 15.
			assertEquals(15, MainCanvas.STAGE);
			Game.tap(300, 600); // the right soft key: back to the menu
		}
	}

	/**
	 * Carries the status passed to System.exit out to the test as an exception.
	 */
	static class ExitCaught extends SecurityException {
		final int status;

		ExitCaught(int status) {
			this.status = status;
		}
	}

	private static void refuseExit() {
		// checkPermission allows everything, so only exit is refused. checkExit throws, which
		// turns System.exit into an exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new ExitCaught(status);
			}
		});
	}

	@Test
	public void quitThenYesEndsTheApp() throws Exception {
		Game.start();
		Game.frames(2);
		Game.key(KeyEvent.KEYCODE_DPAD_UP); // the cursor wraps to 退出
		Game.ok();
		assertEquals(34, MainCanvas.gameState);
		refuseExit();
		try {
			Game.ok();
			fail("the app did not end");
		} catch (ExitCaught e) {
			assertEquals(0, e.status);
		}
	}

	@Test
	public void tiltHoldsLeftOrRightDuringPlayAndLevelReleasesIt() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		Game.start();
		Game.newGame();
		// Each reading is x, y, z. x of 5 or 2 holds left at 2, x of 0.5 releases both, and x of
		// -5 holds right.
		float[][] readings = { { 5, 0, 8 }, { 2, 0, 9 }, { 0.5f, 0, 9.8f }, { -5, 0, 8 } };
		int[][] held = { { 2, 0 }, { 2, 0 }, { 0, 0 }, { 0, 2 } }; // {left, right} after each reading
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[i]).build());
			Game.frames(2);
			assertEquals("reading " + i, held[i][0], Key.keyPressedArray[Key.KLEFT]);
			assertEquals("reading " + i, held[i][1], Key.keyPressedArray[Key.KRIGHT]);
		}
		assertTrue(MainCanvas.gameState == 14);
	}
}
