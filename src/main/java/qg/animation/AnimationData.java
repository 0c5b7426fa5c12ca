package qg.animation;

import java.io.DataInputStream;
import java.io.InputStream;

import qg.j2me.ATool;
import qg.j2me.Graphics;
import qg.j2me.Image;

/**
 * Animation data read from a .dat asset, all numbers big-endian (DataInputStream):
 * <pre>
 * byte  imageCount
 * short objectCount, then per object:
 *   short frameCount, then per frame:
 *     byte partCount,  per part:  byte image, short sx, sy, w, h, dx, dy, byte transform
 *     byte areaCount,  per area:  byte rectCount,  per rect:  short x, y, w, h
 *     byte crossCount, per cross: byte pointCount, per point: short x, y
 *   short actionCount, then per action:
 *     short pageCount, per page: byte frame, byte delay, short dx, short dy
 * </pre>
 * A part draws the region (sx, sy, w, h) of image at (dx, dy) from the draw point with a
 * Graphics.drawRegion transform; rects and points are relative to the draw point as well.
 * object[o] is {frames, actions}; a frame is {parts, areas, crosses}; an action is an array of
 * pages, each {byte[]{frame, delay}, short[]{dx, dy}}, the layout that Animation reads.
 */
public class AnimationData
{
	public Object[][] object;
	public Image[] images;

	/** Reads name; the two arrays are accepted for the callers and left as given. */
	public void load(String name, int[] objects, int[] actions)
	{
		try
		{
			InputStream is = ATool.getResourceAsStream(name);
			DataInputStream in = new DataInputStream(is);
			images = new Image[in.readByte()];
			object = new Object[in.readShort()][];
			for (int o = 0; o < object.length; o++)
			{
				Object[] frames = new Object[in.readShort()];
				for (int f = 0; f < frames.length; f++)
				{
					short[][] parts = new short[in.readByte()][];
					for (int p = 0; p < parts.length; p++)
					{
						parts[p] = new short[8];
						parts[p][0] = in.readByte();
						for (int k = 1; k < 7; k++) parts[p][k] = in.readShort();
						parts[p][7] = in.readByte();
					}
					frames[f] = new Object[] { parts, readLists(in, 4), readLists(in, 2) };
				}
				Object[] action = new Object[in.readShort()];
				for (int a = 0; a < action.length; a++)
				{
					Object[][] pages = new Object[in.readShort()][];
					for (int p = 0; p < pages.length; p++)
					{
						byte[] fd = { in.readByte(), in.readByte() };
						pages[p] = new Object[] { fd, new short[] { in.readShort(), in.readShort() } };
					}
					action[a] = pages;
				}
				object[o] = new Object[] { frames, action };
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static short[][][] readLists(DataInputStream in, int size) throws java.io.IOException
	{
		short[][][] lists = new short[in.readByte()][][];
		for (int i = 0; i < lists.length; i++)
		{
			lists[i] = new short[in.readByte()][size];
			for (int j = 0; j < lists[i].length; j++)
				for (int k = 0; k < size; k++) lists[i][j][k] = in.readShort();
		}
		return lists;
	}

	public void setMFImage(int id, Image img)
	{
		images[id] = img;
	}

	public void releaseMFImageAll()
	{
		for (int i = 0; i < images.length; i++) images[i] = null;
	}

	public void close()
	{
		object = null;
		images = null;
	}

	private Object[] frame(int objectId, int frameId)
	{
		return (Object[]) ((Object[]) object[objectId][0])[frameId];
	}

	/** Draws a page's frame at (x, y) moved by the page's offset, with the given images. */
	public void draw(Graphics g, int x, int y, Image[] imgs, int objectId, int actionId, int pageId, int attr)
	{
		Object[] page = ((Object[][]) ((Object[]) object[objectId][1])[actionId])[pageId];
		int frameId = ((byte[]) page[0])[0] & 0xff;
		short[] d = (short[]) page[1];
		for (short[] part : (short[][]) frame(objectId, frameId)[0])
		{
			Image img = imgs[part[0]] != null ? imgs[part[0]] : images[part[0]];
			if (img == null) continue;
			g.setClip(x + d[0] + part[5], y + d[1] + part[6], part[3], part[4]);
			g.drawRegion(img, part[1], part[2], part[3], part[4], part[7], x + d[0] + part[5], y + d[1] + part[6], 20);
		}
	}

	/** Rect j of area i of a frame as {x, y, w, h}, moved to (x + dx, y + dy); null if absent. */
	public short[] getRect(int objectId, int frameId, int i, int j, int x, int y, int attr, int dx, int dy)
	{
		short[][] rects = getRectArray(objectId, frameId, i, x, y, attr, dx, dy);
		return rects == null || j >= rects.length ? null : rects[j];
	}

	public short[][] getRectArray(int objectId, int frameId, int i, int x, int y, int attr, int dx, int dy)
	{
		return moved((short[][][]) frame(objectId, frameId)[1], i, x + dx, y + dy);
	}

	/** Point j of cross list i of a frame as {x, y}, moved to (x + dx, y + dy); null if absent. */
	public short[] getCross(int objectId, int frameId, int i, int j, int x, int y, int attr, int dx, int dy)
	{
		short[][] points = getCrossArray(objectId, frameId, i, x, y, attr, dx, dy);
		return points == null || j >= points.length ? null : points[j];
	}

	public short[][] getCrossArray(int objectId, int frameId, int i, int x, int y, int attr, int dx, int dy)
	{
		return moved((short[][][]) frame(objectId, frameId)[2], i, x + dx, y + dy);
	}

	private static short[][] moved(short[][][] lists, int i, int x, int y)
	{
		if (i >= lists.length) return null;
		short[][] out = new short[lists[i].length][];
		for (int j = 0; j < out.length; j++)
		{
			out[j] = lists[i][j].clone();
			out[j][0] += x;
			out[j][1] += y;
		}
		return out;
	}
}
