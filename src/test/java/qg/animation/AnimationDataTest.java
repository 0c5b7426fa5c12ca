/*
 * Robolectric tests of Animation over AnimationData loaded from the "flag" and "boss0" resources.
 * They check page timing in an action played once and in a looped action, and the placement of hit
 * rects and drawing from the draw point and the page's offset. A fresh activity goes into
 * MainActivity.instance before each test.
 */
package qg.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qg.code.Device;
import qg.code.Tool;
import qg.j2me.Graphics;
import qg.myandroid.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AnimationDataTest {

	@Before
	public void attachActivity() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
	}

	private static Animation load(String name) {
		AnimationData data = new AnimationData();
		// The ".dat" file is read with a one-element array and an empty array, and image slot 0 is
		// filled from the file with the bare name.
		data.load(Device.res_path + name + ".dat", new int[1], new int[0]);
		data.setMFImage(0, Tool.getImg(Device.res_path + name));
		return new Animation(data);
	}

	@Test
	public void aPlayedOnceActionHoldsEachPageForItsDelayThenEnds() {
		Animation flag = load("flag");
		// Action 1 of the flag has three pages, each with a delay of 1.
		assertEquals(3, ((Object[]) flag.getData().object[0][1]).length);
		flag.setAction(1); // raising: three pages of delay 1
		// Each page survives one logic call and moves on at the second. Three pages take six
		// calls, and after the last one the animation stays on page 2 with isEnd true.
		for (int page = 0; page < 3; page++) {
			assertEquals(page, flag.getPage());
			assertEquals(1, flag.getFrame());
			flag.logic();
			assertEquals(page, flag.getPage());
			flag.logic();
		}
		assertEquals(2, flag.getPage());
		assertTrue(flag.isEnd());
	}

	@Test
	public void aLoopedActionWrapsToItsFirstPage() {
		Animation flag = load("flag");
		flag.setAction(0);
		flag.setLoop(true);
		// With looping on, six logic calls end back on page 0, and the action never reports an
		// end.
		for (int i = 0; i < 6; i++) {
			flag.logic();
		}
		assertEquals(0, flag.getPage());
		assertFalse(flag.isEnd());
	}

	@Test
	public void hitAreasAndDrawingFollowTheDrawPointAndPageOffset() {
		Animation boss = load("boss0");
		boss.setAction(0);
		boss.setPage(1); // moved 3 up
		// y is 47 against 50 for x, which shows the page's upward offset of 3 applied to the rect.
		assertArrayEquals(new short[] { 50, 47, 100, 100 }, boss.getRect(0, 0, 100, 100));
		assertEquals(1, boss.getRectArray(0, 0, 0).length);
		// getRectArray gives null when the frame has no rect of the area asked for, area 1 here.
		assertNull(boss.getRectArray(1, 0, 0));

		// Drawn at (100, 100) on a transparent 200x200 bitmap, the draw point gets painted while
		// the pixel 60 above it stays fully transparent.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(bitmap);
		boss.draw(g, 100, 100);
		assertEquals(0, bitmap.getPixel(100, 40));
		assertTrue(bitmap.getPixel(100, 100) != 0);
	}
}
