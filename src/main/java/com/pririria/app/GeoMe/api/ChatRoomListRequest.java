/*
 * Fetches the chat rooms of one user without sending form fields, turns the room_arr array into
 * ChatRoomInfo objects and hands them to a ChatRoomListCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRoomListRequest extends ChatApiRequest {

	private String          url;
	private ChatRoomListCallback listener;

	public ChatRoomListRequest(ChatRoomListCallback listener, String userId) {
		this.url         = "https://chat.service.example/roomdispatcher/list_chatroom/" + userId;
		this.listener    = listener;
	}
	
	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			switch (err) {
			// Code -2 is reported as onNone and every other code as onFailure.
			case -2:
				listener.onNone();
				break;

			default:
				listener.onFailure();
				break;
			}
		}
	}

	@Override
	protected final List getPostParameters() {
		return null;
	}

	@Override
	protected final void onSuccess(final String content) {
		try {
			JSONObject json = new JSONObject(content);
			// list stays null when room_arr is absent, so onList receives null in that case but an
			// empty list for an empty array.
			List<ChatRoomInfo> list = null;
			if (json.has("room_arr")) {
				final JSONArray  arr = json.getJSONArray("room_arr");
				final int len = arr.length();
				ChatRoomInfo room = null;
				list = new ArrayList<>();
				for (int i = 0; i < len; ++ i) {
					final JSONObject roomJson = arr.optJSONObject(i);
					room           = new ChatRoomInfo();
					// optString fills a missing room_id, room_svr or room_name with an empty
					// string instead of failing.
					room.roomId = roomJson.optString("room_id");
					room.roomServer	  = roomJson.optString("room_svr");
					room.roomName = roomJson.optString("room_name");

					list.add(room);
				}

			}

			listener.onList(list);
		} catch (JSONException e) {
			// An unparseable body or a room_arr that is not an array ends in onFailure.
			listener.onFailure();
		}
	}

	

}
