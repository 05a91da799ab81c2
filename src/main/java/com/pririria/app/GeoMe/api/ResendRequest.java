/*
 * Posts a user id and email to the fixed resend endpoint. Success calls StatusCallback.onSuccess
 * without reading the response body, and errors pass their status to onError.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ResendRequest extends ApiRequest
{
	private String url;
	private StatusCallback listener;
	private String userId;
	private String email;

	public ResendRequest(StatusCallback delegate, String userId, String email)
	{
		url = "https://core.service.example/promgr/resend";

		listener = delegate;
		this.userId = userId;
		this.email = email;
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
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("email", email));
		return params;
	}
	
	@Override
	protected final void onSuccess(String content)
	{
		if (listener != null)
		{
			// The response content is ignored; any outcome the base routes here counts as success.
			listener.onSuccess();
		}
	}
}
