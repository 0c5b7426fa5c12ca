/*
 * Moves a leaf sprite along an integer parabola with a random width, height and speed. The curve
 * rises by the height and falls back over the width. processLeaf advances the leaf and must run
 * before drawLeaf, because xy[1] stays 0 until the first call. The leaf drifts left or right at
 * the same speed, chosen by point.
 */
package qg.code;

import qg.j2me.Graphics;

public class Leaf {
	private int quadCoef; // Coef luy thua bac 2
	private int linearCoef; // Coef luy thua bac 1
	private int bulletX, bulletY; // toa do x, y vien dan (so nguyen)
	private int constCoef; // Coef bac 0
	private int shotHeight; // chieu cao quy dao Parabol
	private int shotSpeed; // toc do theo phuong x
	private int shotWidth; // Chieu rong quy dao Parabol
	private int zoomIn = 100;
	private int xy[] = new int[2];
	private byte point;
	private int frame;

	public Leaf(int x, int y)
	{
		int w = Tool.getRandom(5, 60);
		int h = Tool.getRandom(5, 60);
		int speed = Tool.getRandom(6, 12);
		setPoint(x,y,w,h,speed);
		point = (byte) Tool.getRandom(0, 1);
		frame = Tool.getRandom(0, 3);
	}

	public void processLeaf() {
		parabolaMotion();
		xy = getXY();
	}

	public void drawLeaf(Graphics g) {
		int leafw = MainCanvas.imgp7break.getWidth();
		int leafh = MainCanvas.imgp7break.getHeight() / 3;
		Tool.drawClipImage_top_left(g, MainCanvas.imgp7break, xy[0], xy[1], 0,
				((MainCanvas.CLK + frame) % 3) * leafh, leafw, leafh);
	}

	private void setPoint(int x, int y, int w, int h, int speed) {
		xy[0] = x;
		bulletX = x;
		bulletY = y;
		shotWidth = w;
		shotHeight = h;
		shotSpeed = speed;
		int x1 = bulletX;
		int y1 = bulletY;
		int x2 = bulletX + shotWidth / 2;
		int y2 = bulletY - shotHeight;
		int x3 = bulletX + shotWidth;
		int y3 = bulletY;
		// The coefficients are scaled by zoomIn (100) so integer maths keeps precision. For x=100,
		// y=200, w=40, h=20, the three points (100,200), (120,180) and (140,200) give linearCoef
		// -1200, quadCoef 5 and constCoef 90000, and at x=120 the curve gives 18000/100 = 180.
		linearCoef = zoomIn * ((y1 - y3) * (x1 * x1 - x2 * x2) - (y1 - y2)
				* (x1 * x1 - x3 * x3))
				/ ((x1 - x3) * (x1 * x1 - x2 * x2) - (x1 - x2) * (x1 * x1 - x3
						* x3));
		quadCoef = ((y1 - y2) * zoomIn - linearCoef * (x1 - x2))
				/ (x1 * x1 - x2 * x2);
		constCoef = zoomIn * y1 - quadCoef * x1 * x1 - linearCoef * x1;
	}

	private void parabolaMotion() {
		xy[1] = (quadCoef * bulletX * bulletX + linearCoef * bulletX + constCoef)
				/ zoomIn;
		// bulletX walks along the curve while xy[0] moves separately, so leaves can go either way
		// along the same shape.
		bulletX += shotSpeed;
		if(point == 0)
		{
			xy[0] -= shotSpeed;
		}else
		{
			xy[0] += shotSpeed;
		}
	}

	public int[] getXY() {
		return xy;
	}
}
