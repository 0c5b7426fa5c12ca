/*
 * Empty lifecycle hooks for subclasses; notifyDestroyed ends the app through the activity's
 * safeExit.
 */
package qg.j2me;

import qg.myandroid.MainActivity;

public class MIDlet
{
	
	public void startApp() { }
	protected void pauseApp() { }
	protected void destroyApp(boolean unconditional) { }
	
	protected void notifyDestroyed()
	{
		MainActivity activity = (MainActivity)MainActivity.getActivity();
		activity.safeExit();
	}
	
}
