/*
 * Asks the service index for its status and reports any status other than success. onResponse
 * reads status and status_text from the JSON body. A failed request is only logged. The request
 * has a fixed address, no POST parameters and a timeout of 10000.
 */
package com.pririria.app.GeoMe.api;

import android.util.Log;

import java.util.List;

import com.pririria.net.HttpRequestTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the service index and reports every status other than 1 to ServiceStatusCallback.
 */
public final class ServiceStatusRequest extends HttpRequestTask
{
	private String url;
	private ServiceStatusCallback listener;

	public ServiceStatusRequest(ServiceStatusCallback delegate)
	{
		url = "https://core.service.example/service/index/";
		listener = delegate;
	}
	
	@Override
	protected final String getUrl()
	{
		return url;
	}
	
	@Override
	protected final void onResponse(String content)
	{
		// -999 stays when the body cannot be parsed, so the listener then gets -999 with an empty
		// message.
		int statusCode = -999;
		String statusMessage = "";
		
		// A failed request reports nothing; only the log line runs.
		if (!isFailed())
		{
			try
			{
				JSONObject json = new JSONObject(content);
				// optInt returns 0 when status is missing, so a body without that field reports 0,
				// not -999.
				statusCode = json.optInt("status");
				statusMessage = json.optString("status_text");
			}
			catch (JSONException e)
			{
			}

			if (statusCode == 1)
			{
				// status 1 is success; nothing is reported
			}
			else
			{
				// A null listener only skips the report; the log line still runs.
				if (listener != null) {listener.onStatus(statusCode, statusMessage);}
			}
		}
		
		// Runs after every response, failed ones included. When nothing was read, it shows -999
		// and an empty text.
		Log.d("GeoMe", "GMHttpRequest status:" + statusCode + ", status_text:" + statusMessage);
	}
	
	@Override
	protected final List getPostParameters()
	{
		return null;
	}
	
	@Override
	protected final int getTimeout()
	{
		return 10000;
	}
}
