package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

final class RecommendationAddClickListener
		implements
			DialogInterface.OnClickListener {

	final Recommandation contact;

	private final String name;

	private final int type;

	private final HashMap map;

	RecommendationAddClickListener(
			Recommandation activity,
			String name,
			int type,
			HashMap map) {

		this.contact = activity;
		this.name = name;
		this.type = type;
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Adds the single contact name on a new thread, off the UI thread. AddContactCallback
		// receives type, name and map to handle the result.
		ModifyContactRequest request = new ModifyContactRequest(
				new AddContactCallback(this, this.type, this.name,
						this.map), PrefsStore.getToken(this.contact
						.getApplicationContext()), ModifyContactRequest.buildModiJson("add",
						new String[]{this.name}));

		(new Thread(request)).start();
	}
}
