/*
 * Fetches chat messages for a user from a given host. The class supplies the URL and a ref_mid
 * POST parameter to the ApiRequest base. It then turns the JSON reply into Message objects through
 * MessageFactory and hands the updated cursor and the array to MessageListCallback. Transport
 * errors and unparsable replies both end in the listener's onError.
 */
package com.pririria.app.GeoMe.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageFactory;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatFetchRequest extends ApiRequest
{
	private String url;
	private MessageListCallback listener;
	/**
	 * Cursor sent as ref_mid. onSuccess overwrites it with the reply's value, so parameters built
	 * after a success carry the new cursor.
	 */
	private String refMid = "0";

	public ChatFetchRequest(MessageListCallback delegate, String ip, String userid, String refMid)
	{
		url = "https://" + ip + "/chatmgr/fetch/" + userid;

		listener = delegate;
		this.refMid = refMid;
	}
	
	@Override
	protected final String getUrl()
	{
		Log.d("GeoMe", "url:" + url);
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
		params.add(new BasicNameValuePair("ref_mid", refMid));
		return params;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		Log.d("GeoMe", "GMMessageGetRequest content:" + content);
		try
		{
			JSONObject json = new JSONObject(content);
			// A missing or non-numeric ref_mid becomes "0", e.g. a reply of {"json_msg":[]} leaves
			// refMid as "0".
			refMid = String.valueOf(json.optLong("ref_mid", 0));
			Message[] results = null;
			// results stays null when json_msg is absent, but becomes an empty array when json_msg
			// is present yet not an array, so listeners must handle both.
			if (json.has("json_msg"))
			{
				JSONArray arr = json.optJSONArray("json_msg");
				if (arr != null)
				{
					int len = arr.length();
					results = new Message[len];
					for (int i=0; i<len; i++)
					{
						// Each element is turned back into JSON text because MessageFactory.parse
						// takes a string.
						results[i] = MessageFactory.parse(arr.get(i).toString());
					}
				}
				else
				{
					results = new Message[0];
				}
			}
			if (listener != null)
			{				
				listener.onResults(refMid, results);
			}
		}
		catch (JSONException e)
		{
			Log.e("GeoMe", "GMMessageGetRequest " + e.toString());
			if (listener != null)
			{
				// -999 is the code used when a JSONException escapes parsing of the reply.
				listener.onError(-999);
			}
		}
	}
}
