/*
 * Maps J2ME drawing calls onto an android Canvas that draws into the Bitmap given to the
 * constructor. One shared Paint carries the colour, the fill style and the text size that every
 * fill, line and text call uses. Anchor flags move the given point to the top-left corner before
 * anything is drawn. Clipping uses the canvas save stack: setClip and resetGraphics pop back to
 * save count 1 before doing anything else.
 */
package qg.j2me;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME Graphics drawn through an android Canvas on a Bitmap. The clip set by setClip replaces
 * the previous one; a transform applied to the canvas before any clip (MainCanvas's offset)
 * stays under every clip.
 */
public class Graphics
{
	/**
	 * Anchor values are OR-ed bits, with LEFT and TOP the zero-shift default. When a value carries
	 * both a centre flag and an edge flag, the centre wins on the horizontal axis, and on the
	 * vertical axis in drawRegion; drawString checks BOTTOM first.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	/**
	 * src and dst are scratch rectangles that each drawRegion call reuses, so they hold meaningful
	 * values only during that call.
	 */
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	/**
	 * Only the font's size reaches the paint; the stored Font has no other effect on drawing here.
	 */
	private Font font;

	public Graphics(Bitmap bitmap)
	{
		canvas = new Canvas(bitmap);
		resetGraphics();
	}

	public Canvas getCanvas()
	{
		return canvas;
	}

	/** Drops the clip and sets black, the default font and a filled style. */
	public void resetGraphics()
	{
		// Pops every save made by setClip or drawRegion, which also drops any clip they set.
		canvas.restoreToCount(1);
		paint.setStyle(Paint.Style.FILL);
		setColor(0);
		setFont(Font.getFont(0, 0, 16));
	}

	public void setClip(int x, int y, int w, int h)
	{
		// Popping to count 1 before saving makes the new clip replace the old one. clipRect below
		// instead intersects with whatever clip is already in force.
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void clipRect(int x, int y, int w, int h)
	{
		// Narrows the current clip without a save of its own, so the narrowing lasts until the
		// next setClip or resetGraphics.
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void setColor(int rgb)
	{
		// Alpha is forced to opaque: setColor(0x00ff00) gives 0xff00ff00, and any alpha bits
		// passed in are overwritten.
		paint.setColor(0xff000000 | rgb);
	}

	public void setColor(int r, int g, int b)
	{
		// Each component is masked to 8 bits, so setColor(256, 0, 0) gives black because 256 &
		// 0xff is 0.
		setColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
	}

	public void setFont(Font f)
	{
		font = f;
		paint.setTextSize(f.size);
	}

	public void drawString(String str, int x, int y, int anchor)
	{
		// Canvas draws text from its baseline, while the anchor names the text's top. Ascent is
		// negative, so y -= ascent moves the baseline down: ascent -15 and y 10 give 25. For
		// VCENTER with ascent -15 and descent 4, (-11) / 2 is -5, so the baseline lands at y + 5.
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The width is truncated to an int, so HCENTER halves a whole-pixel width.
		int w = (int) paint.measureText(str);
		if ((anchor & HCENTER) != 0) x -= w / 2;
		else if ((anchor & RIGHT) != 0) x -= w;
		if ((anchor & BOTTOM) != 0) y -= fm.descent;
		else if ((anchor & VCENTER) != 0) y -= (fm.ascent + fm.descent) / 2;
		else y -= fm.ascent;
		canvas.drawText(str, x, y, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/** transform: 0 none, 1 mirror+rot180 (upside down), 2 mirror, 3 rot180. */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int transform, int x, int y, int anchor)
	{
		// The anchor shifts use the size of the region, and they are applied before any flipping.
		if ((anchor & HCENTER) != 0) x -= w / 2;
		else if ((anchor & RIGHT) != 0) x -= w;
		if ((anchor & VCENTER) != 0) y -= h / 2;
		else if ((anchor & BOTTOM) != 0) y -= h;
		src.set(xs, ys, xs + w, ys + h);
		dst.set(x, y, x + w, y + h);
		canvas.save();
		// The scale pivots on the centre of the destination, so a flip stays in place. Transforms
		// 2 and 3 negate x, 1 and 3 negate y, and any other value draws unflipped. With x 0 and w
		// 10 the pivot is 5, so pixels 0..10 map to 10..0. The save and restore keep the scale out
		// of later draws and out of the clip stack.
		canvas.scale(transform == 2 || transform == 3 ? -1 : 1, transform == 1 || transform == 3 ? -1 : 1,
				x + w / 2f, y + h / 2f);
		canvas.drawBitmap(img.getBitmap(), src, dst, null);
		canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		// The half-pixel offsets put the line on pixel centres. The extra point colours the end
		// pixel, so both endpoints are drawn.
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
		canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH)
	{
		// The arc sizes are given as diameters, while drawRoundRect takes radii, hence the
		// halving.
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	/** Angles count counter-clockwise from three o'clock, as in J2ME. */
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
	{
		// Android measures angles clockwise, so both are negated. useCenter set to true draws a
		// pie wedge: start 0 with arc 90 sweeps -90, the quarter from three o'clock up to twelve.
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		// close joins the third corner back to the first, so the filled path is the whole
		// triangle.
		path.close();
		canvas.drawPath(path, paint);
	}
}
