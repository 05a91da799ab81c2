package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
	private Main main;
	private final AlertDialog dialog;
	
	DismissOnClickListener(Main m, AlertDialog d) {
		main = m;
		dialog = d;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
