/*
 * Posts a list of user ids and receives each user's avatar address, building a map of UserHolder
 * objects for a PictureCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** accepts a list of userIds and fetch their avatars */
public final class StatusPictureRequest extends GMHttpRequest {

	private String   			   url;
	private PictureCallback listener;
	private String[]		  userIds;

	public StatusPictureRequest(PictureCallback listener, String viewerId, String[] userIds) {
		this.listener    = listener;
		this.url         = "https://api.service.example/promgr/status_picture/" + viewerId;
		this.userIds     = userIds;
	}
	
	/**
	 * ids must not be null. For example, a and b become {"userid_json":["a","b"]}, which is then
	 * posted under a field that is also named userid_json.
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
			// -2 becomes onCancelled, and any other code, including -999, becomes onFailure.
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
		nvps.add(new BasicNameValuePair("userid_json", StatusPictureRequest.buildUserIdJson(userIds)));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONArray arr = json.getJSONArray("status_json");
			final int len = arr.length();

			JSONObject statusJson = null;

			UserHolder holder = null;
			HashMap map = new HashMap();

			for (int i = 0; i < len; ++ i) {
				statusJson         = arr.getJSONObject(i);
				holder           = new UserHolder(this);
				// userId stays null when query_userid is missing, but the map key below uses
				// optString without a default, so such entries share the empty-string key.
				holder.userId 	  = statusJson.optString("query_userid", null);
				holder.avatarUrl    = statusJson.optString("picture", null);

				// A repeated query_userid replaces the earlier holder, so the map holds at most
				// one entry per id.
				map.put(statusJson.optString("query_userid"), holder);
			}

			if (listener != null) {
				listener.onLoaded(map);
			}

		} catch (JSONException e) {
			// A missing status_json or an element that is not an object drops the whole batch and
			// reports onFailure.
			if (listener != null) {
				listener.onFailure();
			}
		}
	}

	/**
	 * Raises the timeout value from the base 10000 to 15000 for this request only.
	 */
	@Override
	protected final int getTimeout() {
		return 15000;
	}
	
	
}
