/*
 * Asks the dispatcher which room and room server to use for a user. It sends no POST parameters
 * and passes both strings from the JSON reply to DispatchCallback.onDispatched. Errors and
 * unparsable replies go to onCancelled or onFailure.
 */
package com.pririria.app.GeoMe.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchRequest extends ChatApiRequest
{
	private String url;
	private DispatchCallback listener;

	public DispatchRequest(DispatchCallback delegate, String userid)
	{
		url = "https://rooms.service.example/roomdispatcher/dispatch/" + userid;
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
			// -2 maps to onCancelled, and any other status maps to onFailure.
			case -2: listener.onCancelled(); break;
			default: listener.onFailure(); break;
			}
		}
	}
	
	@Override
	protected final List getPostParameters()
	{
		return null;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			String roomId = null;
			String roomServer = null;
			
			// Absent keys stay null, so onDispatched may receive null for either value.
			if (json.has("room_id"))
			{
				// Values are coerced to strings, so a numeric room_id such as 42 arrives as "42".
				roomId = json.getString("room_id");
			}
			if (json.has("room_svr"))
			{
				roomServer = json.getString("room_svr");
			}
			if (listener != null)
			{
				listener.onDispatched(roomId, roomServer);
			}
		}
		catch (JSONException e)
		{
			if (listener != null)
			{
				// A reply that is not valid JSON is reported like any status other than -2,
				// through onFailure.
				listener.onFailure();
			}
		}
	}
}
