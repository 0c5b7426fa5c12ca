/*
 * Maps J2ME 0–100 volume percents onto the music stream's steps, reading and writing the system
 * volume through AudioManager.
 */
package qg.j2me;

import android.content.Context;
import android.media.AudioManager;

import qg.myandroid.MainActivity;

public class VolumeControl
{
	
	private AudioManager audioManager; 
	private int maxVolume;  
	private float vpercent;

	public VolumeControl()
	{  
		audioManager = (AudioManager) MainActivity.getActivity().getSystemService(Context.AUDIO_SERVICE); 
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		// Percent per volume step: max 15 gives 100/15 = 6.67.
		vpercent =  100f/maxVolume;
	}

	public int getLevel()
	{       
		int current =audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);        
		// Converts steps to a percent with integer division: 7 of 15 gives 46.
		return current*100/maxVolume;
	}
	
	/** 此方法将始终返回 false **/
	public boolean isMuted()
	{   
	 return false;
	}
	
	public int setLevel(int level)
	{ 
	       if(level<0) level = 0; 

	      // Percent to volume steps: 50 with vpercent 6.67 gives 7.
	      int leveln = (int)(level/vpercent);        

	      // Levels of 95 and above snap to full volume even when they would round below it; 95
	      // would otherwise give 14 of 15 steps.
	      if (leveln > maxVolume || level>=95 ) // 满声
	      { leveln = maxVolume ;} 
	      // The stream is set to leveln steps, which the method also returns instead of a percent.
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, leveln, AudioManager.FLAG_VIBRATE); 

	      // AudioManager.FLAG_VIBRATE 参数：振动
	      return leveln;
	}
	
	/** 此方法是个无用的方法 **/
	public void setMute(boolean mute){}

}
