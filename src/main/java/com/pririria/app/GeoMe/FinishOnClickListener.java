/*
 * Finishes the location view activity when its view is clicked, which closes that screen.
 */
package com.pririria.app.GeoMe;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
	private LocationView activity;
	
	FinishOnClickListener(LocationView activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.finish();
	}
}
