/*
 * Static drawing and utility helpers for a canvas game. A weather particle pool is built by
 * initWeather and then moved and drawn each frame by drawParticle. A scrolling text box wraps its
 * text once after resetSectionTxt and is scrolled with rollUp and rollDown. Softkey,
 * clipped-image, outlined-string and bitmap-font drawing all set a clip before drawing, so the
 * caller's clip is not kept. Smaller helpers cover random ranges, a velocity toward a target,
 * big-endian int/byte conversion, opening a browser and vibration.
 */
package qg.code;

import android.content.Intent;
import android.net.Uri;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import qg.j2me.ATool;
import qg.j2me.Font;
import qg.j2me.Graphics;
import qg.j2me.Image;
import qg.myandroid.MainActivity;

public class Tool {
	private static int maxPar = 10;
	private static Particle[] particle;
	private static int timePar;
	private static int curPar;//当前所画的粒子数目
	private static Random random = new Random();
	
	public static final Font TEXT_FONT = Font.getFont(0, 0, 24);// 字体设定
	
	public static void gc(int id) {}
	
	/**
	 * Every two ticks of MainCanvas.CLK the two colours swap roles, giving a flashing burst.
	 * Twelve triangles fan from (x,y) to the four edges, and each covers every other fifth of that
	 * edge, e.g. top spans [0,w], [2w,3w] and [4w,5w].
	 */
	public static void drawRay(Graphics g, int x, int y, int color0, int color1) {
		int w = Device.SC_WIDTH/5;
		int h = Device.SC_HEIGHT/5;
		if(MainCanvas.CLK%4<2) {
			clearScreen(g, color0);
			g.setColor(color1);
			int i;
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, i*2*w, 0, (i*2+1)*w, 0);
			}
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, 0, (i*2+1)*h, 0, (i*2+2)*h);
			}
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, i*2*w, Device.SC_HEIGHT, (i*2+1)*w, Device.SC_HEIGHT);
			}
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, Device.SC_WIDTH, (i*2+1)*h, Device.SC_WIDTH, (i*2+2)*h);
			}
		} else {
			clearScreen(g, color1);
			g.setColor(color0);
			int i;
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, i*2*w, 0, (i*2+1)*w, 0);
			}
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, 0, (i*2+1)*h, 0, (i*2+2)*h);
			}
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, i*2*w, Device.SC_HEIGHT, (i*2+1)*w, Device.SC_HEIGHT);
			}
			for(i=0; i<=2; i++) {
				g.fillTriangle(x, y, Device.SC_WIDTH, (i*2+1)*h, Device.SC_WIDTH, (i*2+2)*h);
			}
		}
	}
	
	
	/**
	 * Must run before drawParticle, which reads the particle array. It starts with maxPar/5 = 2
	 * particles active.
	 */
	public static void initWeather() {
		particle = null;
		particle = new Particle[maxPar];
		for(int i =0;i<maxPar;i++){
			particle[i] = new Particle();
		}
		curPar = maxPar/5;
	}
	
	/**
	 * Type 0 draws white dots, type 1 grey slanted streaks and type 2 images. Any other type still
	 * moves the particles but draws nothing.
	 */
	public static void drawParticle(Graphics g, int type, Image[] img){
			moveParticle();
			
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);

			for(int i=0;i<curPar;i++){
				if(type==0){
					//下雪
					g.setColor(0xffffff);
					g.fillArc(particle[i].x, particle[i].y, particle[i].r, particle[i].r, 0, 360);
				} else if(type==1){
					//下雨
					g.setColor(particle[i].color,particle[i].color,particle[i].color);
					g.drawLine(particle[i].x, particle[i].y, particle[i].x-(particle[i].r/2+1), particle[i].y+(particle[i].r/2+1));
				} else if(type==2){
					//飘花
					int n = getRandom(0,img.length-1);
					g.drawImage(img[n], particle[i].x, particle[i].y, 0);
				}
			}
			
	}
	
	/**
	 * timePar stops at maxPar-1 = 9, so timePar/10 stays 0 and curPar stays (0+1)*10/5 = 2. An
	 * inactive particle respawns at the top with random x, size 1..5, vx -5..-3, vy 3..7 and grey
	 * 190..240. Leaving the left edge wraps it to the right; passing the bottom frees it for
	 * respawn on the next frame.
	 */
	private static void moveParticle(){
		if(timePar<maxPar-1)timePar++;
		curPar = (timePar/10+1)*maxPar/5;

		for(int i=0;i<curPar;i++){
			if(!particle[i].isPlay){
				particle[i].x = getRandom(0,Device.SC_WIDTH);
				particle[i].y = 0;
				particle[i].r =  getRandom(1,5);
				particle[i].vx = getRandom(-5,-3);
				particle[i].vy = getRandom(3,7);
				particle[i].color = getRandom(190,240);
				particle[i].isPlay = true;
			}else{
				particle[i].x += particle[i].vx;
				if(particle[i].x < 0) particle[i].x = Device.SC_WIDTH;
				particle[i].y += particle[i].vy;
				if(particle[i].y > Device.SC_HEIGHT) particle[i].isPlay = false;
				}
		}
	}
	
	/**
	 * Both bounds are inclusive: getRandom(3,7) gives r%5+3, which lies in 3..7.
	 */
	public static int getRandom(int min ,int max){
		int r = Math.abs(random.nextInt());
		return  r%(max-min+1)+min;
	}
	
	/**
	 * Builds a step from (x1,y1) toward (x2,y2). The axis with the larger distance gets ±9 and the
	 * other is scaled by the distance ratio with integer division, then both are multiplied by
	 * v/2. Example: (0,0) to (20,10) with v=2 gives velX=9, velY=10*9/20=4, so {9,4}. Equal
	 * distances, including the same point, give ±9 on both axes, positive when coordinates match.
	 */
	public static int[] trail(int x1,int y1,int x2,int y2,int v){
		int velX;
		int velY;
		byte argV = 9;
		if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
			if (x2 < x1) { // 左
				velX = -argV;
			} else {
				velX = argV;
			}
			if (y2 < y1) { // 上
				velY = -(Math.abs(y1 - y2) * argV / Math.abs(x1 - x2));
			} else {
				velY = Math.abs(y1 - y2) * argV / Math.abs(x1 - x2);
			}
		} else if (Math.abs(x1 - x2) < Math.abs(y1 - y2)) {
			if (y2 < y1) { // 上
				velY = -argV;
			} else {
				velY = argV;
			}
			if (x2 < x1) { // 左
				velX = -(Math.abs(x1 - x2) * argV / Math.abs(y1 - y2));
			} else {
				velX = Math.abs(x1 - x2) * argV / Math.abs(y1 - y2);
			}
		} else {
			if (y2 < y1) { // 上
				velY = -argV;
			} else {
				velY = argV;
			}
			if (x2 < x1) { // 左
				velX = -argV;
			} else {
				velX = argV;
			}
		}
		return new int[] {velX*v/2,velY*v/2};
	}
	
	
	/* -------------- 章节说明 --------------- */
	private static byte lineCount;
	private static String[] txtArr;
	private static byte txtArrLen;
	/**
	 * Index of the first visible line. rollUp and rollDown keep it within 0..txtArrLen-lineCount.
	 */
	private static byte curLine;
	private static boolean parseOnce;
	
	/**
	 * 字体高度
	 */
	public static int fontHeight() {
		return TEXT_FONT.getHeight();
	}
	public static void resetSectionTxt() {
		curLine = 0;
		parseOnce = true;
	}
	/**
	 * lineCount is only set by drawTxt, so this is meaningful only after a draw.
	 */
	public static boolean atLastLine() {
		return curLine>=txtArrLen-lineCount;
	}
	public static void rollUp() {
		if(curLine>0) {
			curLine--;
		}
	}
	public static void rollDown() {
		if(curLine<txtArrLen-lineCount) {
			curLine++;
		}
	}
	public static void drawTxt(Graphics g, String txt, 
			final int x, final int y, final int width, final int height, final int color) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		// Text is wrapped only on the first draw after resetSectionTxt, so later changes to txt or
		// width show only after the next reset.
		if(parseOnce) {
			parseOnce = false;
			txtArr = parseTxt(txt, width);
			txtArrLen = (byte) txtArr.length;
		}
		if(txtArr!=null) {
			final int dy = fontHeight();
			// Visible rows are height/fontHeight. top is pulled back so the window never runs past
			// the end, and floored at 0 when the text is shorter than the box.
			lineCount = (byte) (height/dy);
			int top = curLine;
			if(lineCount+top>txtArr.length) {
				top = txtArr.length-lineCount;
			}
			if(top<0) {
				top = 0;
			}
			for(int i=0; i<lineCount && top+i<txtArr.length; i++) {
				g.setColor(color);
				g.setFont(TEXT_FONT);
				// Anchor 17 is TOP|HCENTER, so each row is centred in the box, half a line below
				// its slot.
				g.drawString(txtArr[top+i], width/2+x, i*dy+y+(dy>>1), 17);
			}
			// Arrows show for 4 of every 8 ticks: up when scrolled down, down while lines remain
			// below.
			if(MainCanvas.CLK%8<4) {// 箭头闪烁
				if(curLine>0) {
					drawArrow(g, x+width/2, y+5, 0, 0, 4);
				}
				if(curLine<txtArrLen-lineCount) {
					drawArrow(g, x+width/2, y+height+5, 0, 1, 4);
				}
			}
		}
	}
	
	/**
	 * Draws a filled triangle from max+1 lines: p 0 points up, 1 down, 2 left, 3 right, and other
	 * values draw nothing. For up, row i sits at y-(max-i) with width 2i+1, so the tip is at
	 * y-max.
	 */
	public static void drawArrow(Graphics g, int x, int y, int color, int p, int max) {
		g.setColor(color);
		switch(p) {
			case 0://上
				for(int i=0; i<=max; i++) {
					g.drawLine(x-i, y-(max-i), x+i, y-(max-i));
				}
			break;
			case 1://下
				for(int i=0; i<=max; i++) {
					g.drawLine(max-i+x, y+i, x-(max-i), y+i);
				}
				break;
			case 2://左
				for(int i=0; i<=max; i++) {
					g.drawLine(x-(max-i), y-i, x-(max-i), y+i);
				}
				break;
			case 3://右
				for(int i=0; i<=max; i++) {
					g.drawLine(x-i, y-i, x-i, y+i);
				}
				break;
			default:
		}
	}
	
	/**
	 * Greedy wrap: the line grows one character at a time and ends before the first character
	 * whose inclusion makes charsWidth exceed width. A '\n' ends the line and is consumed, and a
	 * '\n' at the line start yields an empty line. The first character is always taken, so offset
	 * always advances. "ab\ncd" gives {"ab","cd"}, and empty text gives an empty array.
	 */
	public static String[] parseTxt(String text, int width) {
		int offset = 0;
		int maxLength = text.length();
		Vector vector = new Vector();
		while (offset<maxLength) {
			if(text.charAt(offset)=='\n') {// 如果解析到下一点刚好是换行
				vector.addElement("");
				offset++;
				continue;
			}
			boolean endFlag = false;
			for (int i=1; offset+i<maxLength; i++) {
				if(text.charAt(offset+i)=='\n') {
					vector.addElement(text.substring(offset, offset+i));
					offset += i+1;
					endFlag = true;
					break;
				}
				int textWidth = TEXT_FONT.charsWidth(
						text.toCharArray(), offset, i+1);
				if (textWidth > width) {
					vector.addElement(text.substring(offset, offset+i));
					offset += i;
					endFlag = true;
					break;
				}
			}
			// The scan reached the end without a break, so the rest is added whole as the last
			// line.
			if(!endFlag) {
				vector.addElement(text.substring(offset));
				break;
			}
		}
		int size = vector.size();
		String[] txt = new String[size];
		for (int i = 0; i < size; i++) {
			txt[i] = (String) vector.elementAt(i);
		}
		return txt;
	}
	
	/* -------------- 软键说明 --------------- */
	private static int icon_left, icon_right;// -1表示不画
	/**
	 * Each value indexes one of four icons stacked vertically in MainCanvas.imgSoftkey, and -1
	 * hides that side.
	 */
	public static void setSoftkeys(int left, int right) {
		icon_left = left;
		icon_right = right;
	}
	public static void drawSoftkeys(Graphics g, int color) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		g.setColor(color);
		int skW = MainCanvas.imgSoftkey.getWidth();
		// Icon n is the strip at n*skH. Left and right icons sit in the bottom corners.
		int skH = MainCanvas.imgSoftkey.getHeight()/4;
		if(icon_left!=-1) {
			drawClipImage_top_left(g, MainCanvas.imgSoftkey, 
					0, Device.SC_HEIGHT-skH, 
					0, icon_left*skH, skW, skH);
		}
		if(icon_right!=-1) {
			drawClipImage_top_left(g, MainCanvas.imgSoftkey, 
					Device.SC_WIDTH-skW, Device.SC_HEIGHT-skH, 
					0, icon_right*skH, skW, skH);
		}
	}
	
	public static void drawImage_top_left(Graphics g, Image img, int x, int y) {
		if (img != null) {
			g.setClip(x, y, img.getWidth(), img.getHeight());
			g.drawImage(img, x, y, 20);
		}
	}
	public static void drawImage_top_hcenter(Graphics g, Image img, int x, int y) {
		if (img != null) {
			g.setClip(x-img.getWidth()/2, y, img.getWidth(), img.getHeight());
			g.drawImage(img, x, y, 17);
		}
	}
	public static void drawImage_bottom_hcenter(Graphics g, Image img, int x, int y) {
		if (img != null) {
			g.setClip(x-img.getWidth()/2, y-img.getHeight(), 
					img.getWidth(), img.getHeight());
			g.drawImage(img, x, y, 33);
		}
		
	}
	
	/**
	 * Shows the w×h region at (dx,dy) of a sprite sheet at (x,y) by clipping to the target and
	 * shifting the whole image back by the offset. Anchor 20 is TOP|LEFT.
	 */
	public static void drawClipImage_top_left(Graphics g, Image img, int x, int y, 
			int dx, int dy, int w, int h) {
		if(img != null) {
			g.setClip(x, y, w, h);
			g.drawImage(img, x-dx, y-dy, 20);
		}
	}
	
	/**
	 * Same as the top-left version, but (x,y) is the bottom-centre of the shown region.
	 */
	public static void drawClipImage_bottom_hcenter(Graphics g, Image img, 
			int x, int y, int dx, int dy, int w, int h) {
		if(img != null) {
			g.setClip(x-w/2, y-h, w, h);
			g.drawImage(img, x-w/2-dx, y-h-dy, 20);
		}
	}
	
	/**
	 * color2 outlines the text by drawing it one pixel left, right, up and down and two pixels
	 * down, then color is drawn on top. Passing -1 skips the outline.
	 */
	public static void drawString2(Graphics g, String str, int x, int y, 
			int color, int color2, int anchor) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		g.setFont(TEXT_FONT);
		if(color2!=-1) {
			g.setColor(color2);
			g.drawString(str, x+1, y, anchor);
			g.drawString(str, x-1, y, anchor);
			g.drawString(str, x, y+1, anchor);
			g.drawString(str, x, y-1, anchor);
			g.drawString(str, x, y+2, anchor);
		}
		g.setColor(color);
		g.drawString(str, x, y, anchor);
	}
	
	//绘制bmf，最后一个参数选取第几个匹配的字符
		public static void drawBmf(Image img, String text, Graphics g,String str, int x, int y, int charw, int charh, int rownum,int dis,int anchor,int type){
			// text lists the glyphs in sheet order. For each character of str, type picks which
			// matching occurrence to use (0 = first), and if there are fewer matches the last one
			// is used. Glyph index 13 with rownum 10 reads from column 3, row 1. Anchor 17 centres
			// the whole string on x, and 20 starts at x. Other anchors draw only characters
			// missing from text, which fall back to white outlined text at the centred position.
			int len = str.length();
			for(int i=0; i<len; ++i){
				int bmfindex = -1;
				String s = str.substring(i, i+1);
				int len2 = text.length();
				int findMatchCount = 0;
				for(int j=0; j<len2; ++j){
					String bmfs = text.substring(j, j+1);
					if(s.equals(bmfs)){
						bmfindex = j;
						if (type == findMatchCount){
							break;
						}
						else{
							findMatchCount++;
						}
					}
				}
				int hcenterX = x - (charw+dis)*len/2 + (charw+dis)*i;
				int leftx = x + (charw+dis)*i;
				if(bmfindex == -1){
					drawString2(g,s, hcenterX, y, 0xffffff, 0, anchor);
				}
				else{
					if(anchor == 17){
						drawClipImage_top_left(g, img, hcenterX, y, 
								(bmfindex%rownum)*charw, (bmfindex/rownum)*charh, charw, charh);
					}
					if(anchor == 20){
						drawClipImage_top_left(g, img, leftx, y, 
								(bmfindex%rownum)*charw, (bmfindex/rownum)*charh, charw, charh);
					}
				}
			}
		}
	
	/**
	 * Fills from x=-60 over width+120 pixels, covering beyond both screen edges.
	 */
	public static void clearScreen(Graphics g, int color) {
		g.setClip(-60, 0, 100+Device.SC_WIDTH + 20, Device.SC_HEIGHT);
		g.setColor(color);
		g.fillRect(-60, 0, 100+Device.SC_WIDTH+20, Device.SC_HEIGHT);
	}
	
	private static Hashtable imgHashtable = new Hashtable();
	/**
	 * Loads name+".png" and returns null if loading throws.
	 */
	public static Image getImg(String name) {
		Image image = null;
			try {
				image = Image.createImage(name+".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		return image;
	}

	/**
	 * Reads b[0..3] as a big-endian unsigned-byte int, adding 256 to negative bytes. {0,0,1,2}
	 * gives 1*256+2 = 258. Needs at least four bytes.
	 */
	public static int byteToInt(byte[] b) { 
		int s = 0; 
		for (int i = 0; i < 3; i++) { 
			if (b[i] >= 0) { 
				s = s + b[i]; 
			} else { 
				s = s + 256 + b[i]; 
			} 
			s = s * 256; 
		} 
		if (b[3] >= 0) { 
			s = s + b[3]; 
		} else { 
			s = s + 256 + b[3]; 
		} 
		return s; 
	} 

	
	/**
	 * Inverse of byteToInt: 258 becomes {0,0,1,2}, with the low byte in b[3].
	 */
	public static byte[] intToByte(int number) {
		int temp = number;
		byte[] b = new byte[4];
		for (int i = b.length - 1; i > -1; i--) {
			b[i] = (byte) (temp & 0xff);// 将最低位保存在最低位
			temp = temp >> 8; // 向右移8位
		}
		return b;
	}
	
	public static void launchBrowser(String url) {
		// Requires MainActivity.instance to be set.
		MainActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public static void vibratePhone() {
		if(Device.canVibrate[0]!=0) {
			ATool.vibrate(1, 400);
		}
	}
}
