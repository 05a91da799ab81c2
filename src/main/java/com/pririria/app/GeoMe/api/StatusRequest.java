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
			MessageHolder holder = null;
			GeoLocation loc = null;
			JSONObject locJson = null;
			HashMap map = new HashMap();

			for (int i = 0; i < len; ++ i) {
				statusJson         = arr.getJSONObject(i);
				holder           = new MessageHolder(this);
				holder.title 	  = statusJson.optString("query_userid", null);
				holder.fromUserId	  = statusJson.optString("nickname", "");
				holder.toUserId      = statusJson.optString("fullname", "");
				holder.roomId        = statusJson.optString("city", "");
				holder.status   = 	statusJson.optInt("status", -1);
				holder.body      = statusJson.optString("status_msg", null);
				holder.sentAt    = statusJson.optLong("login_ts") * 1000L;
				holder.messageId    = statusJson.optLong("logout_ts") * 1000L;

				if (statusJson.has("lon")) {
					locJson = statusJson.optJSONObject("lon");
					if (locJson.has("lat") && locJson.has("lon")) {
						loc  = new GeoLocation(
								locJson.optDouble("lat", 0),
								locJson.optDouble("lon", 0),
								null,
								0L);
						holder.sender = loc;
					}
				}

				map.put(statusJson.optString("query_userid"), holder);
			}

			if (listener != null) {
				listener.onLoaded(map);
			}

		} catch (JSONException e) {
			if (listener != null) {
				listener.onFailure();
			}
		}
	}

}
