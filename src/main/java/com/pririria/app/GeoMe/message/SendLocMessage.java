/*
 * Shares a latitude and longitude as {"lat": ..., "lon": ...}, sent with reply on. Both values are
 * held in fields, and buildPayload rebuilds the same payload for either output form.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendLocMessage extends Message {
	private double lat = 0;
	private double lon = 0;

	public SendLocMessage(String from, String roomId, double lat, double lon) {
		super("sendloc", from, roomId, buildLocJson(lat, lon), true);
		this.lat = lat;
		this.lon = lon;
	}

	public SendLocMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			// The explicit 0 default means a missing coordinate reads as 0, unlike optDouble
			// without a default, which gives NaN.
			lat = obj.optDouble("lat", 0);
			lon = obj.optDouble("lon", 0);
		} catch (Exception e) {
		}
	}

	private static String buildLocJson(double lat, double lon) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("lat", lat);
			obj.put("lon", lon);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final double getLat() {
		return lat;
	}

	public final double getLon() {
		return lon;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildLocJson(lat, lon);
	}

}
