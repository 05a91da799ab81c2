package com.pririria.app.GeoMe;

import java.util.ArrayList;
import java.util.HashMap;

import com.pririria.app.GeoMe.api.Recommendation;
import com.pririria.app.GeoMe.util.MapAdapter;

/**
 * Builds the recommendation list, or shows the no-contact message when the result is null or
 * empty.
 */
final class RecommendationListUpdater implements Runnable {
	final RecommendationRoomListCallback activity;
	private final Recommendation[] contacts;

	RecommendationListUpdater(RecommendationRoomListCallback recommendationResponseHandler, Recommendation[] recommendations) {
		super();
		this.activity = recommendationResponseHandler;
		this.contacts = recommendations;
	}

	@Override
	public final void run() {
		// Either branch dismisses any progress dialog.
		if ((this.contacts != null) && (this.contacts.length != 0)) {
			this.activity.host.items = new ArrayList();
			for (Recommendation contact : this.contacts) {
				String contactId = contact.userId;
				// The photo slot holds a LoadImageCallback keyed by user id rather than a bitmap.
				LoadImageCallback loadImageCallback = new LoadImageCallback(this, contactId);
				HashMap contactEntry = new HashMap();
				contactEntry.put("photo", loadImageCallback);
				contactEntry.put("id", contactId);
				contactEntry.put("name", contact.fullName);
				contactEntry.put("city", contact.city);
				// Every recommended contact starts unselected.
				contactEntry.put("selectImg", R.drawable.btn_add);
				this.activity.host.items.add(contactEntry);
			}

			// A new adapter replaces the old one on every run.
			this.activity.host.adapter = new MapAdapter(this.activity.host.getApplicationContext(), this.activity.host.items, R.layout.search_contact_item, Recommandation.mapKeys, Recommandation.viewIds);
			this.activity.host.listView.setAdapter(this.activity.host.adapter);
			this.activity.host.adapter.notifyDataSetChanged();

			if (this.activity.host.progressDialog != null) {
				this.activity.host.progressDialog.dismiss();
			}
		} else {
			if (this.activity.host.progressDialog != null) {
				this.activity.host.progressDialog.dismiss();
			}

			this.activity.host.showMessage(this.activity.host.getString(R.string.Recommandation_NoContact));
		}
	}
}
