/*
 * Keeps one tile map in static state and draws it. A resource stream supplies grid size, tile
 * size, a bottom layer and an optional top layer of tile indices, each with per-cell type bytes;
 * setMapImg must supply the tile sheet first, because loading divides the sheet width by the tile
 * width. init reads tileWidth and tileHeight, so it must follow a load. drawGameMap paints only
 * the tile columns and rows that scroll in, then copies the visible window in up to four pieces,
 * while drawGameMapPhy paints the top layer straight onto MainCanvas.gg. The instance part moves a
 * box, with positions scaled by 256, against the bottom layer's type bytes and snaps it flush to
 * solid cells.
 */
package qg.code;

import java.io.DataInputStream;
import java.io.InputStream;

import qg.j2me.ATool;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Maps {

	public static int tileHeight;

	public static int tileWidth;

	/**
	 * Grid columns (tileHNum) and rows (tileVNum) from the map file; cell (i, j) is index j *
	 * tileHNum + i in every layer array.
	 */
	public static int tileHNum;
	public static int tileVNum;
	public static int mapWidth;
	public static int mapHeight;
	public static int mapx;
	public static int mapy;
	/**
	 * Makes the next drawGameMap repaint the whole visible tile range and reset the remembered
	 * range; drawGameMap clears it again.
	 */
	public static boolean fullScreenRefresh;

	/**
	 * While false, no offscreen image is made: offScreenGraphics is MainCanvas.gg and
	 * drawOffScreen only sets a clip.
	 */
	private static boolean BUFFER = false;
	public static Image tileImage = null;
	/**
	 * Negative indices leave a cell unpainted. In the type bytes, the high nibble picks a flip and
	 * the low nibble the collision kind read by getMapBottomTileFlag.
	 */
	private static short mapBottomData[] = null;
	private static short mapTopData[] = null;
	private static byte mapBottomType[] = null;
	private static byte mapTopType[] = null;
	/**
	 * Tiles per row of the sheet, used to split an index into sheet row and column.
	 */
	private static int tileImageWidthNum;

	/**
	 * One-tile scratch image: a flipped bottom tile is copied here so drawRegion transforms only
	 * that tile.
	 */
	private static Image tileOffScreen = null;
	private static Graphics tileOffScreenG = null;

	/**
	 * Size of the wrap-around drawing area: the screen plus two tile widths in each direction.
	 */
	private static int offScreenW = 0;
	private static int offScreenH = 0;
	private static int SCREEN_WIDTH = 0;
	private static int SCREEN_HEIGHT = 0;
	public static Image offScreenImage = null;
	public static Graphics offScreenGraphics = null;

	public static void setMapImg(Image image) {
		Tool.gc(12);
		tileImage = image;
	}
	//初始化该类的参数
	public static void init(int w, int h) {
		try {
			tileOffScreen = Image.createImage(tileWidth, tileHeight);
			tileOffScreenG = tileOffScreen.getGraphics();
			//屏幕宽
			SCREEN_WIDTH = w;
			//屏幕高
			SCREEN_HEIGHT = h;
			//屏幕宽度加两个地图块宽度
			offScreenW = SCREEN_WIDTH + tileWidth * 2;
			offScreenH = SCREEN_HEIGHT + tileWidth * 2;
			//是否缓冲
			if (BUFFER) {
				if (offScreenImage == null) {
					offScreenImage = Image.createImage(offScreenW, offScreenH);
				}
				offScreenGraphics = offScreenImage.getGraphics();
			} else {
				offScreenGraphics = MainCanvas.gg;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//清除地图参数
	static void clearMapArgs() {
		tileHNum = 0;
		tileVNum = 0;
		tileHeight = 0;
		tileWidth = 0;
		mapBottomData = null;
		mapBottomType = null;
		mapTopData = null;
		mapTopType = null;
		tileImageWidthNum = 0;
		Tool.gc(13);
	}
	//根据地图脚本加载地图数据
	static boolean loadingMapFromNewData(String name, boolean topExist) {
		boolean isok = false;
		try {
			//地图脚本的读取流
			InputStream is = ATool.getResourceAsStream(name);
			DataInputStream dis = new DataInputStream(is);
			// Layout after this skipped byte: rows and columns as shorts, tile height then width
			// as bytes, length bottom indices as shorts, length bottom type bytes, then the same
			// pair for the top layer when topExist.
			dis.readByte();//读取byte类型数据
			tileVNum = dis.readShort();
			tileHNum = dis.readShort();
			tileHeight = dis.readByte();
			tileWidth = dis.readByte();
			// For example, 20 rows by 30 columns gives 600 cells: 1200 bytes of indices plus 600
			// type bytes per layer.
			int length = tileVNum * tileHNum;//地图格子总数
			//地图的宽高
			mapWidth = tileWidth * tileHNum;
			mapHeight = tileHeight * tileVNum;
			mapBottomData = new short[length];
			mapBottomType = new byte[length];
			int i = 0;
			while (i < length) {
				mapBottomData[i] = dis.readShort();//从脚本中读取地图数据
				i++;
			}
			dis.readFully(mapBottomType);
			//是否有上层数据
			if (topExist) {
				mapTopData = new short[length];
				mapTopType = new byte[length];
				i = 0;
				while (i < length) {
					mapTopData[i] = dis.readShort();
					i++;
				}
				dis.readFully(mapTopType);
			}
			// A null sheet throws here; the catch prints it and false is returned, though the
			// layer arrays were already replaced.
			tileImageWidthNum = tileImage.getWidth() / tileWidth;
			dis.close();
			isok = true;
			Tool.gc(14);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isok;
	}
	/**
	 * Callers pass the camera's top-left pixel; Min_X..Max_Y remember what earlier calls painted.
	 */
	static void drawGameMap(int x, int y) {
		/***************************************************** 计算网格的范围 *****************************************************/
		final int min_x = x / tileWidth;
		// With tileWidth 16, a 240-pixel screen and x 40: min_x 2, max_x 17, i.e. 16 columns so a
		// partly shown column at each edge is covered.
		final int max_x = SCREEN_WIDTH / tileWidth + min_x + 1;
		final int min_y = y / tileHeight;
		final int max_y = SCREEN_HEIGHT / tileHeight + min_y + 1;

		/***************************************************** 全屏刷新 *****************************************************/
		if (fullScreenRefresh) {
			fullScreenRefresh = false;
			drawMapTile(offScreenGraphics, min_x, min_y, max_x, max_y, true);

			Min_X = min_x;
			Max_X = max_x;
			Min_Y = min_y;
			Max_Y = max_y;
		}

		/***************************************************** 横向有网格滚入 *****************************************************/
		if (Min_X != min_x) {
			int start = 0;
			int end = 0;
			// Scrolling right by one column, for example from 2..17 to 3..18: start 18, end 18, so
			// only the new column is painted.
			if (Min_X < min_x) { // 向右
				start = Max_X + 1;
				end = max_x;
			} else { // 向左
				start = min_x;
				end = Min_X - 1;
			}

			drawMapTile(offScreenGraphics, start, min_y, end, max_y, true);

			Min_X = min_x;
			Max_X = max_x;
		}

		/***************************************************** 纵向有网格滚入 *****************************************************/
		if (Min_Y != min_y) {
			int start = 0;
			int end = 0;
			if (Min_Y < min_y) { // 向下
				start = Max_Y + 1;
				end = max_y;
			} else { // 向上
				start = min_y;
				end = Min_Y - 1;
			}

			drawMapTile(offScreenGraphics, min_x, start, max_x, end, true);

			Min_Y = min_y;
			Max_Y = max_y;
		}

		/***************************************************** 计算离屏图片的截取位置 *****************************************************/
		final int offsetX = x % offScreenW;
		final int offsetY = y % offScreenH;
		final int offsetAddX = (SCREEN_WIDTH + x) % offScreenW;
		final int offsetAddY = (SCREEN_HEIGHT + y) % offScreenH;

		// If neither axis wraps, one blit suffices; one wrapped axis needs two, both need four.
		if (offsetAddX > offsetX) {
			if (offsetAddY > offsetY) {
				drawOffScreen(true, offsetX, offsetY, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0);
			} else {
				drawOffScreen(true, offsetX, offsetY, SCREEN_WIDTH, SCREEN_HEIGHT - offsetAddY, 0, 0);
				drawOffScreen(true, offsetX, 0, SCREEN_WIDTH, offsetAddY, 0, SCREEN_HEIGHT - offsetAddY);
			}
		} else {
			if (offsetAddY > offsetY) {
				drawOffScreen(true, offsetX, offsetY, SCREEN_WIDTH - offsetAddX, SCREEN_HEIGHT, 0, 0);
				drawOffScreen(true, 0, offsetY, offsetAddX, SCREEN_HEIGHT, SCREEN_WIDTH - offsetAddX, 0);
			} else {
				drawOffScreen(true, offsetX, offsetY, SCREEN_WIDTH - offsetAddX, SCREEN_HEIGHT - offsetAddY, 0, 0);
				drawOffScreen(true, offsetX, 0, SCREEN_WIDTH - offsetAddX, offsetAddY, 0, SCREEN_HEIGHT - offsetAddY);
				drawOffScreen(true, 0, offsetY, offsetAddX, SCREEN_HEIGHT - offsetAddY, SCREEN_WIDTH - offsetAddX, 0);
				drawOffScreen(true, 0, 0, offsetAddX, offsetAddY, SCREEN_WIDTH - offsetAddX, SCREEN_HEIGHT - offsetAddY);
			}
		}
	}

	//根据格子坐标来判断画什么图片
	static void drawMapTile(Graphics g, int min_x, int min_y, int max_x, int max_y, boolean drawRealmap) {
		int clipy = tileHeight * min_y % offScreenH;
		for (int j = min_y; j <= max_y; j++) {
			int clipx = tileWidth * min_x % offScreenW;
			for (int i = min_x; i <= max_x; i++) {
				// Cells past the map's right or bottom edge are skipped, and clipx advances only
				// for painted cells.
				if (i < tileHNum && j < tileVNum) {
					if (i >= 0) {
						int tileNumInTileImage = mapBottomData[j * tileHNum + i];//根据坐标，获取这个地图的图片数据

						g.setClip(clipx, clipy, tileWidth, tileHeight);
						g.clipRect(clipx, clipy, tileWidth, tileHeight);
						// A negative index sets the clip but paints nothing, so that cell keeps
						// what the buffer held.
						if (tileNumInTileImage >= 0) {
							byte type = mapBottomType[j * tileHNum + i];
							//该格子在地图块图片中的坐标
							int tileImageY = tileNumInTileImage / tileImageWidthNum * tileHeight;
							int tileImageX = tileNumInTileImage % tileImageWidthNum * tileWidth;

							if ((type & 0x0F0) == 0x00) {
								g.drawImage(tileImage, clipx - tileImageX, clipy - tileImageY, 20);
							} else {
								tileOffScreenG.drawImage(tileImage, -tileImageX, -tileImageY, 20);
								int flipArgs = 0;
								// Only nibbles 0x10, 0x20 and 0x40 pick transforms 3, 1 and 2; any
								// other non-zero value draws through the scratch image with
								// transform 0.
								switch (type & 0x0F0) {
									case 0x010:
										flipArgs = 3;
										break;
									case 0x020:
										flipArgs = 1;
										break;
									case 0x040:
										flipArgs = 2;
										break;
								}
								drawRegion1(tileOffScreen, 0, 0, tileOffScreen.getWidth(), tileOffScreen.getHeight(), flipArgs, clipx, clipy, 20);
							}
						}
						clipx += tileWidth;
						if (clipx >= offScreenW) {
							clipx -= offScreenW;
						}
					}
				}
			}
			clipy += tileHeight;
			if (clipy >= offScreenH) {
				clipy -= offScreenH;
			}
		}
	}

	/**
	 * Tile range painted on the previous drawGameMap call; comparing it with the new range finds
	 * what scrolled in.
	 */
	private static int Min_X;
	private static int Max_X;
	private static int Min_Y;
	private static int Max_Y;

	private static void drawOffScreen(boolean drawRealmap, int offsetX, int offsetY, int w, int h, int x, int y) {
		MainCanvas.gg.setClip(x, y, w, h);
		MainCanvas.gg.clipRect(x, y, w, h);
		if (BUFFER) {
			MainCanvas.gg.drawImage(offScreenImage, x - offsetX, y - offsetY, 20);
		}
	}

	/**
	 * Paints the top layer over the screen in screen coordinates; it reads mapTopData, so the map
	 * must have been loaded with topExist true.
	 */
	public static void drawGameMapPhy(int x, int y) {
		// A zero width means no map is loaded, as after clearMapArgs.
		if (tileWidth != 0) {
			int min_x = x / tileWidth;
			int max_x = SCREEN_WIDTH / tileWidth + min_x + 1;
			int min_y = y / tileHeight;
			int max_y = SCREEN_HEIGHT / tileHeight + min_y + 1;
			int topTileNum = 0;
			int clipy = tileHeight * min_y - y;
			for (int j = min_y; j <= max_y; j++) {
				int clipx = tileWidth * min_x - x;
				for (int i = min_x; i <= max_x; i++) {
					if (i < tileHNum && j < tileVNum) {
						if (i >= 0) {
							int tileNumInTileImage = mapTopData[j * tileHNum + i];
							if (tileNumInTileImage >= 0) {
								MainCanvas.gg.setClip(clipx, clipy, tileWidth, tileHeight);
								MainCanvas.gg.clipRect(clipx, clipy, tileWidth, tileHeight);
								byte type = mapTopType[j * tileHNum + i];
								int tileImageY = tileNumInTileImage / tileImageWidthNum * tileHeight;
								int tileImageX = tileNumInTileImage % tileImageWidthNum * tileWidth;
								if ((type & 0x0F0) == 0x00) {
									topTileNum++;
									MainCanvas.gg.drawImage(tileImage, clipx - tileImageX, clipy - tileImageY, 20);
								} else {
									topTileNum++;
									int flipArgs = 0;
									// Here the whole sheet is transformed, so the tile's source
									// position is mirrored inside the sheet: for example a
									// 128-wide sheet, 16-wide tiles and X 48 give 128 - 48 - 16 =
									// 64. Transform 3 mirrors both axes, 1 only Y, 2 only X.
									switch (type & 0x0F0) {
										case 0x010:
											flipArgs = 3;
											tileImageY = tileImage.getHeight() - tileImageY - tileHeight;
											tileImageX = tileImage.getWidth() - tileImageX - tileWidth;
											break;
										case 0x020:
											flipArgs = 1;
											tileImageY = tileImage.getHeight() - tileImageY - tileHeight;
											break;
										case 0x040:
											flipArgs = 2;
											tileImageX = tileImage.getWidth() - tileImageX - tileWidth;
											break;
									}
									drawRegionMap(tileImage, 0, 0, tileImage.getWidth(), tileImage.getHeight(), flipArgs, clipx - tileImageX, clipy - tileImageY, 20);
								}
							}
							clipx += tileWidth;
						}
					}
				}
				clipy += tileHeight;
			}
		}
	}

	static void drawRegionMap(Image image, int xstart, int ystart, int width, int height, int TRANS_ROT, int x, int y, int anchor) {
		MainCanvas.gg.drawRegion(image, xstart, ystart, width, height, TRANS_ROT, x, y, anchor);
	}
	static void drawRegion1(Image image, int xstart, int ystart, int width, int height, int TRANS_ROT, int x, int y, int anchor) {
		offScreenGraphics.drawRegion(image, xstart, ystart, width, height, TRANS_ROT, x, y, anchor);
	}
	/**
	 * Returns 2 for cells off the map or with low nibble 2, 3 for low nibble 3, otherwise 1; the
	 * collision code treats 2 as solid.
	 */
	static byte getMapBottomTileFlag(int x, int y) {
		byte flag = 0;
		if ((x < 0 || x >= tileHNum) || (y < 0 || y >= tileVNum)) {
			flag = 2;
		} else {
			flag = mapBottomType[y * tileHNum + x];
			switch (flag & 0x0F) {
				case 0x02:
					flag = 2;
					break;
				case 0x03:
					flag = 3;
					break;
				default:
					flag = 1;
					break;
			}
		}
		return flag;
	}
	static int[] screenOffsetArray = new int[]{0, -34};
	/**
	 * Position scaled by 256: sx >> 8 is the pixel. xOffset and yOffset are added in the same
	 * units.
	 */
	int sx = 0;
	int sy = 0;
	public int screenOffsetX = 0;
	public int screenOffsetY = 0;

	/**
	 * Last flag scanned on each side by the collision methods: 2 for solid, 1 or 3 otherwise, 0
	 * when no cell was scanned.
	 */
	byte collisionDown;
	byte collisionLeft;
	byte collisionRight;
	byte collisionUp;

	int xOffset;
	int yOffset;
	/**
	 * Box edges in pixels relative to the position: [0] left, [1] top, [2] right, [3] bottom, with
	 * [3] one past the last pixel row.
	 */
	byte[] frameCollidesBase;

	/**
	 * Applies xOffset then yOffset, pulling the box back flush when the cell one pixel past its
	 * leading edge is solid, and zeroes the offset on that axis. Returns true whenever a move or
	 * gravity made it run.
	 */
	boolean Collision(boolean gravityDown) {
		boolean isCollided = false;
		if (gravityDown || xOffset != 0 || yOffset != 0) {
			boolean isHorizontalFirst = yOffset == 0;

			// 记录偏移量
			int tempX = xOffset;
			int tempY = yOffset;

			/***************************************************** 纵向没有移动时，检测站立位置所在的格子 *****************************************************/
			if (isHorizontalFirst) {
				// Direction 0 tests the column holding the origin pixel; a solid hit snaps sx with
				// the right-side formula but sets no side flag.
				CollisionLeft_Right(0, false);
			}

			/***************************************************** 水平的移动先算好x偏移量 *****************************************************/
			sx += tempX; // 新的位置

			if (xOffset != 0) {
				boolean isHit = false;
				if (xOffset > 0) {
					isHit = CollisionLeft_Right(1, true); // 向右一个像素碰撞
				} else {
					isHit = CollisionLeft_Right(-1, true); // 向左一个像素碰撞
				}
				if (isHit) {
					tempX = 0;
				}
			}

			if (tempX == 0) {
				xOffset = 0;
			}

			/***************************************************** 再利用修改过后的x算竖向移动 *****************************************************/
			sy += tempY;

			if (yOffset != 0) {
				boolean isHit = false;
				if (yOffset > 0) {
					isHit = CollisionUp_Down(1, true); // 向下一个像素碰撞
				} else {
					isHit = CollisionUp_Down(-1, true); // 向上一个像素碰撞
				}
				if (isHit) {
					tempY = 0;
				}
			}

			if (tempY == 0) {
				yOffset = 0;
			}

			/***************************************************** 更新四个方向的碰撞状态 *****************************************************/
			CollisionLeft_Right(-1, true);
			CollisionLeft_Right(1, true);
			CollisionUp_Down(-1, true);
			CollisionUp_Down(1, true);

			isCollided = true; // 移动一定尝试过碰撞的
		}
		return isCollided;
	}

	/**
	 * Scans the rows the box spans at its left or right edge, one pixel further when isHitMove,
	 * and on a solid cell snaps sx flush against it. Returns whether one was found.
	 */
	boolean CollisionLeft_Right(int direction, boolean isHitMove) { // direction 碰撞方向，-1左侧，1右侧
		int top = ((sy >> 8) + frameCollidesBase[1]) / tileHeight;
		int bottom = ((sy >> 8) + frameCollidesBase[3] - 1) / tileHeight;

		int front = sx >> 8;
		if (direction == -1) { // 向左
			front += frameCollidesBase[0];
			if (isHitMove) {
				front--; // 向左再左一个像素判断碰撞
			}
		}
		if (direction == 1) { // 向右
			front += frameCollidesBase[2];
			if (isHitMove) {
				front++; // 向右再右一个像素判断碰撞
			}
		}

		// Integer division truncates toward zero, so pixel -5 would give column 0. Forcing -1
		// makes getMapBottomTileFlag report the off-map wall, which is 2.
		if (front < 0) {
			front = -1;
		} else {
			front = front / tileWidth;
		}

		byte hitType = 0;
		// Scans from bottom to top and stops at the first solid cell; otherwise hitType ends as
		// the top row's flag.
		for (int y = bottom; y >= top; --y) {
			hitType = getMapBottomTileFlag(front, y);
			if (hitType == 2) {
				// 提前贴在墙壁上
				if (direction == -1) {
					// The shift binds after the subtraction, so the whole pixel value is scaled.
					// With tileWidth 16, wall column 3 and left edge offset 4, sx becomes 60
					// pixels, putting the left edge at 64, the first pixel past the wall.
					sx = (front + 1) * tileWidth - frameCollidesBase[0] << 8;
				} else {
					// Puts the right edge on the last pixel before the wall column.
					sx = front * tileWidth - 1 - frameCollidesBase[2] << 8;
				}
				// Forces the side flag to be written even when called with isHitMove false.
				isHitMove = true;
				break;
			}
		}

		if (isHitMove) {
			if (direction == -1) {
				collisionLeft = hitType;
			} else if (direction == 1) {
				collisionRight = hitType;
			}
		}

		return hitType == 2;
	}

	/**
	 * Vertical counterpart: scans the columns the box spans at its top or bottom edge, left to
	 * right, and snaps sy flush to a solid row.
	 */
	boolean CollisionUp_Down(int direction, boolean isHitMove) { // direction 碰撞方向，-1上侧，其他为下侧
		int left = ((sx >> 8) + frameCollidesBase[0]) / tileWidth;
		int right = ((sx >> 8) + frameCollidesBase[2]) / tileWidth;

		int front = sy >> 8;
		if (direction == -1) { // 向上
			front += frameCollidesBase[1];
			if (isHitMove) {
				front--; // 向上再上一个像素判断碰撞
			}
		} else { // 向下
			front += frameCollidesBase[3];
			if (isHitMove) {
				front++; // 向下再下一个像素判断碰撞
			}
		}

		front /= tileHeight;

		byte hitType = 0;
		for (int x = left; x <= right; ++x) {
			hitType = getMapBottomTileFlag(x, front);
			if (hitType == 2) {
				// 提前贴在墙壁上
				if (direction == -1) {
					// Puts the top edge on the first pixel row below the solid row.
					sy = ((front + 1) * tileHeight - frameCollidesBase[1]) << 8;
				} else {
					// Puts the bottom offset exactly on the solid row's first pixel; the next
					// downward test, one pixel further, then still lands in it, so collisionDown
					// stays 2 while standing.
					sy = (front * tileHeight - frameCollidesBase[3]) << 8;
				}
				isHitMove = true;
				break;
			}
		}

		if (isHitMove) {
			if (direction == -1) {
				collisionUp = hitType;
			} else {
				collisionDown = hitType;
			}
		}

		return hitType == 2;
	}
}
