package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

final class RecommendationAddClickListener
		implements
			DialogInterface.OnClickListener {

	final Recommandation activity;

	private final String contactId;

	private final int position;

	private final HashMap item;

	RecommendationAddClickListener(
			Recommandation activity,
			String contactId,
			int position,
			HashMap item) {

		this.activity = activity;
		this.contactId = contactId;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Adds the single contact id on a new thread, off the UI thread. RecommendationAddContactCallback
		// receives position, contactId and item to handle the result.
		ModifyContactRequest request = new ModifyContactRequest(
				new RecommendationAddContactCallback(this, this.position, this.contactId,
						this.item), PrefsStore.getToken(this.activity
						.getApplicationContext()), ModifyContactRequest.buildModiJson("add",
						new String[]{this.contactId}));

		(new Thread(request)).start();
	}
}
