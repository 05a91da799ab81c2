/*
 * Fetches messages for a user from a given host and posts the current ref_mid cursor. The JSON
 * reply is parsed into Message objects through MessageFactory. The new cursor and the messages go
 * to MessageListCallback.onResults, while transport errors and unparsable replies go to its
 * onError.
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

public final class MessageFetchRequest extends ApiRequest
{
	private String url;
	private MessageListCallback listener;
	/**
	 * Cursor posted as ref_mid. onSuccess replaces it with the reply's value, so parameters built
	 * afterwards use the newer cursor.
	 */
	private String refMid = "0";

	public MessageFetchRequest(MessageListCallback delegate, String ip, String userid, String refMid)
	{
		url = "https://" + ip + "/msgmgr/get/" + userid;
		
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
		try
		{
			JSONObject json = new JSONObject(content);
			// A missing or non-numeric ref_mid yields "0", e.g. {"json_msg":[]} sets refMid to
			// "0".
			refMid = String.valueOf(json.optLong("ref_mid", 0));
			Message[] results = null;
			// results is null when json_msg is absent, but an empty array when it is present but
			// not an array.
			if (json.has("json_msg"))
			{
				JSONArray arr = json.optJSONArray("json_msg");
				if (arr != null)
				{
					int len = arr.length();
					results = new Message[len];
					for (int i=0; i<len; i++)
					{
						// Elements are re-serialised because MessageFactory.parse takes JSON text.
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
			if (listener != null)
			{
				// -999 marks a reply whose parsing threw JSONException.
				listener.onError(-999);
			}
		}
	}
}
