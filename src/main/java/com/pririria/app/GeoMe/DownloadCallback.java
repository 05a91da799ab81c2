/*
 * Receives the result of a map request for a SetPushMapTask. On a non-null map, it stamps the
 * first push record with the current time and saves that record to the account's message store. It
 * then hands the map to the task whether or not it is null.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.MapCallback;
import com.pririria.app.GeoMe.message.MessageStore;
import com.pririria.app.GeoMe.message.PushMessage;

import java.util.HashMap;

final class DownloadCallback implements MapCallback {

	private SetPushMapTask holder;
	private final PushMessage[] records;

	DownloadCallback(SetPushMapTask holder, PushMessage[] records) {
		this.holder = holder;
		this.records = records;
	}

	@Override
	public final void onResults(HashMap locationMap) {

		if (locationMap != null) {
			records[0].setTimestamp(System.currentTimeMillis());

			/*
			 * 儲存目前推播記錄時間戳
			 */
			MessageStore store = new MessageStore(holder.activity, holder.activity.account.userId);
			store.open();
			store.saveMessage(records[0]);
			store.close();
		}

		holder.resultMap = locationMap;

	}

	@Override
	public final void onError(int code) {

		// Codes -6 and -2 both request a logout; any other code is ignored.
		switch (code) {
		case -6:
		case -2:
			GMRequestService.requestLogout(holder.activity);
			break;
		}

	}
}
