/*
 * Chat message whose payload holds a color string and the message text, sent with reply on.
 * Locally built messages keep both values in fields. Parsed ones read them back from msg, and
 * buildPayload rebuilds the same two-key object for both toJson and toDbJson.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessage extends Message {
	/**
	 * The "0" default survives only if msg fails to parse. A parsed payload without a color key
	 * sets this to "".
	 */
	private String color = "0";
	private String text = null;

	public ChatMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			color = obj.optString("color");
			text = obj.optString("text");
		} catch (JSONException e) {
		}
	}

	public ChatMessage(String from, String roomId, String color, String text) {
		super("chat", from, roomId, buildChatJson(color, text), true);
		this.color = color;
		this.text = text;
	}

	private static String buildChatJson(String color, String text) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("color", color);
			obj.put("text", text);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final String getText() {
		// Text stays null only when msg cannot be parsed. Callers then get "" rather than null.
		if(this.text == null) return "";
		return text;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildChatJson(color, text);
	}
}
