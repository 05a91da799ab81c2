/*
 * Shows a location's text, with emoticons inserted, in a long toast on the map activity. A single
 * Toast kept on the activity is reused.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.Toast;

import com.pririria.app.GeoMe.util.EmoticonText;

final class ShowLocationTextClickListener implements View.OnClickListener {

	private MapPinsUpdater updater;

	private final String text;

	ShowLocationTextClickListener(MapPinsUpdater updater, String text) {
		this.updater = updater;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// An existing toast only gets its text replaced, so repeated clicks update one toast
		// instead of queueing new ones.
		if (updater.activity.toast != null)
			updater.activity.toast.setText(EmoticonText.insertEmoticons(
				updater.activity, text));
		else
			updater.activity.toast = Toast.makeText(updater.activity,
				EmoticonText.insertEmoticons(updater.activity, text),
				Toast.LENGTH_LONG);
		updater.activity.toast.show();

	}
}
