/*
 * Keeps the service and the contact id so that, once the add request answers, any follow-up
 * request goes through GMRequestService's static helpers with the same id. None of the three
 * outcomes touches the UI.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ContactCallback;

final class AddSenderContactCallback implements ContactCallback {

	private GMRequestService service;
	private final String contactId;

	AddSenderContactCallback(GMRequestService service, String contactId) {
		this.service = service;
		this.contactId = contactId;
	}

	@Override
	public final void onSuccess() {

		// On success the status is fetched; failure does nothing and timeout logs out.
		GMRequestService.requestReadStatus(
				service, contactId);

	}

	@Override
	public final void onFailure() {

	}

	@Override
	public final void onTimeout() {

		GMRequestService.requestLogout(service);

	}
}
