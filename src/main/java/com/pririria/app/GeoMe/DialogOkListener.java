/*
 * Handles the OK button of a rename dialog. It reads the text typed into the dialog's edit field,
 * applies it to the contact and then dismisses the dialog.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pririria.app.GeoMe.contact.Contact;

final class DialogOkListener implements View.OnClickListener {
	private final View view;
	private Main main;
	private final AlertDialog dialog;
	private final Contact contact;
	
	DialogOkListener(Main main, View view, Contact contact, AlertDialog dialog) {
		this.main = main;
		this.view = view;
		this.contact = contact;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		EditText editText = (EditText) view.findViewById(R.id.dialogEdtitext);
		String newName = editText.getText().toString();
		
		// A group is renamed through a service request that uses its contactId and host. Any other
		// contact is renamed in place, and the main screen's refresh task is posted to its
		// handler.
		if (contact.group) {
			GMRequestService.changeChatroomName(main, contact.contactId, contact.host, newName);
		} else {
			contact.name = newName;
			main.handler.post(main.refreshTask);
		}
		
		dialog.dismiss();
	}
}
