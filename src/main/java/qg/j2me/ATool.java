/*
 * Static helpers for the J2ME layer: a segment-crossing test, vibration, and asset loading through
 * the running activity.
 */
package qg.j2me;

import android.content.Context;
import android.os.Vibrator;

import java.io.InputStream;

import qg.myandroid.MainActivity;

public class ATool
{

	public static void print(String sTAG, String sMSG)
	{
	}
	
	/** 判断二条直线（非直射线）是否相交 **/
	public static boolean isIntersect(float x1, float y1, float x2, float y2, 
			float x3, float y3, float x4, float y4)
	{
		boolean bIntersect = false;
		
		// Zero means parallel or collinear segments, which count as not crossing.
		float det = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
		if (det != 0)
		{
			float X = ((y1 - y3) * (x4 - x3) - (x1 - x3) * (y4 - y3)) / det;
			float Y = ((y1 - y3) * (x2 - x1) - (x1 - x3) * (y2 - y1)) / det;
			// X and Y are the fractions along each segment where the lines meet, and both must lie
			// in 0..1. Example: (0,0)-(2,2) and (0,2)-(2,0) give det -8 and X = Y = 0.5, so the
			// result is true.
			if (X >= 0 && X <= 1 && Y >= 0 && Y <= 1)
			{
				bIntersect = true;
			}
		}
		
		return bIntersect;
	}
	
	/** 震动，单位毫秒 **/
	public static void vibrate(int CC, int millisec)
	{
		Vibrator vibrator = (Vibrator)(MainActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE));
		vibrator.vibrate(millisec);  
	}
	
	public static InputStream getResourceAsStream(String fileName)
	{
		if( fileName == null ) return null;
		
		InputStream is = null;
		fileName = fileName.replace("//", "/");
		
		// A name starting with a slash maps to the asset path without it. Any other name gets a
		// slash added and recurses, so "img/a.png" opens asset "img/a.png". Open failures are
		// printed and return null.
		if( fileName.startsWith("/") )
		{
			try
			{
				is = MainActivity.getActivity().getAssets().open(fileName.substring(1));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			is = getResourceAsStream("/"+fileName);
		}
		
		return is;
	}
	
}
