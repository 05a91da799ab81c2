package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.LoginResultCallback;

final class LeaveChatroomCallback implements LoginResultCallback {

	private GMRequestService service;
	private final String name;
	private final String value;

	LeaveChatroomCallback(GMRequestService service, String name, String value) {
		this.service = service;
		this.name = name;
		this.value = value;
	}

	/**
	 * The login arguments are ignored; success removes the conversation and broadcasts its id.
	 */
	@Override
	public final void onLoggedIn(String sessionToken, String[] blockedList,
		String characterToken, int avatarRevision) {

		service.conversations
				.remove(name);

		Intent intent = new Intent(service,
				GMRequestService.class);
		intent.putExtra("brocastStatusCange", name);
		service.startService(intent);
	}

	@Override
	public final void onError(int code) {

		switch (code) {
		case -100:

			// Retries the leave with the same name and value; this callback keeps no retry count.
			GMRequestService.leaveChatroom(
					service, name, value);

			break;
		case -4:

			// -4 is handled like success: the conversation is removed and the change broadcast.
			service.conversations
					.remove(name);

			Intent intent = new Intent(service,
					GMRequestService.class);
			intent.putExtra("brocastStatusCange", name);

			service.startService(intent);

			break;
		case -2:

			// -2 logs out; any other code is ignored.
			GMRequestService.requestLogout(service);

			break;
		}

	}
}
