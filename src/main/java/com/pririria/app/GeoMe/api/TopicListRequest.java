/*
 * Posts a JSON query to the dispatcher's topics endpoint for a label. The topics are returned as a
 * list of UserInfo objects whose fields are reused to hold room data. buildMccJson produces one
 * such query string. Errors and unparsable replies go to ListCallback.onError.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicListRequest extends ChatApiRequest
{
	private String url;
	private ListCallback listener;
	private String query;

	public TopicListRequest(ListCallback delegate, String label, String query)
	{
		url = "https://rooms.service.example/roomdispatcher/topics/" + label;
		listener = delegate;
		this.query = query;
	}

	/**
	 * Produces a query carrying type 1 and the given mcc, e.g. mcc 310 gives an object with
	 * "type":1 and "mcc":310.
	 */
	public static String buildMccJson(int mcc)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("type", 1);
			json.put("mcc", mcc);
		}
		catch (JSONException e)
		{
		}
		return json.toString();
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
		params.add(new BasicNameValuePair("query_json", query));
		return params;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			// rooms stays null when topics is absent, so onList can receive null.
			List rooms = null;
			if (json.has("topics"))
			{
				JSONArray arr = json.optJSONArray("topics");
				int len = arr.length();
				rooms = new ArrayList();
				for (int i=0; i<len; i++)
				{
					// json is reassigned to each topic object; the outer reply is no longer needed
					// at this point.
					json = arr.optJSONObject(i);
					
					// UserInfo fields are repurposed: userId holds desc, nickname the room id,
					// fullName the room server, city the room name, pictureUrl the picture and
					// status the current count.
					UserInfo room = new UserInfo();
					room.userId = json.optString("desc");
					room.nickname = json.optString("room_id");
					room.fullName = json.optString("room_svr");
					room.city = json.optString("room_name");
					room.pictureUrl = json.optString("room_pic");
					room.status = json.optInt("current_count");
					rooms.add(room);
				}
			}
			if (listener != null)
			{				
				listener.onList(rooms);
			}
		}
		catch (JSONException e)
		{
			if (listener != null)
			{
				// -1000 marks a reply that could not be parsed.
				listener.onError(-1000);
			}
		}
	}
}
