/*
 * Takes the name typed in the dialog's edit text and stores it on the profile. It shows the name
 * in the name view, calls updateName, then closes the dialog.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class SaveNameClickListener implements View.OnClickListener {

	private EditProfile profile;

	private final View dialogView;

	private final AlertDialog dialog;

	SaveNameClickListener(EditProfile context, View dialogView,
			AlertDialog dialog) {
		this.profile = context;
		this.dialogView = dialogView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Reads from dialogView, the view the dialog was built with, not from the clicked button.
		this.profile.name = ((EditText) this.dialogView
				.findViewById(R.id.dialogEdtitext)).getText().toString();
		this.profile.nameText.setText(this.profile.name);
		this.profile.updateName();

		this.dialog.dismiss();
	}
}
