package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.RoomInfoCallback;

final class LeaveChatroomCallback implements RoomInfoCallback {

	private GMRequestService service;
	private final String roomId;
	private final String roomHost;

	LeaveChatroomCallback(GMRequestService service, String roomId, String roomHost) {
		this.service = service;
		this.roomId = roomId;
		this.roomHost = roomHost;
	}

	/**
	 * The room info arguments are ignored; success removes the conversation and broadcasts its id.
	 */
	@Override
	public final void onRoomInfo(String roomName, String[] members,
		String roomPicture, int roomType) {

		service.conversations
				.remove(roomId);

		Intent intent = new Intent(service,
				GMRequestService.class);
		intent.putExtra("brocastStatusCange", roomId);
		service.startService(intent);
	}

	@Override
	public final void onError(int code) {

		switch (code) {
		case -100:

			// Retries the leave with the same roomId and roomHost; this callback keeps no retry count.
			GMRequestService.leaveChatroom(
					service, roomId, roomHost);

			break;
		case -4:

			// -4 is handled like success: the conversation is removed and the change broadcast.
			service.conversations
					.remove(roomId);

			Intent intent = new Intent(service,
					GMRequestService.class);
			intent.putExtra("brocastStatusCange", roomId);

			service.startService(intent);

			break;
		case -2:

			// -2 logs out; any other code is ignored.
			GMRequestService.requestLogout(service);

			break;
		}

	}
}
