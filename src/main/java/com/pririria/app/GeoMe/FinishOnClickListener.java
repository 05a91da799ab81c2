package com.pririria.app.GeoMe;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
	private LocationView view;
	
	FinishOnClickListener(LocationView lv) {
		view = lv;
	}
	
	public final void onClick(View v) {
		view.finish();
	}
}
