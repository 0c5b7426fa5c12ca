package qg.j2me;

/** The screen that Display hands lifecycle, key and touch events to. */
public abstract class Canvas
{
	protected void showNotify() { }
	protected void hideNotify() { }
	protected void keyPressed(int keyCode) { }
	protected void keyReleased(int keyCode) { }
	protected void pointerPressed(int x, int y) { }
	protected void pointerReleased(int x, int y) { }
}
