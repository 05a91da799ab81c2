package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileMessage extends Message {

	private String filename = null;

	/**
	 * If msg is missing or not an object, filename stays null. A missing key gives "".
	 */
	public FileMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			filename = obj.optString("filename");
		} catch (Exception e) {
		}
	}

	private static String buildFileJson(String filename) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("filename", filename);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildFileJson(filename);
	}
}
