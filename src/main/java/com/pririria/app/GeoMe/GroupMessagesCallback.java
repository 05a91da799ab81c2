/*
 * Pages through one room server's group messages. Every page is stored through
 * handleGroupMessages. While the returned cursor differs from lastId, the cursor is saved in the
 * static groupMsgIds map under roomHost and the next fetch is started.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.MessageListCallback;
import com.pririria.app.GeoMe.message.Message;

final class GroupMessagesCallback implements MessageListCallback {

	private GMRequestService service;
	private final String lastId;
	private final String roomHost;

	GroupMessagesCallback(GMRequestService service, String lastId, String roomHost) {
		this.service = service;
		this.lastId = lastId;
		this.roomHost = roomHost;
	}

	/**
	 * cursor must not be null, since equals is called on it.
	 */
	@Override
	public final void onResults(String cursor, Message[] messages) {

		// Each page is saved before the next is requested, so it is stored even if a later page
		// fails.
		GMRequestService.handleGroupMessages(service, messages);

		// Paging stops when the cursor equals lastId; otherwise the cursor is stored under roomHost and
		// the next page is requested.
		if (!cursor.equals(lastId)) {
			
			GMRequestService.groupMsgIds
					.put(roomHost, cursor);
			
			GMRequestService.requestGroupMessages(service, roomHost);
			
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
			
			GMRequestService.requestGroupMessages(service, roomHost);
			
			break;
		}

	}
}
