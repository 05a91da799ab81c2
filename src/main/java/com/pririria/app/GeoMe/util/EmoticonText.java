/*
 * Replaces emoticon codes in text with inline images taken from drawable resources, each scaled to
 * a fixed square size. The original characters stay in the returned text under the image spans.
 */
package com.pririria.app.GeoMe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmoticonText 
{
	public static CharSequence insertEmoticons(Context _context, CharSequence _text)
	{
		// Converts 27 dp to pixels, rounding to the nearest pixel: at density 2.0 this gives 54.
		final int pixels = (int) (27 * _context.getResources().getDisplayMetrics().density + 0.5f);
		SpannableStringBuilder builder = new SpannableStringBuilder(_text);
		// Matches codes such as ((1234)) or ((12345)), meaning four or five digits inside double
		// parentheses.
		Pattern pattern = Pattern.compile("(\\(\\(\\d{4,5}\\)\\))");
		Matcher matcher = pattern.matcher(_text);
		while(matcher.find())
		{
			// Stripping the parentheses leaves the digits, so ((1234)) looks up the drawable
			// eicon_1234.
			String pid = matcher.group(1).replaceAll("[\\(\\)]", "");
			int id = _context.getResources().getIdentifier("eicon_"+pid, "drawable", _context.getPackageName());
			// getIdentifier returns 0 when no such drawable exists, and the code then stays as
			// plain text.
			if(id!=0)
			{
				Bitmap iconBmp = BitmapFactory.decodeResource(_context.getResources(), id);
		        int bmpWidth = iconBmp.getWidth();
		        int bmpHeight = iconBmp.getHeight();
		        Matrix matrix = new Matrix();
		        matrix.postScale((float)pixels/bmpWidth, (float)pixels/bmpHeight);
		        iconBmp = Bitmap.createBitmap(iconBmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
		        // The span covers the whole match, parentheses included, so the image replaces all
		        // of ((1234)).
		        builder.setSpan(new ImageSpan(_context, iconBmp), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
