/*
 * Carries a new room name as the payload {"text": ...} under the envelope type "changeroomname",
 * with reply off. The JSON constructor reads text back out of msg. A missing key gives "", while
 * an unparseable msg leaves text null.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangeRoomNameMessage extends Message {
	private String text;

	public ChangeRoomNameMessage(String from, String roomId, String text) {
		super("changeroomname", from, roomId, buildTextJson(text), false);
		this.text = text;
	}

	public ChangeRoomNameMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			text = obj.optString("text");
		} catch (JSONException e) {
		}
	}

	private static String buildTextJson(String text) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("text", text);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final String getText() {
		return text;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildTextJson(text);
	}

}
