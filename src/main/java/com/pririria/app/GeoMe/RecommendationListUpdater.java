/*
 * Fills the host screen's list from an array of Recommendation results and dismisses the progress
 * dialog in every case. Each result becomes a map row holding id, name, city, the add icon and a
 * LoadImageCallback as its photo. The rows are shown through a new MapAdapter bound with
 * Recommandation's keys and view ids. A null or empty array shows the no-contact message instead.
 */
package com.pririria.app.GeoMe;

import java.util.ArrayList;
import java.util.HashMap;

import com.pririria.app.GeoMe.api.Recommendation;
import com.pririria.app.GeoMe.util.MapAdapter;

final class RecommendationListUpdater implements Runnable {
	final RecommendationRoomListCallback callback;
	private final Recommendation[] contacts;

	RecommendationListUpdater(RecommendationRoomListCallback recommendationResponseHandler, Recommendation[] recommendations) {
		super();
		this.callback = recommendationResponseHandler;
		this.contacts = recommendations;
	}

	@Override
	public final void run() {
		if ((this.contacts != null) && (this.contacts.length != 0)) {
			// items is replaced rather than appended to, so rows from an earlier result are
			// dropped.
			this.callback.host.items = new ArrayList();
			for (Recommendation contact : this.contacts) {
				String contactId = contact.userId;
				// The photo slot holds a LoadImageCallback built from the user id, not a decoded
				// image.
				LoadImageCallback loadImageCallback = new LoadImageCallback(this, contactId);
				HashMap contactEntry = new HashMap();
				contactEntry.put("photo", loadImageCallback);
				contactEntry.put("id", contactId);
				contactEntry.put("name", contact.fullName);
				contactEntry.put("city", contact.city);
				contactEntry.put("selectImg", R.drawable.btn_add);
				this.callback.host.items.add(contactEntry);
			}

			// A new adapter is created and set each time so the list view is bound to the new
			// items list.
			this.callback.host.adapter = new MapAdapter(this.callback.host.getApplicationContext(), this.callback.host.items, R.layout.search_contact_item, Recommandation.mapKeys, Recommandation.viewIds);
			this.callback.host.listView.setAdapter(this.callback.host.adapter);
			this.callback.host.adapter.notifyDataSetChanged();

			if (this.callback.host.progressDialog != null) {
				this.callback.host.progressDialog.dismiss();
			}
		} else {
			if (this.callback.host.progressDialog != null) {
				this.callback.host.progressDialog.dismiss();
			}

			this.callback.host.showMessage(this.callback.host.getString(R.string.Recommandation_NoContact));
		}
	}
}
