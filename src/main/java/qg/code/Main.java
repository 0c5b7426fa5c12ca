/*
 * Handles the MIDlet lifecycle. The canvas is created once, pausing records the state and clears
 * keys, and resuming after an interrupt can force state 38.
 */
package qg.code;

import qg.j2me.ATool;
import qg.j2me.Display;
import qg.j2me.MIDlet;

public class Main extends MIDlet {

	public static Main instance = null;

	public static MainCanvas mainCanvas;

	private static String TAG = "Main";

	public Main() {
		instance = this;
		
	}

	@Override
	public void startApp() {
		ATool.print(TAG, "startApp()");
		if (mainCanvas == null) {
			mainCanvas = new MainCanvas(this);
			Display.getDisplay(this).setCurrent(mainCanvas);
			mainCanvas.start();
		}
		// After an interrupt, every state except 0 and 2 is sent to 38.
		if (MainCanvas.INTERRUPT) {
			if (MainCanvas.gameState != 0
					&& MainCanvas.gameState != 2) {
				MainCanvas.wantedState = 38;
				MainCanvas.gameState = 38;
			}
		}
		MainCanvas.INTERRUPT = false;
	}

	@Override
	protected void pauseApp() {
		MainCanvas.INTERRUPT = true;
		MainCanvas.sound.stopSound();
		// Skipped when already headed to 38, so a second pause does not replace the saved state
		// with 38.
		if (MainCanvas.wantedState != 38) {
			MainCanvas.lastStateForInterrupt = MainCanvas.gameState;
		}
		Key.clearKeycode();
	}

	@Override
	protected void destroyApp(boolean flag) {
		// Only states 34 and 39 open Device.url, and only when LAUNCH_BROWSER is set.
		if ((MainCanvas.gameState == 34 || MainCanvas.gameState == 39)) {
			if (MainCanvas.LAUNCH_BROWSER) {
				Tool.launchBrowser(Device.url);
			}
		}
		notifyDestroyed();
	}

	public static void exitApp() {
		MainCanvas.INTERRUPT = true;
		instance.destroyApp(false);
		instance = null;
	}

}
