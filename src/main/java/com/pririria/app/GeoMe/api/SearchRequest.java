/*
 * Posts a keyword for a user's search and converts the search_json array of the reply into
 * UserSearchResult objects for a SearchCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Request to server for users matching 'keyword'*/
public final class SearchRequest extends GMHttpRequest {

	private String  			  url;
	private SearchCallback  listener;
	private String   		 keyword;

	public SearchRequest(SearchCallback listener, String userId, String keyword) {
		this.url         = "https://api.service.example/promgr/search/" + userId;
		this.listener    = listener;
		this.keyword     = keyword;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		if (listener != null) {
			// Error codes reach the callback unchanged, -999 included.
			listener.onError(err);
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("keyword", keyword));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		if (listener != null) {
			try {
				JSONObject json = new JSONObject(content);
				
				// A missing or non-array search_json throws, and the listener then gets
				// onResults(null) rather than onError.
				JSONArray array = json.getJSONArray("search_json");
				final int len	= array.length();
				
				UserSearchResult[] results = new UserSearchResult[len];
				
				for (int i = 0; i <len; ++ i) {
					results[i] = new UserSearchResult(this);
					JSONObject elem = array.optJSONObject(i);
					// optString fills an absent user_id, fullname or city with an empty string, so
					// unlike in RecommendationRequest no field is null.
					results[i].userId   = elem.optString("user_id");
					results[i].fullname		= elem.optString("fullname");
					results[i].city	= elem.optString("city");
				}
				
				// Zero matches produce an empty array, which callers can tell apart from the null
				// of a parse failure.
				listener.onResults(results);
			} catch (JSONException e) {
				listener.onResults(null);
			}
		}
	}

}
