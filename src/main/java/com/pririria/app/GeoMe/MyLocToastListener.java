/*
 * Shows a long toast with the my-location text, reusing the activity's single Toast when one
 * exists so repeated taps update it instead of stacking new toasts.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.Toast;

final class MyLocToastListener implements View.OnClickListener {
	private AllGeoMessageMapTask host;

	MyLocToastListener(AllGeoMessageMapTask host) {
		this.host = host;
	}

	public final void onClick(View view) {
		if (host.activity.toast != null) {
			host.activity.toast.setText(host.activity.getString(R.string.Loc_MyLoc));
		} else {
			host.activity.toast = Toast.makeText(host.activity, host.activity.getString(R.string.Loc_MyLoc), Toast.LENGTH_LONG);
		}
		host.activity.toast.show();
	}
}
