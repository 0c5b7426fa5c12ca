/*
 * Holds a bullet position that steps toward a target through Tool.trail on each move and draws
 * imgp5 at its zoomed, screen-relative spot.
 */
package qg.code;

import qg.j2me.Graphics;

/**
 *  子弹
 */
public class Bullet {

	public int bu_x, bu_y;// qg: 子弹的坐标
	public boolean destroyed = false;

	// qg: 构造函数, 输入x坐标,y坐标

	public Bullet(int x, int y) {
		bu_x = x;
		bu_y = y;

	}


	public void  move(int aimx, int aimy) {
		// Step size is SC_WIDTH>>7, which is 1 on a 128-wide screen.
		int[] v = Tool.trail(bu_x, bu_y,  aimx,aimy,  Device.SC_WIDTH>>7 );
		bu_x += v[0];
		bu_y += v[1];
	}


	public void draw(Graphics g){

		int zx = MainCanvas.getzoomX(bu_x);

		int zy = MainCanvas.getzoomY(bu_y);

		int sx = zx;
		int sy = MainCanvas.getScreenRelativeY(zy);

		Tool.drawImage_top_hcenter(g, MainCanvas.imgp5, sx, sy);
	}
}
