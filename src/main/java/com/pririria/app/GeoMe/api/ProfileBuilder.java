/*
 * Collects profile changes in one JSONObject through independent setters and serializes them on
 * demand, wrapped under profile_json. Nothing is sent from this class.
 */
package com.pririria.app.GeoMe.api;

import com.pririria.app.GeoMe.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A convenient class to build the "profile_json" json body.
 * Call setter before converting the json to string by calling toJson();*/
public final class ProfileBuilder {

	///json container that stores all data
	private JSONObject data;

	public ProfileBuilder() {
		data = new JSONObject();
	}

	/** Marks the user as logged in*/
	public final void setLogin() {
		// All setters write into the same data object, so they can run in any order, and calling
		// one twice keeps only the last value.
		try {
			data.put("login", 1);
		} catch (JSONException e) {}
	}

	/** Set the status of the user
	 * @param status status value*/
	public final void setStatus(int status) {
		try {
			data.put("status", status);
		} catch (JSONException e) {}
	}

	/** Set the user's status message
	 * @param msg status message*/
	public final void setStatusMsg(String msg) {
		try {
			// org.json removes a key whose value is null, so setStatusMsg(null) drops an earlier
			// message instead of sending null.
			data.put("status_msg", msg);
		} catch (JSONException e) {}
	}

	/** Change pincode; the old pincode is hashed before it is sent
	 * @param oldPin the old pincode
	 * @param newPin the new pincode*/
	public final void setPincode(String oldPin, String newPin) {
		try {
			data.put("old_pincode", PrefsStore.sha1(oldPin));
			// newPin is stored as given; only oldPin goes through PrefsStore.sha1.
			data.put("pincode", newPin);
		} catch (JSONException e) {}
	}

	/** Set the user's profile; null values are sent as empty strings */
	public final void setAdditional(
			String fullName, 
			String city, 
			String birthday, 
			String pictureUrl,
			String[] phoneNos
			) {
		JSONObject additional = new JSONObject();
		try {
			additional.put("fullname",  fullName  == null ? "" : fullName);
			additional.put("city",      city      == null ? "" : city);
			additional.put("birthday",  birthday  == null ? "" : birthday);
			additional.put("picture",   pictureUrl== null ? "" : pictureUrl);
			JSONArray phones = new JSONArray();
			if (phoneNos != null) {
				for (String no : phoneNos) {
					phones.put(no);
				}
			}
			// phone_no is always present, as an empty array when phoneNos is null.
			additional.put("phone_no", phones);
			// Each call replaces the whole add_json object, so values from earlier calls are not
			// merged in.
			data.put("add_json", additional);
		} catch (JSONException e) {}
	}

	/** Marks the user as logged out*/
	public final void setLogout() {
		try {
			data.put("logout", 1);
		} catch (JSONException e) {}
	}

	/** Update nickname of the user
	 * @param nickname new nickname of the user*/
	public final void setNickname(String nickname) {
		try {
			data.put("nickname", nickname);
		} catch (JSONException e) {}
	}

	/** Convert the json object to the desired POST body which
	 * will be stored in the value with key "profile_json"*/
	public final String toJson() {
		// Returns null only if building the wrapper throws. For example, after setStatus(2) and
		// setLogin() it gives {"profile_json":{"status":2,"login":1}}, with key order not
		// guaranteed.
		String str = null;

		try {
			JSONObject holder = new JSONObject();
			holder.put("profile_json", data);
			str = holder.toString();
		} catch (JSONException e) {}

		return str;
	}

}
