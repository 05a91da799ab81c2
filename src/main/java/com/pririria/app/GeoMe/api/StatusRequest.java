/*
 * Posts a list of user ids and receives their status records. Each record becomes a UserStatus
 * with an optional location, and the userId-keyed map goes to a StatusListCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.pririria.app.GeoMe.util.GeoLocation;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the status of several users in one request**/
public final class StatusRequest extends GMHttpRequest {

	private String   			   url;
	private StatusListCallback listener;
	private String[]		  userIds;

	public StatusRequest(StatusListCallback listener, String viewerId, String[] userIds) {
		this.listener    = listener;
		this.url         = "https://api.service.example/promgr/status/" + viewerId;
		this.userIds     = userIds;
	}
	
	/**
	 * Builds {"userid_json":[...]} from ids, which must not be null. The result is posted under a
	 * field of the same name.
	 */
	private static final String buildUserIdJson(String[] ids) {
		JSONArray arr = new JSONArray();
		for (String id : ids) {
			arr.put(id);
		}

		JSONObject json = new JSONObject();
		try {
			json.put("userid_json", arr);
		} catch (JSONException e) {}

		return json.toString();
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			switch (err) {
			// -2 becomes onCancelled, and any other code, -999 included, becomes onFailure.
			case -2:
				listener.onCancelled();
				break;
			default:
				listener.onFailure();
				break;
			}
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("userid_json", StatusRequest.buildUserIdJson(userIds)));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONArray arr = json.getJSONArray("status_json");
			final int len = arr.length();

			JSONObject statusJson = null;
			UserStatus holder = null;
			GeoLocation loc = null;
			JSONObject locJson = null;
			HashMap map = new HashMap();

			for (int i = 0; i < len; ++ i) {
				statusJson         = arr.getJSONObject(i);
				holder           = new UserStatus(this);
				holder.userId 	  = statusJson.optString("query_userid", null);
				// Missing fields fall back to defaults: empty strings for nickname, fullname and
				// city, -1 for status, and null for statusMsg and userId.
				holder.nickname	  = statusJson.optString("nickname", "");
				holder.fullname      = statusJson.optString("fullname", "");
				holder.city        = statusJson.optString("city", "");
				holder.status   = 	statusJson.optInt("status", -1);
				holder.statusMsg      = statusJson.optString("status_msg", null);
				// Timestamps are multiplied by 1000 and are 0 when absent; for example, login_ts
				// 42 gives 42000.
				holder.loginTs    = statusJson.optLong("login_ts") * 1000L;
				holder.logoutTs    = statusJson.optLong("logout_ts") * 1000L;

				// A location is set only when the nested object under lon contains both lat and
				// lon. A fresh GeoLocation is built for each user even though the loc variable is
				// reused.
				if (statusJson.has("lon")) {
					locJson = statusJson.optJSONObject("lon");
					if (locJson.has("lat") && locJson.has("lon")) {
						loc  = new GeoLocation(
								locJson.optDouble("lat", 0),
								locJson.optDouble("lon", 0),
								null,
								0L);
						holder.location = loc;
					}
				}

				// Entries without query_userid collide under the empty-string key, and a repeated
				// id keeps only its last record.
				map.put(statusJson.optString("query_userid"), holder);
			}

			if (listener != null) {
				listener.onLoaded(map);
			}

		} catch (JSONException e) {
			// Any JSON error drops the whole batch and reports onFailure.
			if (listener != null) {
				listener.onFailure();
			}
		}
	}

}
