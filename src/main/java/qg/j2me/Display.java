/*
 * Holds one shared current canvas and forwards lifecycle, key and pointer events to it; each event
 * is dropped while no canvas is set.
 */
package qg.j2me;

public class Display
{
	
	private static final Display display = new Display();
	/**
	 * Returns the same instance whatever midlet is passed.
	 */
	public static Display getDisplay(MIDlet midlet) { return display; }
	
	/**
	 * Static, so setCurrent on any instance changes where the static event methods deliver.
	 */
	private static Canvas curCanvas = null;
	public void setCurrent(Canvas canvas){ curCanvas = canvas; }
	
	public static void showNotify()
	{
		if( curCanvas != null )
		{
			curCanvas.showNotify();
		}
	}
	public static void hideNotify()
	{
		if( curCanvas != null )
		{
			curCanvas.hideNotify();
		}
	}
	public static void keyPressed(int keyCode)
	{
		if( curCanvas != null ) curCanvas.keyPressed(keyCode);
	}
	public static void keyReleased(int keyCode)
	{
		if( curCanvas != null ) curCanvas.keyReleased(keyCode);
	}
	public static void pointerPressed(int p_x, int p_y)
	{
		if( curCanvas != null ) curCanvas.pointerPressed(p_x, p_y);
	}
	public static void pointerReleased(int p_x, int p_y)
	{
		if( curCanvas != null ) curCanvas.pointerReleased(p_x, p_y);
	}
}
