/*
 * Location-bound notification message, sent without reply. Its payload holds lat, lon, radius,
 * text, begin and end time strings, and a push type. Locally built and parsed messages both keep
 * these values in fields, and buildPayload rebuilds the same payload for network and database
 * output.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推播訊息
 *
 */
public final class PushMessage extends Message {

	private double lat;
	private double lon;
	private int radius;
	private String text;
	/**
	 * Stored as strings exactly as received under "begin_ts_str", and never parsed as times.
	 */
	private String beginTs;
	private String endTs;
	/**
	 * Kept under the payload key "type", separate from the envelope type "pushmsg".
	 */
	private String pushType;

	public PushMessage(String from, String roomId, double lat, double lon, int radius, String text, String beginTs, String endTs, String pushType) {
		super("pushmsg", from, roomId, buildPushJson(lat, lon, radius, text, beginTs, endTs, pushType), false);
		this.lat = lat;
		this.lon = lon;
		this.radius = radius;
		this.text = text;
		this.beginTs = beginTs;
		this.endTs = endTs;
		this.pushType = pushType;
	}

	public PushMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			// optDouble gives NaN when lat is missing. optInt gives 0 for a missing radius.
			lat = obj.optDouble("lat");
			lon = obj.optDouble("lon");
			radius = obj.optInt("radius");
			text = obj.optString("text");
			beginTs = obj.optString("begin_ts_str");
			endTs = obj.optString("end_ts_str");
			pushType = obj.optString("type");
		} catch (JSONException e) {
		}
	}

	private static String buildPushJson(double lat, double lon, int radius, String text, String beginTs, String endTs, String pushType) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			// JSONObject rejects non-finite doubles. A NaN lat or lon makes this method return
			// null, and toJson then writes the original msg text.
			obj.put("lat", lat);
			obj.put("lon", lon);
			obj.put("radius", radius);
			obj.put("text", text);
			obj.put("begin_ts_str", beginTs);
			obj.put("end_ts_str", endTs);
			obj.put("type", pushType);

			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final double getLat() {
		return lat;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildPushJson(lat, lon, radius, text, beginTs, endTs, pushType);
	}

	public final double getLon() {
		return lon;
	}

	public final String getText() {
		return text;
	}
}
