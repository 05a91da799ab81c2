/*
 * Loads a user's contact list from a fixed endpoint without POST parameters. The active_user and
 * block_user arrays are read from the JSON reply, and only the active ids are handed to
 * UserListCallback.onLoaded.
 */
package com.pririria.app.GeoMe.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactListRequest extends ApiRequest
{
	private String url;
	private UserListCallback listener;

	public ContactListRequest(UserListCallback delegate, String userId)
	{
		url = "https://core.service.example/promgr/list_contact/" + userId;
		listener = delegate;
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
			switch (status)
			{
			// Status -2 maps to onFailure and any other status to onCancelled, the reverse of
			// DispatchRequest's mapping.
			case -2: listener.onFailure(); break;
			default: listener.onCancelled(); break;
			}
		}
	}
	
	@Override
	protected final List getPostParameters()
	{
		// Returns null rather than an empty list; no parameters are added.
		return null;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			String[] activeUsers = null;
			String[] blockUsers = null;
			JSONArray arr;
			int len;
			
			if (json.has("active_user"))
			{
				// getJSONArray throws if active_user is present but not an array, which lands in
				// the catch and reports onCancelled.
				arr = json.getJSONArray("active_user");
				len = arr.length();
				activeUsers = new String[len];
				for (int i=0; i<len; i++)
				{
					activeUsers[i] = arr.getString(i);
				}
			}
			if (json.has("block_user"))
			{
				arr = json.getJSONArray("block_user");
				len = arr.length();
				blockUsers = new String[len];
				for (int i=0; i<len; i++)
				{
					blockUsers[i] = arr.getString(i);
				}
			}
			// onLoaded receives null when active_user is absent and an empty array when it is an
			// empty list.
			listener.onLoaded(json.has("active_user") ? activeUsers : null);
		}
		catch (JSONException e)
		{
			// A malformed reply is reported as a cancellation, not a failure.
			listener.onCancelled();
		}
	}
}
