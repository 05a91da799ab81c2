/*
 * Both identifiers travel in the form body rather than the address, and the outcome goes to an
 * ErrorCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Requests a password reset for the given user id and email.*/
public final class ResetPasswordRequest extends GMHttpRequest {

	private String  url;
	private ErrorCallback    listener;
	private String userId;
	private String email;

	public ResetPasswordRequest(ErrorCallback listener, String userId, String email) {
		// Unlike the other promgr requests here, this address carries no user id.
		this.url      = "https://api.service.example/promgr/resetpwd/";
		this.listener = listener;
		this.userId   = userId;
		this.email    = email;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			// Any non-zero code, including -999, is passed on as it is.
			listener.onError(err);
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("userid"      , userId));
		nvps.add(new BasicNameValuePair("email"       , email));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		if (listener != null) {
			// A successful reply is reported as onNone without reading its body.
			listener.onNone();
		}
	}

}
