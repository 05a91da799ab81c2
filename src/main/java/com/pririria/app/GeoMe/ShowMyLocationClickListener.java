/*
 * Shows the my-location label in the map activity's shared toast. It updates the existing Toast's
 * text when one is kept, or else creates a long toast and stores it for reuse.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.Toast;

final class ShowMyLocationClickListener implements View.OnClickListener {

	private MapPinsUpdater updater;

	ShowMyLocationClickListener(MapPinsUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(View v) {
		if (updater.activity.toast != null)
			updater.activity.toast.setText(updater.activity.getString(R.string.Loc_MyLoc));
		else
			updater.activity.toast = Toast.makeText(
				updater.activity,
				updater.activity.getString(R.string.Loc_MyLoc),
				Toast.LENGTH_LONG);
		updater.activity.toast.show();

	}
}
