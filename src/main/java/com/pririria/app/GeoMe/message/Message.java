/*
 * Base envelope shared by every message type. Its JSON form has the keys type, from, room_id,
 * reply, msg, mid and ts. Subclasses pass their payload as msg when built locally, or call
 * Message(String) and then parse msg again to fill their own fields. On output, toJson and
 * toDbJson ask the subclass for a fresh payload and nest it as an object under "msg". When the
 * subclass returns null, the raw msg string is written instead. fromMe and status are never part
 * of the JSON: MessageStore restores them from their own database columns.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message {

	private String type;
	private String from;
	private String roomId;
	/**
	 * Raw payload text. After Message(String) it is the "msg" value read as a string, and subclass
	 * constructors parse it right after super returns.
	 */
	protected String msg;
	/**
	 * Kept in milliseconds, while the JSON "ts" key holds seconds.
	 */
	private long timestamp = 0;
	private boolean fromMe = false;
	private long mid = 0;
	private boolean reply = false;
	private int status = 0;

	public Message(String type, String from, String roomId, String msg,
			boolean reply) {
		this.type = type;
		this.from = from;
		this.roomId = roomId;
		this.msg = msg;
		this.reply = reply;
	}

	protected abstract String buildPayload(boolean dbJson);

	public Message(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			this.type = obj.optString("type", null);
			this.from = obj.optString("from", null);
			this.roomId = obj.optString("room_id", null);
			this.msg = obj.optString("msg", null);
			this.mid = obj.optLong("mid");
			// reply is true only for the integer 1. A missing key reads as 0, which gives false.
			this.reply = obj.optInt("reply") == 1;
			// Converts seconds to milliseconds, e.g. "ts": 12 gives 12000. A missing key gives 0.
			this.timestamp = obj.optLong("ts") * 1000;
		} catch (JSONException e) {
		}
	}

	public final String getType() {
		return type;
	}

	public final String getFrom() {
		return from;
	}

	public String getRoomId() {
		return roomId;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final boolean isFromMe() {
		return fromMe;
	}

	public final long getMid() {
		return mid;
	}

	public final String toJson() {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", type);
			obj.put("from", from);
			obj.put("room_id", roomId);
			obj.put("reply", reply ? 1 : 0);
			// Passing false asks for the network form of the payload. toDbJson differs only in
			// passing true.
			String payload = buildPayload(false);
			JSONObject objPayload = payload == null ? null : new JSONObject(payload);
			// The payload is nested as a JSON object rather than a quoted string. A null payload
			// falls back to the msg text.
			obj.put("msg", objPayload == null ? msg : objPayload);
			obj.put("mid", mid);
			// Integer division drops sub-second precision, e.g. 12345 ms is written as 12.
			obj.put("ts", timestamp / 1000);
			json = obj.toString();
		} catch (JSONException e) {

		}
		return json;
	}

	public final String toDbJson() {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", type);
			obj.put("from", from);
			obj.put("room_id", roomId);
			obj.put("reply", reply ? 1 : 0);
			String payload = buildPayload(true);
			JSONObject objPayload = payload == null ? null : new JSONObject(payload);
			obj.put("msg", objPayload == null ? msg : objPayload);
			obj.put("mid", mid);
			obj.put("ts", timestamp / 1000);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final void setTimestamp(long ts) {
		this.timestamp = ts;
	}

	public final void setFromMe(boolean fromMe) {
		this.fromMe = fromMe;
	}

	public final void setMid(long mid) {
		this.mid = mid;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
}
