/*
 * Registers a new account by posting the id, pincode, email and an initial add_json profile, then
 * reports through a SimpleCallback.
 */
package com.pririria.app.GeoMe.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SignupRequest extends GMHttpRequest {

	private String  url;
	private SimpleCallback    listener;
	private String userId;
	private String pincode;
	private String email;
	private String phoneNo;

	public SignupRequest(SimpleCallback listener, String userId, String pincode, String email, String phoneNo) {
		this.url      = "https://api.service.example/promgr/signup";
		this.listener = listener;
		this.userId   = userId;
		this.pincode  = pincode;
		this.email    = email;
		this.phoneNo  = phoneNo;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		// Any non-zero code, including -999, reaches onError unchanged.
		if (listener != null) {
			listener.onError(err);
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("userid"      , userId));
		nvps.add(new BasicNameValuePair("pincode"     , pincode));
		nvps.add(new BasicNameValuePair("email"       , email));
		// values are quoted and escaped so they cannot break the JSON
		nvps.add(new BasicNameValuePair("add_json"    , String.format("{\"fullname\":%1s,\"city\":\"\",\"birthday\":\"\",\"picture\":\"\" ,\"phone_no\":[%2s]}", JSONObject.quote(userId), JSONObject.quote(phoneNo))));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		Log.d("GeoMe", "GMSignupRequest content:" + content);
		if (listener != null) {
			// Success triggers onNone, and no data is taken from the reply.
			listener.onNone();
		}
	}

}
