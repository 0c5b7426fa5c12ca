/*
 * Wraps an Android bitmap as either a mutable image, drawn on through a cached Graphics, or an
 * immutable one decoded from an asset or scaled from another image. The isChangeable flag picks
 * which of the two bitmap fields the getters read, and each constructor sets only one of them.
 */
package qg.j2me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image 
{
	
    private boolean isChangeable; 
    private Bitmap changeableBitmap;//画板
    private Bitmap unchangeableBitmap;
    
    private Graphics graphics;
    
// ------------------------------------
    
    /** 新创建一个可写图像 **/
    public static Image createImage(int width, int height)
    { 
    	// Mutable images start opaque white: hasAlpha is false, so the RGB_565 branch fills with
    	// 0xFFFFFF ORed with alpha 0xFF.
    	Image image = new Image(width, height, false, 0xFFFFFF);
    	image.isChangeable = true;
    	return image; 
    }
    
    private Image(int width, int height, boolean hasAlpha, int fillColor)
    { 
        if (hasAlpha)
        { 
        	changeableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        	changeableBitmap.eraseColor(fillColor); 
        }
        else
        { 
        	changeableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        	changeableBitmap.eraseColor(0xff000000 | fillColor);
        }
    }

// ------------------------------------

    public static Image createImage(String fileName) throws IOException
    { 
        InputStream is = ATool.getResourceAsStream(fileName); 
        
        // A missing asset throws NullPointerException; a stream that does not decode to a bitmap
        // throws IOException after the stream is closed.
        if (is==null) throw new NullPointerException();
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		if (bitmap==null) throw new IOException();
		
       	Image image = new Image(bitmap);
    	image.isChangeable = false;
    	return image;
    }
    
    /** 将一个现有的图像转换为指定大小的后生成一个新图像 **/
    public static Image toScaleImage(Image img, int destWidth, int destHeight)
    {
        // Scales the source's immutable bitmap, with filtering off, into a new immutable image.
        Bitmap bitmap = Bitmap.createScaledBitmap(img.unchangeableBitmap, destWidth, destHeight, false);
        
       	Image image = new Image(bitmap);
    	image.isChangeable = false;
    	return image;
    }
    
    private Image(Bitmap bitmap)
    { 
    	unchangeableBitmap=bitmap; 
    }

// ------------------------------------
    
    public Graphics getGraphics()
    { 
        if (isChangeable)
        {
        	// One Graphics per image is made lazily and resetGraphics is called on it at each
        	// request, so every caller shares that one object.
        	if( graphics == null )
        		graphics = new Graphics(changeableBitmap);
        	
        	graphics.resetGraphics();
            return graphics; 
        } 
        else return null; 
    }
    
   public boolean isChangeable()
    {
        return isChangeable;
    }
   
   public Bitmap getBitmap()
   {
        if (isChangeable)
        {
        	return changeableBitmap;
        } 
        else
        {
        	return unchangeableBitmap;
        }
   }
   
   public int getWidth()
   {
        if (isChangeable)
        {
        	return changeableBitmap.getWidth();
        } 
        else
        {
        	// An immutable image holding no bitmap reports width 0; getHeight does the same.
        	return unchangeableBitmap==null?0:unchangeableBitmap.getWidth();
        }
   }
   
   public int getHeight()
   {
        if (isChangeable)
        {
        	return changeableBitmap.getHeight();
        } 
        else
        {
        	return unchangeableBitmap==null?0:unchangeableBitmap.getHeight();
        }
   }
   
   public void getRGB(int[] argb, int offset, int scanlength,
           int x,int y, int width,int height)
   {
	   
   }
}
