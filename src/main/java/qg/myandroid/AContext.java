/*
 * Holds the display state shared by the Android host and the ported game: the virtual resolution,
 * the off-screen bitmap the game draws into, and the scale and offset used to show that bitmap on
 * screen. MainActivity fills screenWidth and screenHeight and then calls initBuffer, which sizes
 * the buffer and wraps it in graphics. AView later stretches originalBuffer into targetRect.
 * launchMIDlet starts the game class by name, and transNativeKeyCode turns Android key codes into
 * the codes the game expects. The sensor fields carry the latest accelerometer reading for the
 * game to read.
 */
package qg.myandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import qg.code.MainCanvas;
import qg.j2me.ATool;
import qg.j2me.Graphics;
import qg.j2me.MIDlet;

public class AContext {
	private static String TAG = "AContext";
	private static String MIDletName = "qg.code.Main";
	public static final float originalWidth = 360f;
	public static final float originalHeight = 640f;
	private static final int KEEP_PROPORTION = 0; // 保持宽高比
	private static final int CHANGE_PROPORTION = 1; // 改变宽高
	private static final int KEEP_FULL = 2; // 使用屏幕大小
	// 缩放模式（0：保持比例 1：改变比例 2：使用全屏）
	private static final int ZOOM_TYPE = CHANGE_PROPORTION;

	/**
	 * These are defaults only; initActivity overwrites both with the real display size before
	 * initBuffer reads them.
	 */
	public static float screenWidth = 480f;
	public static float screenHeight = 800f;
	public static float bufferWidth;
	public static float bufferHeight;
	public static Graphics graphics;
	public static Bitmap originalBuffer;
	/**
	 * Screen pixels per buffer pixel. AView multiplies clip rectangles by these and divides touch
	 * coordinates by them.
	 */
	public static float scaleW = 1;
	public static float scaleH = 1;
	/**
	 * Screen offset of the drawn buffer, assigned only in the KEEP_PROPORTION and KEEP_FULL
	 * branches. AView translates the canvas by it and subtracts it from touch points.
	 */
	public static int transX;
	public static int transY;
	public static final Rect targetRect = new Rect();
	public static final Paint scalePaint = new Paint();
	
	public static float sensorX;
	public static float sensorY;
	public static float sensorZ;
	
	/**
	 * 初始化Buffer,同时初始化缩放比例
	 */
	
	public static void initBuffer() {
		// Only the branch matching ZOOM_TYPE runs. With CHANGE_PROPORTION, transX and transY are
		// not assigned and keep their current value, which starts at 0.
		if (ZOOM_TYPE == KEEP_PROPORTION) {
			// 保持宽高比
			bufferWidth = originalWidth;
			bufferHeight = originalHeight;
			scaleW = screenWidth / bufferWidth;
			scaleH = screenHeight / bufferHeight;
			// The smaller ratio wins so the picture fits, and the leftover space is split evenly
			// on both sides. For a 480x800 screen, 1.333 against 1.25 picks 1.25, so transX is
			// (480-450)/2 = 15 and targetRect is 450x800.
			if (scaleW > scaleH) {
				scaleW = scaleH;
				transX = (int) ((screenWidth-bufferWidth*scaleW) / 2);
				transY = 0;
			} else {
				scaleH = scaleW;
				transX = 0;
				transY = (int) ((screenHeight-bufferHeight*scaleH) / 2);
			}
			
			targetRect.left = 0;
			targetRect.top = 0;
			targetRect.right = (int) (originalWidth * scaleW);
			targetRect.bottom = (int) (originalHeight * scaleH);
		} else if(ZOOM_TYPE == CHANGE_PROPORTION){
			// 改变宽高
			bufferWidth = originalWidth;
			bufferHeight = originalHeight;
			scaleW = screenWidth / bufferWidth;
			scaleH = screenHeight / bufferHeight;
			// The scale stays uniform, but the buffer grows along the slack axis so the whole
			// screen is covered. For 480x800 the scale is 1.25 and bufferWidth becomes 480/1.25 =
			// 384, giving a 384x640 buffer stretched to 480x800. For 240x320 the scale is 0.5 and
			// the buffer is 480x640.
			if (scaleW > scaleH) {
				scaleW = scaleH;
				bufferWidth = (int)(screenWidth/scaleW);
			} else {
				scaleH = scaleW;
				bufferHeight = (int)(screenHeight/scaleH);
			}
			targetRect.left = 0;
			targetRect.top = 0;
			targetRect.right = (int) screenWidth;
			targetRect.bottom = (int) screenHeight;
			// Exact-size checks against two small screens switch on the side-bar decorations that
			// AView draws over the picture.
			if(screenWidth==240.0f&&screenHeight==320.0f){
				MainCanvas.isDecorSide=true;
			}
			if(screenWidth==320f&&screenHeight==480f) {
				MainCanvas.isDecorSide2=true;
			}
			System.out.println(" 缩放比例::" + scaleW);
			System.out.println("虚拟:" + originalWidth + "/" + originalHeight);
			System.out.println("手机:" + screenWidth + "/" + screenHeight);
			System.out.println("缩放后:" + bufferWidth + "/" + bufferHeight);
		}  else if(ZOOM_TYPE == KEEP_FULL) {
			// 使用屏幕大小
			bufferWidth = originalWidth;
			bufferHeight = originalHeight;
			scaleW = screenWidth / bufferWidth;
			scaleH = screenHeight / bufferHeight;
			transX = 0;
			transY = 0;
			
			targetRect.left = 0;
			targetRect.top = 0;
			targetRect.right = (int) screenWidth;
			targetRect.bottom = (int) screenHeight;
		}

		
		ATool.print(TAG,"bw = " + bufferWidth + " , bh = " + bufferHeight + " , scalewh = " + scaleW + "  " + scaleH
				+ " , sw = " + screenWidth + " , " + screenHeight);
		// The buffer is created here, so originalBuffer stays null until this runs and AView posts
		// plain black frames until then.
		originalBuffer = Bitmap.createBitmap((int) bufferWidth, (int) bufferHeight, Bitmap.Config.RGB_565);
		new Canvas(originalBuffer).drawColor(Color.WHITE);
		graphics = new Graphics(originalBuffer);
		// Smooths the image when AView stretches the buffer into targetRect.
		scalePaint.setFilterBitmap(true);
	}

