/*
 * Read receipt carrying one message id, {"readMid": n}, sent without reply. The value is kept in
 * readMid for getReadMid and for rebuilding the payload.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReadMessage extends Message {

	private long readMid = 0;

	public ReadMessage(String from, String roomId, long readMid) {
		super("read", from, roomId, buildReadJson(readMid), false);
		this.readMid = readMid;
	}

	public ReadMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			// readMid stays 0 when the key is absent. It also stays 0 when the value is not
			// numeric, because getLong's exception is caught.
			if (obj.has("readMid")) {
				readMid = obj.getLong("readMid");
			}
		} catch (JSONException e) {
		}
	}

	private static String buildReadJson(long readMid) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("readMid", readMid);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final long getReadMid() {
		return readMid;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildReadJson(readMid);
	}

}
