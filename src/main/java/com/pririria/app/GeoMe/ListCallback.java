package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.SearchResultCallback;
import com.pririria.app.GeoMe.message.Message;

final class ListCallback implements SearchResultCallback {

	private GMRequestService service;
	private final String name;
	private final String value;

	ListCallback(GMRequestService service, String name, String value) {
		this.service = service;
		this.name = name;
		this.value = value;
	}

	@Override
	public final void onResults(String cursor, Message[] myLocationList) {

		// Each page is saved before the next is requested, so it is stored even if a later page
		// fails.
		GMRequestService.handleGroupMessages(service, myLocationList);

		// Paging stops when the cursor equals name; otherwise the cursor is stored under value and
		// the next page is requested.
		if (!cursor.equals(name)) {
			
			GMRequestService.groupMsgIds
					.put(value, cursor);
			
			GMRequestService.requestGroupMessages(service, value);
			
		}

	}

	@Override
	public final void onError(int errorCode) {

		switch (errorCode) {
		case -2:
			
			GMRequestService.requestLogout(service);
			
			break;
		// -999 retries the same group request; other codes besides -2 are ignored.
		case -999:
			
			GMRequestService.requestGroupMessages(service, value);
			
			break;
		}

	}
}