	/**
	 * 加载程序入口
	 */
	public static void launchMIDlet() {
		// The entry class needs a public no-argument constructor. If one of the caught reflection
		// errors occurs, the trace is printed and startApp is not called.
		MIDlet mMidlet = null;
		try {
			mMidlet = (MIDlet)Class.forName(MIDletName).newInstance();
			mMidlet.startApp();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*** 按键定义 *******************************************************************************/
	public static final int key_0 = '0';
	public static final int key_1 = '1';
	public static final int key_2 = '2';
	public static final int key_3 = '3';
	public static final int key_4 = '4';
	public static final int key_5 = '5';
	public static final int key_6 = '6';
	public static final int key_7 = '7';
	public static final int key_8 = '8';
	public static final int key_9 = '9';
	public static final int key_star = '*';
	public static final int key_pound = '#';
	/**
	 * Directions, fire and soft keys use negative codes, while the digits, star and pound above
	 * use their character codes. transNativeKeyCode produces none of the three switch codes.
	 */
	public static final int key_up = -1;
	public static final int key_down = -2;
	public static final int key_left = -3;
	public static final int key_right = -4;
	public static final int key_fire = -5;
	public static final int key_soft1 = -6;
	public static final int key_soft2 = -7;
	public static final int key_sensor_switch = 100;
	public static final int key_mute_switch = 101;
	public static final int key_power = 99;

	/**
	 * 转换androidKeyCode为AKeyCode
	 * 
	 * @param keyCode
	 *            android类型keyCode
	 * @return Akeycode
	 */
	public static int transNativeKeyCode(int keyCode){
		// Keys without a case, including back and menu, come out as 0. ENTER is sent as the first
		// soft key, not as fire.
		int result = 0;
		switch(keyCode){
			case KeyEvent.KEYCODE_0:
				result = AContext.key_0;
				break;
			case KeyEvent.KEYCODE_1:
				result = AContext.key_1;
				break;
			case KeyEvent.KEYCODE_2:
				result = AContext.key_2;
				break;
			case KeyEvent.KEYCODE_3:
				result = AContext.key_3;
				break;
			case KeyEvent.KEYCODE_4:
				result = AContext.key_4;
				break;
			case KeyEvent.KEYCODE_5:
				result = AContext.key_5;
				break;
			case KeyEvent.KEYCODE_6:
				result = AContext.key_6;
				break;
			case KeyEvent.KEYCODE_7:
				result = AContext.key_7;
				break;
			case KeyEvent.KEYCODE_8:
				result = AContext.key_8;
				break;
			case KeyEvent.KEYCODE_9:
				result = AContext.key_9;
				break;
			case KeyEvent.KEYCODE_STAR:
				result = AContext.key_star;
				break;
			case KeyEvent.KEYCODE_POUND:
				result = AContext.key_pound;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				result = AContext.key_fire;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				result = AContext.key_down;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				result = AContext.key_left;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				result = AContext.key_right;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				result = AContext.key_up;
				break;
			case KeyEvent.KEYCODE_ENTER:
				result = AContext.key_soft1;
				break;
		}
		return result;
	}
}
