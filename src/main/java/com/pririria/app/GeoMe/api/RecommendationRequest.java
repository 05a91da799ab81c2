/*
 * Fetches friend suggestions for a user without sending form fields, converts the recmd_json array
 * into Recommendation objects and delivers them through a RoomListCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Request to server for recommendation of friends for the user
 * specified by 'userId'*/
public final class RecommendationRequest extends GMHttpRequest {

	private String  			  url;
	private RoomListCallback  listener;

	public RecommendationRequest(RoomListCallback listener, String userId) {
		this.url         = "https://api.service.example/promgr/recommandation/" + userId;
		this.listener    = listener;
	}
	
	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			switch (err) {
			// Code -2 reports onFailure, and every other code, including -999, reports onNone.
			case -2:
				listener.onFailure();
				break;
			default:
				listener.onNone();
				break;
			}
		}
	}

	@Override
	protected final List getPostParameters() {
		return null;
	}

	@Override
	protected final void onSuccess(final String content) {
		if (listener != null) {
			try {
				JSONObject json = new JSONObject(content);
				
				// A missing recmd_json, or any element that is not an object, throws, and the
				// whole result becomes onRooms(null).
				JSONArray array = json.getJSONArray("recmd_json");
				final int len	= array.length();
				
				Recommendation[] recs = new Recommendation[len];
				
				for (int i = 0; i <len; ++ i) {
					recs[i] = new Recommendation(this);
					JSONObject elem = array.getJSONObject(i);
					// Fields are copied only when present, so absent keys leave nulls. For
					// example, an element with only user_id yields a null fullName, city and
					// picture.
					if (elem.has("user_id"))
						recs[i].userId   = elem.getString("user_id");
					if (elem.has("fullname"))
						recs[i].fullName = elem.getString("fullname");
					if (elem.has("city"))
						recs[i].city	 = elem.getString("city");
					if (elem.has("picture"))
						recs[i].picture	 = elem.getString("picture");
				}
				
				// An empty array yields a zero-length array, which callers can tell apart from the
				// null sent on a parse error.
				listener.onRooms(recs);
			} catch (JSONException e) {
				listener.onRooms(null);
			}
		}
	}

}
