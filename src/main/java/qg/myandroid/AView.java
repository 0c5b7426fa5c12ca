/*
 * Shows the game's off-screen buffer on a SurfaceView and feeds Android input back to the game.
 * Drawing happens only after both onAttachedToWindow and surfaceCreated have run. Each
 * updateSurface call locks the surface, paints it black, draws AContext.originalBuffer with
 * AContext's scale and offset, may overlay side bars, and posts the frame. Focus and surface
 * events pause and resume the game through Display's hide and show notifications. Keys are
 * translated by AContext, and touch positions are mapped back into buffer coordinates before they
 * reach Display.
 */
package qg.myandroid;

import static qg.myandroid.AContext.originalBuffer;
import static qg.myandroid.AContext.scalePaint;
import static qg.myandroid.AContext.scaleH;
import static qg.myandroid.AContext.scaleW;
import static qg.myandroid.AContext.targetRect;
import static qg.myandroid.AContext.transNativeKeyCode;
import static qg.myandroid.AContext.transX;
import static qg.myandroid.AContext.transY;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import qg.code.Device;
import qg.code.MainCanvas;
import qg.code.Tool;
import qg.j2me.ATool;
import qg.j2me.Display;
import qg.j2me.Image;

/**
 * 让画面可以重画的类
 * 
 * 
 */
public final class AView extends SurfaceView implements SurfaceHolder.Callback {
	private static String TAG = "AView";
	private static Paint strokePaint = new Paint();

	/********************* 触屏用变量 ***************************************************************************/
	private static final int MODEL_SINGLE = 1;
	private static final int MODEL_DOUBLE = 2;
	private SurfaceHolder surfaceHolder;
	/**
	 * surfaceCreated is set in surfaceCreated and isAttached on window attach; updateSurface skips
	 * all drawing unless both are true.
	 */
	private boolean surfaceCreated;
	private boolean isAttached;
	private int mModel;
	private float pointX1, pointY1;
	private float pointX2, pointY2;

