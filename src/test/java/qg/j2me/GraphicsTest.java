/*
 * Checks that the Graphics wrapper draws onto an Android bitmap with clipping, anchored placement
 * and region transforms, then reads pixels back to compare. Each test starts from a fresh 20x20
 * ARGB_8888 bitmap whose pixels read 0 until painted, so an untouched pixel proves where a clip or
 * placement ends.
 */
package qg.j2me;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00;
	private Bitmap bitmap;
	private Graphics g;

	@Before
	public void setUp() {
		bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		g = new Graphics(bitmap);
	}

	@Test
	public void setClipReplacesTheClipAndClipRectIntersectsIt() {
		g.setClip(0, 0, 10, 10);
		// The two clips do not overlap, so only a replacing setClip leaves anything to paint; the
		// asserts expect the square 10..19 filled and (5,5) left at 0.
		g.setClip(10, 10, 10, 10);
		// setColor takes 0xRRGGBB with no alpha, yet the asserts expect the fully opaque RED.
		g.setColor(0xff0000);
		g.fillRect(0, 0, 20, 20);
		assertEquals(0, bitmap.getPixel(5, 5));
		assertEquals(RED, bitmap.getPixel(15, 15));

		g.setClip(0, 0, 10, 10);
		// Intersecting 0..9 with 5..14 leaves 5..9, so (7,7) turns blue, (2,2) stays unpainted and
		// (12,12) keeps the red from the first fill.
		g.clipRect(5, 5, 10, 10);
		g.setColor(0, 0, 255);
		g.fillRect(0, 0, 20, 20);
		assertEquals(0, bitmap.getPixel(2, 2));
		assertEquals(BLUE, bitmap.getPixel(7, 7));
		assertEquals(RED, bitmap.getPixel(12, 12));
	}

	/** A 4x2 image: red left column pair on the top row, blue elsewhere but a green bottom-right. */
	private static Image quarters() {
		Image img = Image.createImage(4, 2);
		Graphics ig = img.getGraphics();
		ig.setColor(0x0000ff);
		ig.fillRect(0, 0, 4, 2);
		ig.setColor(0xff0000);
		ig.fillRect(0, 0, 2, 1);
		ig.setColor(0x00ff00);
		ig.fillRect(2, 1, 2, 1);
		return img;
	}

	@Test
	public void anchorsPlaceTheImage() {
		Image img = quarters();
		// A 4x2 image centred on (10,10) has its top-left at (8,9) and covers x 8..11, y 9..10, so
		// x 12 lies past its right edge.
		g.drawImage(img, 10, 10, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(RED, bitmap.getPixel(8, 9));
		assertEquals(GREEN, bitmap.getPixel(11, 10));
		assertEquals(0, bitmap.getPixel(12, 10));
		// Anchored bottom-right at (4,4), the image's top-left lands at (0,2).
		g.drawImage(img, 4, 4, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(RED, bitmap.getPixel(0, 2));
		assertEquals(GREEN, bitmap.getPixel(3, 3));
		// The asserts expect anchor 17 to place the top-left at (8,0), so row 2 lies below the
		// 2-row image.
		g.drawImage(img, 10, 0, 17);
		assertEquals(RED, bitmap.getPixel(8, 0));
		assertEquals(0, bitmap.getPixel(8, 2));
	}

	@Test
	public void transformsFlipTheRegion() {
		Image img = quarters();
		// Each 2-row copy sits 4 rows below the previous one, so the four copies never overlap and
		// can all be checked after drawing; the asserts read (x,y) with anchor 20 as each copy's
		// top-left.
		g.drawRegion(img, 0, 0, 4, 2, 0, 0, 0, 20);
		g.drawRegion(img, 0, 0, 4, 2, 2, 0, 4, 20);
		g.drawRegion(img, 0, 0, 4, 2, 1, 0, 8, 20);
		g.drawRegion(img, 0, 0, 4, 2, 3, 0, 12, 20);
		assertEquals(RED, bitmap.getPixel(0, 0));
		assertEquals(GREEN, bitmap.getPixel(3, 1));
		assertEquals(RED, bitmap.getPixel(3, 4)); // mirror: left and right swap
		assertEquals(GREEN, bitmap.getPixel(0, 5));
		assertEquals(RED, bitmap.getPixel(0, 9)); // upside down: top and bottom swap
		assertEquals(GREEN, bitmap.getPixel(3, 8));
		assertEquals(RED, bitmap.getPixel(3, 13)); // rot180: both swap
		assertEquals(GREEN, bitmap.getPixel(0, 12));
	}
}
