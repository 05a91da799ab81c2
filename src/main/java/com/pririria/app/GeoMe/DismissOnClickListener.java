/*
 * Closes the dialog it was built with whenever its view is clicked, whatever view is passed in.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
	private Main main;
	private final AlertDialog dialog;
	
	DismissOnClickListener(Main main, AlertDialog dialog) {
		this.main = main;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
