/*
 * Returns the chosen emotion to the caller. It reads the clicked row's "emotionIconIndex" from
 * emotionItems, puts it in the result intent as "resultSelectIndex", sets RESULT_OK and finishes
 * the activity.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class EmotionItemClickListener
		implements
			AdapterView.OnItemClickListener {

	private EmotionSelect activity;

	EmotionItemClickListener(EmotionSelect activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {

		HashMap item = (HashMap) activity.emotionItems.get(position);
		// Unboxing requires every item to hold an Integer under this key.
		int index = (Integer) item.get("emotionIconIndex");

		Intent intent = new Intent();
		intent.putExtra("resultSelectIndex", index);

		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
