/*
 * Measures text for the J2ME layer with an Android Paint whose text size is the font's pixel size.
 */
package qg.j2me;

import android.graphics.Paint;

/** A J2ME font whose size is given in pixels. */
public class Font
{
	final int size;
	private final Paint paint = new Paint();

	private Font(int size)
	{
		this.size = size;
		paint.setTextSize(size);
	}

	public static Font getFont(int face, int style, int size)
	{
		return new Font(size);
	}

	public int getHeight()
	{
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Ascent is negative, so an ascent of -15 and descent of 4 give 19.
		return fm.descent - fm.ascent;
	}

	public int charsWidth(char[] ch, int offset, int length)
	{
		// Rounded up to whole pixels.
		return (int) Math.ceil(paint.measureText(ch, offset, length));
	}
}
