/*
 * A click dismisses the AlertDialog given at construction and writes nothing to the profile.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	private EditProfile profile;

	private final AlertDialog dialog;

	DialogDismissClickListener(EditProfile profile, AlertDialog dialog) {
		this.profile = profile;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
