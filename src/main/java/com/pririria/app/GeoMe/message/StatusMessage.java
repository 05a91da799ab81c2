/*
 * Status message that can only be built from JSON. It reads status and text from the payload, and
 * buildPayload writes both back for either output form.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusMessage extends Message {
	private String status;
	private String text;

	public StatusMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(this.msg);
			// A missing key gives "", while an unparseable msg leaves both fields null.
			this.status = obj.optString("status");
			this.text = obj.optString("text");
		} catch (JSONException e) {
		}
	}

	private static String buildStatusJson(String status, String text) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("status", status);
			obj.put("text", text);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildStatusJson(status, text);
	}
}
