package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ContactCallback;

final class NamedStatusCallback implements ContactCallback {

	private GMRequestService service;
	private final String contactId;

	NamedStatusCallback(GMRequestService service, String contactId) {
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