	/**
	 * False only while a frame is being drawn; isFinishRepaint exposes it to callers.
	 */
	private boolean finishRepaint = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus resumes the game and losing it pauses it, the same pair the screen on
		// and off broadcasts use.
		if (hasFocus) {
			setFocusable(true);
			on();
		} else {
			off();
		}

	}

	/**
	 * 初始化 AView.
	 * 
	 * @param context
	 *            : 应用的 Context.
	 */
	public AView(Context context) {
		super(context);
		setFocusable(true); // 获得焦点
		setFocusableInTouchMode(true); // 可触屏模式
		setLongClickable(true); // 可长按
		setKeepScreenOn(true); // 保持屏幕亮
		surfaceHolder = this.getHolder(); // 取得surface holder，回调在 onAttachedToWindow 中添加
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int tempFormat, int width, int height) {
		ATool.print(TAG,"surfaceChanged()");
		// A size or format change redraws the whole buffer with no clip.
		updateSurface(null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ATool.print(TAG,"surfaceCreated()");
		on();
	}

	public void on() {
		Display.showNotify();
		surfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ATool.print(TAG,"surfaceDestroyed()");
		off();
	}

	public void off() {

		Display.hideNotify();
	}

	/**
	 * Returns a separate Rect with the same bounds, or null when no clip was given.
	 */
	private Rect transRect(Rect rect) {
		if (rect != null)
			return new Rect(rect.left, rect.top, rect.right, rect.bottom);
		else
			return null;
	}

	/**
	 * 刷新屏幕.
	 * 
	 * @param clip
	 *            需要刷新的区域，为 null 时不裁剪
	 */
	public void updateSurface(Rect clip) {
		// Start time of this frame; strtime1 at the end records the elapsed milliseconds as text.
		MainCanvas.time1 = System.currentTimeMillis();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		if (surfaceCreated && isAttached) {
			finishRepaint = false;
			// Synchronizing on the holder keeps two callers from holding its canvas at the same
			// time.
			synchronized (surfaceHolder) {
				Canvas c = surfaceHolder.lockCanvas();
				ATool.print(TAG, "canvas="+c+"   ACanvas()="+AContext.graphics.getCanvas());
				if (c != null) {
					// The black fill shows wherever the buffer does not cover the screen, such as
					// letterbox margins.
					c.drawColor(Color.BLACK); // 刷屏
					Rect t = new Rect();
					if(originalBuffer==null){
						// The locked canvas is posted black, so the next frame can lock it again.
						surfaceHolder.unlockCanvasAndPost(c);
						finishRepaint = true;
						return;
					}

					c.save();
					// The offset is applied only until restore, so the posted canvas state does
					// not carry it into the next frame.
					c.translate(transX, transY);
					Rect ru = transRect(clip);
					// The clip is given in buffer coordinates and scaled to screen pixels; with
					// scale 1.25, (10,20,110,220) becomes (12,25,137,275).
					if (ru != null) {
						t.left = (int) (ru.left * scaleW);
						t.top = (int) (ru.top * scaleH);
						t.right = (int) (ru.right * scaleW);
						t.bottom = (int) (ru.bottom * scaleH);
						c.clipRect(t);
					}// 实际设置了画布画的区域（防止显示有缩放边界）

					{
						// At scale 1 the buffer is copied pixel for pixel; otherwise the whole
						// buffer is stretched into targetRect with the filtering paint.
						if (scaleW == 1 && scaleH == 1) {// 缩放比为1的界面大小与实际屏幕大小一致
							c.drawBitmap(originalBuffer, 0, 0, null);
						} else {// 界面大小不固定，绘制制定区域的界面到屏幕
							c.drawBitmap(originalBuffer, null, targetRect, scalePaint);
						}
					}
					// Bar images are loaded on first need and kept in the fields below. The left
					// bar starts at x 0, and the right bar starts 180 pixels after the left bar's
					// right edge.
					if(MainCanvas.isDecorSide) {
						if(imgBarL==null||imgBarR==null) {
							imgBarL=Tool.getImg(Device.res_path+"lbar");
							imgBarR=Tool.getImg(Device.res_path+"rbar");
						}
						if(MainCanvas.isDecorImage) {
							rectDeco.left=0;
							rectDeco.top=0;
							rectDeco.right=rectDeco.left+imgBarL.getWidth();
							rectDeco.bottom=imgBarL.getHeight();
							c.drawBitmap(imgBarL.getBitmap(), null,rectDeco, null);
							rectDeco.left+=rectDeco.width()+180;
							rectDeco.top=0;
							rectDeco.right=rectDeco.left+imgBarR.getWidth();
							rectDeco.bottom=imgBarR.getHeight();
							c.drawBitmap(imgBarR.getBitmap(), null,rectDeco, null);
						}
					} else if(MainCanvas.isDecorSide2) {
						if(imgBarL==null||imgBarR==null) {
							imgBarL=Tool.getImg(Device.res_path+"l2bar");
							imgBarR=Tool.getImg(Device.res_path+"r2bar");
						}
						if(MainCanvas.isDecorImage) {
							rectDeco.left=25-imgBarL.getWidth();
							rectDeco.top=0;
							rectDeco.right=rectDeco.left+imgBarL.getWidth();
							rectDeco.bottom=imgBarL.getHeight();
							c.drawBitmap(imgBarL.getBitmap(), null,rectDeco, null);
							rectDeco.left+=rectDeco.width()+270;
							rectDeco.top=0;
							rectDeco.right=rectDeco.left+imgBarR.getWidth();
							rectDeco.bottom=imgBarR.getHeight();
							c.drawBitmap(imgBarR.getBitmap(), null,rectDeco, null);
						}
					} 
					c.restore();
					surfaceHolder.unlockCanvasAndPost(c);// 解锁
				}
			}
			finishRepaint = true;
		}
		MainCanvas.strtime1 = ((System.currentTimeMillis() - MainCanvas.time1) + "");
	}
	Rect rectDeco=new Rect();
	Image imgBarL;
	Image imgBarR;
	public boolean isFinishRepaint() {
		return finishRepaint;
	}

	/**
	 * 做清理工作
	 */
	public void onDestroy() {
		ATool.print(TAG, "onDestroy()");
	}

	public View getSurfaceView() {
		return this;
	}

	@Override
	protected void onAttachedToWindow() {
		ATool.print(TAG,"onAttachedToWindow()") ;
		super.onAttachedToWindow();
		surfaceHolder.addCallback(this);
		isAttached = true;
		// Draws at once if the surface already exists; otherwise updateSurface returns without
		// drawing.
		updateSurface(null);
	}

	@Override
	protected void onDetachedFromWindow() {
		ATool.print(TAG,"onDetachedFromWindow()") ;
		super.onDetachedFromWindow();
		// Removing the callback and clearing isAttached stops later updateSurface calls from
		// drawing to a detached surface.
		surfaceHolder.removeCallback(this);
		isAttached = false;
	}

	/*******************************************************************************************************
	 * 按键监听
	 ******************************************************************************************************
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		ATool.print(TAG,"keyCode = " + keyCode);
		// Menu is consumed here with true and never reaches the game. Other keys go to Display
		// first and then to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			Display.keyPressed(transNativeKeyCode(keyCode));
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every release is forwarded; keys that transNativeKeyCode does not map, menu included,
		// arrive as 0.
		Display.keyReleased(transNativeKeyCode(keyCode));
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * ********************************************************************************
	 * 触屏事件
	 * ********************************************************************************
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		ATool.print(TAG,"dispatchTouchEvent()");
		int pX = (int) event.getX();
		int pY = (int) event.getY();
		// Undoes the display mapping: with scale 1.25 and no offset, a touch at (240,400) reaches
		// the game as (192,320).
		pX = (int) ((pX - transX) / scaleW);
		pY = (int) ((pY - transY) / scaleH);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mModel = MODEL_SINGLE;
			Display.pointerPressed(pX, pY);
			break;

		case MotionEvent.ACTION_UP:
			Display.pointerReleased(pX, pY);
			break;
		// Moves are not passed to Display, so the game sees only presses and releases.
		case MotionEvent.ACTION_MOVE:
			// 拖动
			if (mModel != MODEL_SINGLE) {
				updatePoint(event);
			}
			break;
		}

		// 手势交互后刷新
		invalidate();
		// Every event is consumed here and is not dispatched to the view's own handlers.
		return true;
	}

	private void updatePoint(MotionEvent event) {
		pointX1 = event.getX(); // 更新触点1
		pointY1 = event.getY();
	}
}
