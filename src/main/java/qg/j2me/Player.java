/*
 * Wraps a MediaPlayer built from a resource id in a J2ME-style state machine. realize and prefetch
 * only move the state, since MediaPlayer.create already returns a prepared player. start plays,
 * stop stops and re-prepares, deallocate releases the MediaPlayer until start rebuilds it, and
 * close releases it for good. When playback completes, the listener resets the state to
 * UNREALIZED, so the next start passes through realize again.
 */
package qg.j2me;

import android.media.MediaPlayer;
import android.util.Log;

import qg.myandroid.MainActivity;

public class Player
	implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	
	private static String TAG = "Player";
	
	/** CONSTANTS **/
	public static final int CLOSED = 0;
	public static final int STARTED = 1;
	public static final int PREFETCHED = 2;
	public static final int UNREALIZED = 3;
	public static final int REALIZED = 4;
    
	/**
	 * Tracks the J2ME state; the MediaPlayer's own state is not queried.
	 */
	private int state = UNREALIZED;
	
// ==================================
	
	public MediaPlayer mediaPlayer; 
	/**
	 * Set by realize, prefetch and start, and cleared only when playback completes.
	 */
	public boolean busy = false;
	
	/**
	 * Raw resource id, kept so that start can recreate the MediaPlayer after deallocate.
	 */
	int ID = 0;
	public Player(int id)
	{
		ID = id;
		create(id);
	}
	
	private void create(int id)
	{
		ATool.print(TAG, "create() mediaPlayer...");
		mediaPlayer = MediaPlayer.create(MainActivity.getActivity(), id); // 创建一个MediaPlayer 
		// create returns null when the resource cannot be played; start, stop, close and
		// deallocate then do nothing.
		if( mediaPlayer != null )
		{
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setLooping(false);
		}
	}

	/** -1-Infinite **/
	public void setLoopCount(int loopCount)
	{
		// -1 or any count above 1 turns on endless looping; 0 and 1 leave the current setting.
		if( (loopCount == -1 || loopCount > 1) && mediaPlayer != null )
		{
			mediaPlayer.setLooping(true);
		}
	}
		
	public void realize()
	{
		ATool.print(TAG, "realize()");
	    try
	    {
	    	if( state == UNREALIZED )
	    	{
				busy = true;
	    		state = REALIZED;
	    	}
	    }
	    catch (Exception e)
	    {
	    	mediaPlayer.reset();
	    	e.printStackTrace();
	    }
	}
	
	public void prefetch()
	{
		ATool.print(TAG, "prefetch()");
	    if( state == UNREALIZED )
	    {
	    	busy = true;
	    	realize();
	    }
	    
    	// Reached from every state, so even STARTED or CLOSED becomes PREFETCHED.
    	state = PREFETCHED;
	}
	
	public void start()
	{
		ATool.print(TAG, "start()");
		// A deallocated player gets a fresh MediaPlayer, as create gave it at first.
		if( mediaPlayer == null && (state == REALIZED || state == PREFETCHED) ) create(ID);
	    if( mediaPlayer != null ) 
	    {
	    	try
	    	{
		    	if(state == UNREALIZED) realize();
		        if(state == REALIZED || state == PREFETCHED)
		        {
		        	busy = true;
		            mediaPlayer.start();
		        }
	    	}
		    catch (Exception e)
		    {
		    	mediaPlayer.reset();
		        e.printStackTrace();
		    }
	    	
	    	// Set after the attempt, even if starting threw and the player was reset.
	    	state = STARTED;
	    }
	}
	
	public void stop()
	{
	    if (mediaPlayer != null)
	    {
	        switch (state)
	        {
	        	// Only a started player is stopped; it is prepared again and drops to PREFETCHED.
	        	case STARTED:
	    	        try
	    	        {
	    	            mediaPlayer.stop();
	    	            // A stopped MediaPlayer must be prepared before it can start again.
	    	            mediaPlayer.prepare();
	    	        	state = PREFETCHED;
	    	        }
				    catch (Exception e)
				    {
				    	mediaPlayer.reset();
				        e.printStackTrace();
				    }
	                break;
	            default:
	                break;
	        }
	    }
	}
	
	public void close()
	{
	    if (mediaPlayer != null)
	    {
	    	ATool.print(TAG, "close()");
            // Cases fall through on purpose: STARTED stops, then deallocates, then releases.
            // deallocate may already have nulled the player, hence the check below. CLOSED hits
            // default and returns.
            switch (state)
            {
                case STARTED:
                	stop();
                case PREFETCHED:
                    deallocate();
                case UNREALIZED:
                case REALIZED:
                    if(mediaPlayer != null)
                    {
                        mediaPlayer.setOnCompletionListener(null);
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    state = CLOSED;
                    return;
                default:
                    return;
            }
	    }
	}
	
	public void deallocate()
    {
        if (mediaPlayer != null)
        {
            // Falls through: a started player is stopped first, then its MediaPlayer is released
            // and the state drops to REALIZED.
            switch (state)
            {
                case STARTED:
                	stop();
                case PREFETCHED:
                    try
                    {
                        mediaPlayer.setOnCompletionListener(null);
                        mediaPlayer.release();
                        mediaPlayer = null;
                        state = REALIZED;
                    }
                    catch (Exception e)
                    {
                    	mediaPlayer.reset();
                    	e.printStackTrace();
                    }
                case CLOSED:
                case UNREALIZED:
                case REALIZED:
                    return;
            }
        }
    }
	
	public int getState()
	{
		return state;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		busy = false;
		state = UNREALIZED;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e("xiangyan Error = "+ID, what+" =0= "+extra);
		// Returning false lets MediaPlayer call onCompletion after an error, which resets the
		// state.
		return false;
	}
	
}
