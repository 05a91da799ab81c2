/*
 * Handles the server's answer to adding a recommended person and reports every outcome through the
 * Recommandation activity reached as listener.activity. On success it marks the row in results,
 * posts a PhotoSelectedTask with the row map, stores the contact in the app's ContactCache and
 * only then asks GMRequestService for its status and picture. Failure and timeout only show a
 * message.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;

/**
 * Result of adding a contact. On success it updates the UI, caches the contact and requests its
 * status and picture.
 */
final class RecommendationAddContactCallback implements ContactCallback {
	final RecommendationAddClickListener listener;
	private final int position;
	private final String name;
	private final HashMap map;

	RecommendationAddContactCallback(RecommendationAddClickListener listener, int position, String name, HashMap map) {
		super();
		this.listener = listener;
		this.position = position;
		this.name = name;
		this.map = map;
	}

	@Override
	public final void onSuccess() {
		// Records the add under position, the row passed in.
		this.listener.activity.results.put(this.position, true);
		// showMessage posts to the activity's handler, so this works from whichever thread calls
		// the callback.
		this.listener.activity.showMessage(this.listener.activity.getString(R.string.AddContact_AddSucceed, this.name));
		// The row map is handed to PhotoSelectedTask, which runs later on the activity's handler.
		this.listener.activity.handler.post(new PhotoSelectedTask(this, this.map));
		ContactCache contactCache = ((MyApp)this.listener.activity.getApplicationContext()).getContactCache();
		// Reuses a cached entry when one exists, so other fields kept in the cache survive. Both
		// id and name become the query string.
		Contact contact = contactCache.get(this.name);
		contact = contact != null ? contact : new Contact();
		contact.contactId = this.name;
		contact.name = this.name;
		contactCache.save(contact);
		// The requests are made after saving, so the contact is already in the cache.
		GMRequestService.requestReadStatus(this.listener.activity.getApplicationContext(), this.name);
		GMRequestService.requestReadPicture(this.listener.activity.getApplicationContext(), this.name);
	}

	@Override
	public final void onFailure() {
		// Every failure shows the generic Error_999 text, whatever its cause.
		this.listener.activity.showMessage(this.listener.activity.getString(R.string.Error_999));
	}

	/**
	 * A timeout is reported with the logout message.
	 */
	@Override
	public final void onTimeout() {
		this.listener.activity.showMessage(this.listener.activity.getString(R.string.Error_Logout));
	}
}
