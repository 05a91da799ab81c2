/*
 * MapAdapter builds one per row, with the row's map, the key array, the index into it and the
 * target view. A null result changes nothing. Any other result is stored in the map, but only a
 * Bitmap or an Integer is shown. The view must be an ImageView, or the cast fails.
 */
package com.pririria.app.GeoMe.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

/**
 * Takes the image a LazyImage loaded for a row: the row's map keeps it in place of the loader, so
 * later binds show it at once, and the view shows it now (a Bitmap, or a drawable id).
 */
final class ImageLoadCallback implements ResultCallback
{
	private Map dataSet;
	private String[] keys;
	private int index;
	private View view;

	ImageLoadCallback(MapAdapter adapter, Map dataSet, String[] keys, int index, View view)
	{
		this.dataSet = dataSet;
		this.keys = keys;
		this.index = index;
		this.view = view;
	}

	public void onResult(Object result)
	{
		if (result == null)
			return;
		dataSet.put(keys[index], result);
		if (result instanceof Bitmap)
			((ImageView) view).setImageBitmap((Bitmap) result);
		else if (result instanceof Integer)
			((ImageView) view).setImageResource(((Integer) result).intValue());
	}
}
