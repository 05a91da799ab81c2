/*
 * Changes a user's contact list by posting a modi_json value and reports the outcome to a
 * ContactCallback. buildModiJson helps callers form that value.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyContactRequest extends GMHttpRequest {

	private String  url;
	private ContactCallback    listener;
	private HashMap cache	= null;
	private String contactJson;

	public ModifyContactRequest(ContactCallback listener, String userId, String contactJson) {
		this.url         = "https://api.service.example/promgr/modify_contact/" + userId;
		this.listener    = listener;
		this.contactJson = contactJson;
	}

	/** Build up json string to be passed as value for contactJson 
	 * @param key key under which the ids are stored
	 * @param ids user ids to put in the array
	 */
	public static String buildModiJson(String key, String[] ids) {
		// ids must not be null, and an empty array yields an empty list. For example, key k with
		// ids a and b gives {"modi_json":{"k":["a","b"]}}.
		JSONArray arr = new JSONArray();
		for (String id : ids) {
			arr.put(id);
		}

		JSONObject body = new JSONObject();
		JSONObject modiJson = new JSONObject();

		try {
			modiJson.put(key, arr);
			body.put("modi_json", modiJson);
		} catch (JSONException e) {}

		return body.toString();
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		cache = null;
		if (listener != null) {
			switch (err) {
			case -2:
				listener.onTimeout();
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
		// contactJson is posted unchanged, so output from buildModiJson arrives with its own outer
		// modi_json key inside this field.
		nvps.add(new BasicNameValuePair("modi_json", contactJson));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		if (listener != null) {
			listener.onSuccess();
		}
	}

}
