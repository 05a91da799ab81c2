/*
 * Posts another user's id to the picture search endpoint of the requesting user. The reply's
 * picture field is reported through TextCallback.onText.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PictureSearchRequest extends ApiRequest
{
	private String url;
	private TextCallback listener;
	private String searchUserId;

	public PictureSearchRequest(TextCallback delegate, String userid, String searchUserId)
	{
		url = "https://core.service.example/promgr/search_picture/" + userid;
		listener = delegate;
		this.searchUserId = searchUserId;
	}
	
	@Override
	protected final String getUrl()
	{
		return url;
	}
	
	@Override
	protected final void onError(int status)
	{
	}
	
	@Override
	protected final List getPostParameters()
	{
		List params = new ArrayList();
		params.add(new BasicNameValuePair("search_user_id", searchUserId));
		return params;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		// Parsing is skipped entirely when there is no listener.
		if (listener != null)
		{
			try
			{
				JSONObject json = new JSONObject(content);
				// optString returns an empty string when picture is missing, so the listener gets
				// "" for a missing field and null only for an unparsable reply.
				String pictureUrl = json.optString("picture");
				listener.onText(pictureUrl);
			}
			catch (JSONException e)
			{
				listener.onText(null);
			}
		}
	}
}
