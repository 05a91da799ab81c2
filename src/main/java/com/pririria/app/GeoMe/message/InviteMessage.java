/*
 * Invitation to a room, sent without reply. Its payload holds the room host, {"roomHost": ...}.
 * The local constructor also keeps the host in a field, and getRoomHost returns it for either
 * construction path.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteMessage extends Message {

	private String roomHost = null;

	public InviteMessage(String from, String roomId, String roomHost) {
		// The same host value is written into msg and kept in roomHost. A later toJson rebuilds
		// the payload from the field, so the two stay in step.
		super("invite", from, roomId, buildRoomHostJson(roomHost), false);
		this.roomHost = roomHost;
	}

	/**
	 * If msg is missing or not a JSON object, roomHost stays null. If the key is missing, it becomes "".
	 */
	public InviteMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			roomHost = obj.optString("roomHost");
		} catch (Exception e) {
		}
	}

	private static String buildRoomHostJson(String roomHost) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("roomHost", roomHost);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final String getRoomHost() {
		return roomHost;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildRoomHostJson(roomHost);
	}
}
