/*
 * Converts bitmaps in two ways. It shrinks a bitmap to fit a maximum side length, and it moves
 * bitmaps to and from Base64 text, encoding them as PNG.
 */
package com.pririria.app.GeoMe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.pririria.codec.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtil 
{					
	public static Bitmap scaleBitmap(Bitmap _bitmap, float _max)
	{
		Bitmap bitmap = null;
		if(_bitmap==null)
		{
			bitmap = null;
		}
		else
		{
			int width = _bitmap.getWidth();
			int height = _bitmap.getHeight();
			// The longer side sets the scale: for an 800x600 bitmap and _max 200, scale is 0.25,
			// which gives 200x150.
			float scale = _max/Math.max(width, height);
			// Clamping the scale to 1 means a bitmap already within _max is never enlarged.
			if (scale > 1.0f) {
				scale = 1.0f;
			}
			final Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			bitmap = Bitmap.createBitmap(_bitmap, 0, 0, 
					width, height, matrix, true);
		}
		return bitmap;
	}
	
	public static Bitmap decodeBase64(String _str)
	{		
		byte[] data;
		// A null string gives null, and Base64.decode throws IllegalArgumentException on malformed
		// input.
		data = _str!=null ? Base64.decode(_str, Base64.DEFAULT) : null;
		return (data==null) ? null : BitmapFactory.decodeByteArray(data,0,data.length);
	}
	
	public static String encodeBase64(Bitmap _bitmap)
	{
		String data = null;
		if(_bitmap!=null)
		{				
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			_bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = Base64Encoder.encode(baos.toByteArray());
			try 
			{
				baos.close(); 
			} 
			catch (IOException e){}			
		}
		return data;
	}
}
