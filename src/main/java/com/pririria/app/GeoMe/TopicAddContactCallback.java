/*
 * Handles the result of adding ppId as a contact from the topic screen reached through
 * TopicAddClickListener. On success it marks the row position as selected, shows a toast, and
 * posts an ImageSelectRunnable with the row's map to the screen's handler. It then creates or
 * updates ppId in the app-wide ContactCache and asks GMRequestService for ppId's status and
 * picture. Failure and timeout only show a message.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;

import java.util.HashMap;

final class TopicAddContactCallback implements ContactCallback {

	final TopicAddClickListener holder;
	private final int position;
	private final String ppId;
	private final HashMap map;

	TopicAddContactCallback(TopicAddClickListener holder, int position, String ppId, HashMap map) {
		this.holder = holder;
		this.position = position;
		this.ppId = ppId;
		this.map = map;
	}

	@Override
	public final void onSuccess() {

		// The position is marked added before the toast and the row update.
		holder.topic.selectedPositions.put(position, true);
		// The added id is formatted into the success text.
		holder.topic.showMessage(holder.topic.getString(R.string.AddContact_AddSucceed, ppId));
		/*
		 * 畫面資料設為已選擇
		 */
		holder.topic.handler.post(new ImageSelectRunnable(this, map));

		/*
		 * Update contact.
		 */
		ContactCache cache = ((MyApp) holder.topic.getApplicationContext())
			.getContactCache();
		// A cached contact is reused if one exists; either way its id and name are set to ppId.
		Contact contact = cache.get(ppId);
		// For a contact already in the cache, every field except id and name keeps its value.
		if (contact == null) {
			contact = new Contact();
		}
		contact.contactId = ppId;
		contact.name = ppId;
		// Saved before the status and picture for ppId are requested.
		cache.save(contact);
		/*
		 * Request friend status and picture.
		 */
		GMRequestService.requestReadStatus(holder.topic
				.getApplicationContext(), ppId);
		GMRequestService.requestReadPicture(holder.topic
				.getApplicationContext(), ppId);

	}

	@Override
	public final void onFailure() {

		// Any failure shows the generic error text.
		holder.topic.showMessage(holder.topic.getString(R.string.Error_999));

	}

	@Override
	public final void onTimeout() {

		// A timeout is reported with the logout message, not the generic error.
		holder.topic.showMessage(holder.topic.getString(R.string.Error_Logout));

	}

}
