/*
 * Posts a profile JSON string for one user and reports success, or the raw error code, to a
 * ProfileCallback.
 */
package com.pririria.app.GeoMe.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class RenewProfileRequest extends GMHttpRequest {

	private String  url;
	private ProfileCallback    listener;
	private String profileJson;

	public RenewProfileRequest(ProfileCallback listener, String userId, String profileJson) {
		this.url         = "https://api.service.example/promgr/renew_profile/" + userId;
		this.listener    = listener;
		//other fields
		this.profileJson = profileJson;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			// Every error code is forwarded unchanged, including -999 for a failed transfer or a
			// reply lacking err.
			listener.onError(err);
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		// profileJson is posted unchanged, and ProfileBuilder.toJson output already contains its
		// own profile_json wrapper.
		nvps.add(new BasicNameValuePair("profile_json", profileJson));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		Log.d("GeoMe", "GMSignupRequest content:" + content);
		if (listener != null) {
			listener.onSuccess();
		}
	}

}
