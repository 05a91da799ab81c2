/*
 * Carries connection details as five strings (socket, type, ipaddr, port, hashkey), sent with
 * reply on. Locally built messages store the constructor arguments. Parsed ones read each key from
 * msg, where a missing key becomes "" and an unparseable msg leaves every field null. buildPayload
 * writes the same five keys for both output forms, so the message round-trips unchanged.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not tied to a room, so roomId is null. The payload's own "type" is held in socketType so it doesn't
 * clash with the envelope type "socket".
 */
public final class SocketMessage extends Message {

	private String socket = null;
	private String socketType = null;
	private String ipaddr = null;
	/**
	 * The port is kept as text and never converted to a number.
	 */
	private String port = null;
	private String hashkey = null;

	public SocketMessage(String from, String socket, String type, String ipaddr, String port, String hashkey) {
		super("socket", from, null, buildSocketJson(socket, type, ipaddr, port, hashkey), true);
		this.socket = socket;
		this.socketType = type;
		this.ipaddr = ipaddr;
		this.port = port;
		this.hashkey = hashkey;
	}

	public SocketMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			socket = obj.optString("socket");
			// The payload "type" key is read here, while the envelope type was already read by
			// super(json).
			socketType = obj.optString("type");
			ipaddr = obj.optString("ipaddr");
			port = obj.optString("port");
			hashkey = obj.optString("hashkey");
		} catch (JSONException e) {
		}
	}

	private static String buildSocketJson(String socket, String type, String ipaddr, String port, String hashkey) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("socket", socket);
			obj.put("type", type);
			obj.put("ipaddr", ipaddr);
			obj.put("port", port);
			obj.put("hashkey", hashkey);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		// socketType goes back under the "type" key inside the payload, matching buildSocketJson's
		// parameter order.
		return buildSocketJson(socket, socketType, ipaddr, port, hashkey);
	}

}
