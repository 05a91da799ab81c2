/*
 * The URL is built from host and node. The request posts the room id, the action, a unique token
 * and, when present, the message's JSON, then reads the room name, member ids, picture and type
 * from the reply. The token is created on the first getPostParameters call and then kept, so
 * repeated calls on one instance send the same value. When a message was supplied, the reply's ts
 * and mid are written into it before the listener runs.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import com.pririria.app.GeoMe.message.Message;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a room action to a chat node and returns room details through RoomInfoCallback. An
 * optional message is posted with the action and stamped from the reply.
 */
public final class RoomInfoRequest extends ApiRequest
{
	private String url;
	private RoomInfoCallback listener;
	private String roomId;
	private String roomAct;
	private Message message;
	/**
	 * Null until getPostParameters first runs; set once from the clock, then reused.
	 */
	private String uniqueToken = null;

	public RoomInfoRequest(RoomInfoCallback delegate, String ip, String node, String roomId, String action, Message message)
	{
		listener = delegate;
		url = "https://" + ip + "/chatmgr/node/" + node;
		this.roomId = roomId;
		this.roomAct = action;
		this.message = message;
	}
	
	@Override
	protected final String getUrl()
	{
		return url;
	}
	
	@Override
	protected final void onError(int status)
	{
		if (listener != null)
		{
			listener.onError(status);
		}
	}
	
	@Override
	protected final List getPostParameters()
	{
		List params = new ArrayList();
		params.add(new BasicNameValuePair("room_id", roomId));
		params.add(new BasicNameValuePair("room_act", roomAct));
		// Reusing the token means every rebuild of this instance's parameters carries the same
		// unique_str.
		if (uniqueToken == null)
		{
			uniqueToken = String.valueOf(System.currentTimeMillis());
		}
		params.add(new BasicNameValuePair("unique_str", uniqueToken));
		if (message != null)
		{
			params.add(new BasicNameValuePair("json_msg", message.toJson()));
		}
		return params;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			if (message != null)
			{
				// ts is treated as seconds and scaled to milliseconds, e.g. 1700 becomes 1700000.
				// A missing ts or mid sets 0.
				message.setTimestamp(json.optLong("ts") * 1000L);
				message.setMid(json.optLong("mid"));
			}
			
			// The null fallback makes a missing room_name arrive as null instead of an empty
			// string.
			String roomName = json.optString("room_name", null);
			
			JSONArray usersJson = json.optJSONArray("room_user_id");
			// A missing room_user_id yields an empty id array, never null.
			int len = usersJson == null ? 0 : usersJson.length();
			String[] userIds = new String[len];
			for (int i=0; i<len; i++)
			{
				// Entries are objects whose user_id is taken, e.g. [{"user_id":"a"}] gives {"a"}.
				userIds[i] = usersJson.optJSONObject(i).optString("user_id");
			}
			
			String roomPictureUrl = json.optString("room_pic");
			// A missing room_type becomes 0.
			int roomType = json.optInt("room_type");
			
			if (listener != null)
			{
				listener.onRoomInfo(roomName, userIds, roomPictureUrl, roomType);
			}
		}
		catch (JSONException e)
		{
			if (listener != null)
			{
				// -1000 is the code used here for a reply that is not valid JSON.
				listener.onError(-1000);
			}
		}
	}
}
