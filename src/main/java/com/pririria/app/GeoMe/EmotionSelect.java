/*
 * Builds the list by probing drawable names until one is missing, shows it in a grid through
 * MapAdapter and leaves the pick to EmotionItemClickListener. Only "emotionIcon" is bound to a
 * view; "emotionIconIndex" is kept in each row map but not shown.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.pririria.app.GeoMe.util.MapAdapter;
import com.pririria.codec.RadixFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The emoticons to pick from: one cell per drawable eicon_NNNNN, numbered from 1 with no gap. A pick
 * returns its number as "resultSelectIndex" (EmotionItemClickListener).
 */
public class EmotionSelect extends Activity
{
	static final String[] mapKeys = { "emotionIcon" };
	static final int[] viewIds = { R.id.emotionIcon };
	
	List emotionItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emotion_select);
		
		// If eicon_00001 is missing, the list stays empty and the grid shows nothing.
		this.emotionItems = new ArrayList();
		// The drawable names are the same ones EmoticonText looks up: "eicon_" and the number padded to 5.
		for (int index = 1; ; index++)
		{
			// Example: index 7 looks up "eicon_00007"; getIdentifier returns 0 when no drawable
			// has that name.
			int icon = getResources().getIdentifier("eicon_" + RadixFormatter.padToRadix(index, 10, 5), "drawable", getPackageName());
			// The first number with no drawable ends the set.
			if (icon == 0)
			{
				break;
			}
			HashMap item = new HashMap();
			item.put("emotionIconIndex", index);
			item.put("emotionIcon", icon);
			this.emotionItems.add(item);
		}
		
		GridView grid = (GridView) findViewById(R.id.GridView);
		grid.setAdapter(new MapAdapter(this, this.emotionItems, R.layout.emotion_item, mapKeys, viewIds));
		grid.setOnItemClickListener(new EmotionItemClickListener(this));
	}
	
	@Override
	protected void onResume()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onStop();
	}
}
