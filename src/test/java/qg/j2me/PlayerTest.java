/*
 * Checks that a Player made from a raw sound resource starts playing again after stop and after
 * deallocate, on Robolectric's shadow media player set to emulate a device's state errors.
 */
package qg.j2me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

import qg.myandroid.MainActivity;
import qg.myandroid.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@After
	public void forgetMedia() {
		// The media info provider is static shadow state, so it is reset to keep it out of other
		// tests.
		ShadowMediaPlayer.resetStaticState();
	}

	/** A media player that fails a call out of order as a phone's does. */
	private static void strict(Player p) {
		shadowOf(p.mediaPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}

	@Test
	public void aSoundStoppedOrDeallocatedPlaysAgain() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		// Every source reports a 1000 ms duration and no preparation delay, so prefetch can finish
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Player p = new Player(R.raw.jump);
		strict(p);
		p.prefetch();
		p.start();
		assertTrue(p.mediaPlayer.isPlaying());
		// MediaPlayer does not allow start from the stopped state, so the next assert passes only
		// if Player prepares again before starting.
		p.stop();
		p.start();
		assertTrue(p.mediaPlayer.isPlaying());

		p.stop();
		p.deallocate();
		p.start();
		assertTrue(p.mediaPlayer.isPlaying());
	}
}
