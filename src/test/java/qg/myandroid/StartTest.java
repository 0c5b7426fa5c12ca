/*
 * Launches the game through StartGame on a 320dp by 533dp hdpi screen, which is 480x800 pixels. It
 * then checks the first menu frame, a key press and release, and that accelerometer readings reach
 * AContext only while the activity is resumed. The canvas runs on its own thread, so each check
 * first waits for frames to pass.
 */
package qg.myandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import qg.code.Key;
import qg.code.Main;
import qg.code.MainCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartTest {

	@After
	public void stopGame() {
		// Main.mainCanvas is static, so it is cleared after each test, as launch also does before
		// it builds the activity.
		Main.mainCanvas = null;
	}

	@Test
	public void startsIntoTheMainMenuAndReleasesKeys() throws Exception {
		MainActivity activity = StartGame.launch();
		StartGame.frames(3);
		// Three frames after launch the game must be in state 2.
		assertEquals(2, MainCanvas.gameState);
		// the menu's backdrop fills the buffer beside the 360-wide game area too
		int pixel = AContext.originalBuffer.getPixel(2, 2);
		// Each channel may differ by up to 8 from the expected backdrop colour.
		assertEquals(0x1e, Color.red(pixel), 8);
		assertEquals(0x4a, Color.green(pixel), 8);
		assertEquals(0x78, Color.blue(pixel), 8);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		StartGame.frames(2);
		// Two frames after the down event the key must read 2; two frames after the up event it
		// must read 0 again, so a released key is not left held.
		assertEquals(2, Key.keyPressedArray[Key.KDOWN]);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		StartGame.frames(2);
		assertEquals(0, Key.keyPressedArray[Key.KDOWN]);
	}

	@Test
	public void tiltIsReadOnlyWhileTheGameIsInFront() throws Exception {
		MainActivity activity = StartGame.launch();
		ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
		SensorEvent tilt = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
				new float[] { 4, 0, 0 }).build();
		// sensorX is static, so it is zeroed first. The same event sent while paused must leave it
		// at 0, and after resume it must set it to the event's x value of 4.
		AContext.sensorX = 0;
		StartGame.controller.pause();
		sensors.sendSensorEventToListeners(tilt);
		assertEquals(0, AContext.sensorX, 0);
		StartGame.controller.resume();
		sensors.sendSensorEventToListeners(tilt);
		assertEquals(4, AContext.sensorX, 0);
	}
}
