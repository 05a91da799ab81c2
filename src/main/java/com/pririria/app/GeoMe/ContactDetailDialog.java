/*
 * Builds and shows a custom-themed dialog with a contact's details: display name, id, status text,
 * custom status, full name, city, status icon and photo. show inflates the layout and fills each
 * view from the Contact. It wires the close button to a DialogCloseClickListener and keeps the
 * Dialog in a field so that listener can dismiss it.
 */
package com.pririria.app.GeoMe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.contact.Contact;

public final class ContactDetailDialog {

	/**
	 * Assigned only by show and null until then, so DialogCloseClickListener needs show to have
	 * run first.
	 */
	Dialog dialog;

	private Context context;

	private Contact contact;

	public ContactDetailDialog(Context context, Contact contact) {
		this.context = context;
		this.contact = contact;
	}

	public final void show() {

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflated without a parent; the layout params are supplied when the view is set on the
		// dialog.
		View contentView = inflater.inflate(R.layout.contact_detail, null);

		TextView title = (TextView) contentView
				.findViewById(R.id.TextView_Tittle);
		title.setText(this.contact.getDisplayName());
		TextView subtitle = (TextView) contentView
				.findViewById(R.id.TextView_SubTittle);
		// The id is wrapped in dashes, so id "42" shows as "-42-".
		subtitle.setText("-" + this.contact.contactId + "-");
		TextView state = (TextView) contentView.findViewById(R.id.TextView_Time);
		state.setText(this.contact.getStatusText(context));
		TextView myFeel = (TextView) contentView
				.findViewById(R.id.TextView_MyFeel);
		myFeel.setText(this.contact.customStatus);
		TextView fullname = (TextView) contentView
				.findViewById(R.id.TextView_Fullname);
		fullname.setText(contact.fullname);
		TextView city = (TextView) contentView.findViewById(R.id.TextView_City);
		city.setText(contact.city);
		ImageView feelIcon = (ImageView) contentView
				.findViewById(R.id.ImageView_MyFeel);
		feelIcon.setImageResource(EditProfile.getStatusIcon(context, contact.state));

		ImageView photoView = (ImageView) contentView
				.findViewById(R.id.ImageView_Photo);

		Bitmap bitmap = this.contact.photo;

		// A contact without a photo shows the nophoto2 drawable instead.
		if (bitmap == null) {
			photoView.setImageResource(R.drawable.nophoto2);
		} else {
			photoView.setImageBitmap(bitmap);
		}

		contentView.findViewById(R.id.Button_Close)
				.setOnClickListener(new DialogCloseClickListener(this));

		// Full width with content height, so the dialog spans the window's width.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

		this.dialog = new Dialog(this.context, R.style.Theme_CustomDialog);
		this.dialog.setContentView(contentView, lp);
		this.dialog.show();
	}
}
