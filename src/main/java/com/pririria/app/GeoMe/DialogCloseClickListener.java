/*
 * A click dismisses the Dialog built by ContactDetailDialog.show; the field stays null until show
 * has run.
 */
package com.pririria.app.GeoMe;

import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener {

	private ContactDetailDialog detailDialog;

	DialogCloseClickListener(ContactDetailDialog detailDialog) {
		this.detailDialog = detailDialog;
	}

	@Override
	public void onClick(View view) {
		detailDialog.dialog.dismiss();
	}
}
