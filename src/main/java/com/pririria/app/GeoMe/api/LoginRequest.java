/*
 * Authenticates a user by posting a hashed key and, on success, unpacks the session and profile
 * fields of the reply into a single onLoginInfo call.
 */
package com.pririria.app.GeoMe.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.pririria.app.GeoMe.util.PrefsStore;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Request for login auth*/
public final class LoginRequest extends GMHttpRequest {

	private String          url;
	private LoginInfoCallback listener;
	private String            userKey;

	public LoginRequest(LoginInfoCallback listener, String userId, String userKey) {
		this.url          = "https://api.service.example/promgr/login/" + userId;
		this.listener     = listener;
		this.userKey      = userKey;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			switch (err) {
			// -2 maps to onWrongPassword and -3 to onNotActivated. Any other code, including -999
			// after a failed transfer, goes to onUnknownError.
			case -2:
				listener.onWrongPassword();
				break;
			case -3:
				listener.onNotActivated();
				break;

			default:
				listener.onUnknownError();
				break;
			}
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("key"         , PrefsStore.sha1(userKey)));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		Log.d("GeoMe", "GMMessageGetRequest content received");
		String token        = null;
		String deviceToken  = null;
		String clusterDomain = null;
		String pushDomain   = null;
		String pushPort     = null;
		String status       = null;
		String statusMsg    = null;
		String nickname     = null;

		String fullname     = null;
		String city         = null;
		String birthday     = null;
		String picture      = null;
		String[] phoneNo    = null;

		// The -1 defaults are overwritten by optInt, which yields 0 when google_connect or
		// live_connect is missing.
		int 	 googleConnect= -1;
		int 	 liveConnect  = -1;

		long 	 phoneTS      = 0L;

		try {
			JSONObject json = new JSONObject(content);
			googleConnect = json.optInt("google_connect");
			liveConnect   = json.optInt("live_connect");
			// The server value is multiplied by 1000, so phone_ts 42 becomes 42000, and a missing
			// phone_ts gives 0.
			phoneTS       = json.optLong("phone_ts") * 1000L;
			// optString turns each missing top-level field into an empty string, never null.
			token         = json.optString("token");
			deviceToken   = json.optString("device_token");
			clusterDomain = json.optString("cluster_domain");
			pushDomain    = json.optString("push_domain");
			pushPort      = json.optString("push_port");
			status        = json.optString("status");
			statusMsg     = json.optString("status_msg");
			nickname      = json.optString("nickname");

			// add_json arrives as a string that holds JSON. It is parsed only when it is not
			// blank; otherwise fullname, city, birthday, picture and phoneNo stay null.
			if (json.has("add_json") && !json.optString("add_json").trim().equals("")) {
				JSONObject addJson = new JSONObject(json.optString("add_json"));
				fullname     = addJson.optString("fullname");
				city         = addJson.optString("city");
				birthday     = addJson.optString("birthday");
				picture      = addJson.optString("picture");

				// phoneNo stays null when phone_no is absent or not an array, and an empty array
				// gives a zero-length array.
				JSONArray arr = addJson.optJSONArray("phone_no");
				if (arr != null) {
					final int len = arr.length();
					phoneNo       = new String[len];
					for (int i = 0; i < len; ++ i) {
						phoneNo[i] = arr.optString(i);
					}
				}
			}

			// Arguments are positional and must follow the onLoginInfo signature, where nickname
			// comes after phoneNo even though it is parsed earlier.
			listener.onLoginInfo(
					token          ,
					deviceToken    ,
					clusterDomain  ,
					pushDomain     ,
					pushPort       ,
					status         ,
					statusMsg      ,
					fullname       ,
					city           ,
					birthday       ,
					picture        ,
					phoneNo        ,
					nickname       ,
					googleConnect  ,
					liveConnect    ,
					phoneTS        );
		} catch (JSONException e) {
			// A malformed reply or add_json string ends in onUnknownError, the same callback used
			// for unmapped error codes.
			e.printStackTrace();
			Log.e("GeoMe", "GMMessageGetRequest " + e.toString());
			listener.onUnknownError();
		}

	}

}
