/*
 * Topic announcement of type "topic_incoming". Its payload holds the topic id, name, picture,
 * description, room server and room id. The local constructor leaves from, the envelope room id
 * and topicId null, so the room id travels only inside the payload. getRoomId is overridden to
 * return the payload's room id, so callers get it for both construction paths.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主題
 *
 */
public final class TopicMessage extends Message {

	private String topicId;
	private String topicName;
	private String topicPic;
	private String topicDesc;
	private String roomSvr;
	/**
	 * Room id taken from the payload's "room_id" key, separate from the envelope room_id held by
	 * the base class.
	 */
	private String roomIdValue;

	public TopicMessage(String topicName, String topicPic, String topicDesc,
			String roomSvr, String roomId) {
		super("topic_incoming", null, null, buildTopicJson(null, topicName,
				topicPic, topicDesc, roomSvr, roomId), false);
		// A locally built topic has no id. On output the null is passed to put for "topic_id".
		this.topicId = null;
		this.topicName = topicName;
		this.topicPic = topicPic;
		this.topicDesc = topicDesc;
		this.roomSvr = roomSvr;
		this.roomIdValue = roomId;
	}

	public TopicMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			topicId = obj.optString("topic_id");
			topicName = obj.optString("topic_name");
			topicPic = obj.optString("topic_pic");
			topicDesc = obj.optString("topic_desc");
			roomSvr = obj.optString("room_svr");
			// A missing key gives "" here, so getRoomId then returns "" rather than the envelope
			// value.
			roomIdValue = obj.optString("room_id");
		} catch (JSONException e) {
		}
	}

	private static String buildTopicJson(String id, String name, String pic,
			String desc, String server, String roomId) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("topic_id", id);
			obj.put("topic_name", name);
			obj.put("topic_pic", pic);
			obj.put("topic_desc", desc);
			obj.put("room_svr", server);
			obj.put("room_id", roomId);

			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final String getTopicName() {
		return topicName;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildTopicJson(topicId, topicName, topicPic, topicDesc,
				roomSvr, roomIdValue);
	}

	@Override
	public final String getRoomId() {
		return roomIdValue;
	}

	public final String getTopicPic() {
		return topicPic;
	}

	public final String getTopicDesc() {
		return topicDesc;
	}

	public final String getRoomSvr() {
		return roomSvr;
	}
}
