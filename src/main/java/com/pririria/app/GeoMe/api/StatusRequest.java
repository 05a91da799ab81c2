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

		JSONObject j2 = new JSONObject();
		try {
			j2.put("userid_json", arr);
		} catch (JSONException e) {}

		return j2.toString();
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

			JSONObject json2 = null;
			MessageHolder req = null;
			GeoLocation loc = null;
			JSONObject json3 = null;
			HashMap map = new HashMap();

			for (int i = 0; i < len; ++ i) {
				json2         = arr.getJSONObject(i);
				req           = new MessageHolder(this);
				req.title 	  = json2.optString("query_userid", null);
				req.fromUserId	  = json2.optString("nickname", "");
				req.toUserId      = json2.optString("fullname", "");
				req.roomId        = json2.optString("city", "");
				req.status   = 	json2.optInt("status", -1);
				req.body      = json2.optString("status_msg", null);
				req.sentAt    = json2.optLong("login_ts") * 1000L;
				req.messageId    = json2.optLong("logout_ts") * 1000L;

				if (json2.has("lon")) {
					json3 = json2.optJSONObject("lon");
					if (json3.has("lat") && json3.has("lon")) {
						loc  = new GeoLocation(
								json3.optDouble("lat", 0),
								json3.optDouble("lon", 0),
								null,
								0L);
						req.sender = loc;
					}
				}

				map.put(json2.optString("query_userid"), req);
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
