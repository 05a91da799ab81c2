/*
 * Sends a message to one or more users through the fixed send endpoint. It posts the message JSON,
 * the colon-joined target ids and a unique token that is created on the first getPostParameters
 * call and then reused. On success the reply's mid_arr becomes a map from uid to mid and the
 * message's timestamp is set from the reply. The map then goes to MapCallback.onResults, and any
 * error clears the cached map before notifying.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.pririria.app.GeoMe.message.Message;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SendMessageRequest extends ApiRequest
{
	private String url;
	private MapCallback listener;
	private Message message;
	private String[] targetUserIds;
	/**
	 * Filled by onSuccess and reset to null by onError, so it holds only the last successful
	 * result.
	 */
	private HashMap cachedMids = null;
	private String uniqueToken = null;

	public SendMessageRequest(MapCallback delegate, String userId, String[] targetUserIds, Message message)
	{
		listener = delegate;
		url = "https://core.service.example/msgmgr/send/" + userId;
		this.message = message;
		this.targetUserIds = targetUserIds;
	}
	
	// joins the ids with ':' as separator
	private static String joinUserIds(String[] targetUserIds)
	{
		StringBuilder sb = new StringBuilder();
		for (String id: targetUserIds)
		{
			sb.append(id).append(":");
		}
		
		String ids = sb.toString();
		// {"a","b"} builds "a:b:" and the trailing colon is cut to give "a:b"; an empty array
		// gives "" unchanged.
		if (!ids.equals(""))
		{
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}
	
	@Override
	protected final String getUrl()
	{
		return url;
	}
	
	@Override
	protected final void onError(int status)
	{
		cachedMids = null;
		if (listener != null)
		{
			listener.onError(status);
		}
	}
	
	@Override
	protected final List getPostParameters()
	{
		List params = new ArrayList();
		params.add(new BasicNameValuePair("json_msg", message.toJson()));
		params.add(new BasicNameValuePair("target_user_id", joinUserIds(targetUserIds)));
		if (uniqueToken == null)
		{
			// The token is kept for later calls, so rebuilt parameters for this instance repeat
			// the same unique_str.
			uniqueToken = String.valueOf(System.currentTimeMillis());
		}
		params.add(new BasicNameValuePair("unique_str", uniqueToken));
		return params;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			cachedMids = new HashMap();
			
			JSONArray arr = json.optJSONArray("mid_arr");
			if (arr != null)
			{
				int len = arr.length();
				JSONObject midJson;
				for (int i=0; i<len; i++)
				{
					midJson = arr.optJSONObject(i);
					if (midJson != null)
					{
						// Non-object entries are skipped, a missing uid becomes the key "" and a
						// missing mid becomes 0. Duplicate uids keep the last mid.
						cachedMids.put(midJson.optString("uid"), midJson.optLong("mid"));
					}
				}
			}
			
			// ts is treated as seconds, e.g. 12 becomes 12000 ms; a missing ts sets 0.
			message.setTimestamp(json.optLong("ts") * 1000L);
			if (listener != null)
			{
				listener.onResults(cachedMids);
			}
		}
		catch (JSONException e)
		{
			if (listener != null)
			{
				// -999 reports a reply that could not be parsed.
				listener.onError(-999);
			}
		}
	}
}
