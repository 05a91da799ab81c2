/*
 * Posts the device's cell identity (mcc, mnc, lac, ci) as form fields to a push-manager endpoint
 * and turns the JSON reply into messages. The URL is fixed at construction from the host and auth
 * key. The overrides give HttpRequestTask the URL, form fields and timeout. onResponse fills
 * results, which getResults then returns.
 */
package com.pririria.app.GeoMe.push;

import android.util.Log;

import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageFactory;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.net.HttpRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushMachRequest extends HttpRequestTask {

	private String url = null;
	private int mcc = 0;
	private int mnc = 0;
	private int lac = 0;
	private int ci = 0;

	/**
	 * Stays null unless a reply with err 0 is parsed. It is an empty array when such a reply has
	 * no ret list.
	 */
	private Message[] results = null;

	public PushMachRequest(String host, String authKey, int mcc, int mnc,
			int lac, int ci) {
		this.url = "https://" + host + "/pushmgr/" + "push_ci/" + authKey;
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.ci = ci;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onResponse(String content) {
		Log.d("GeoMe", "GMPushMachRequest:content:" + content);
		if (content == null || content.length() == 0) {
			this.results = null;
			Log.e("GeoMe", "GMPushMachRequest:no content");
			return;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(content);
			if (json.getInt("err") == 0) {
				// ref_ts is read as seconds and turned into milliseconds, e.g. 5 becomes 5000.
				// When it is nonzero it replaces the timestamp of every parsed message.
				long refTS = json.optLong("ref_ts") * 1000;
				JSONArray messages = json.optJSONArray("ret");
				if (messages != null) {
					int size = messages.length();
					this.results = new Message[size];
					for (int i = 0; i < size; i++) {
						this.results[i] = MessageFactory.parse(messages.optString(i));
						if (refTS != 0)
							this.results[i].setTimestamp(refTS);
					}
				}
				else
					this.results = new PushMessage[0];
			}
		} catch (JSONException e) {

		}
	}

	@Override
	protected final List getPostParameters() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Each cell value is sent as a decimal string.
		list.add(new BasicNameValuePair("mcc", String.valueOf(mcc)));
		list.add(new BasicNameValuePair("mnc", String.valueOf(mnc)));
		list.add(new BasicNameValuePair("lac", String.valueOf(lac)));
		list.add(new BasicNameValuePair("ci", String.valueOf(ci)));
		Log.d("GeoMe", "GMPushMachRequest:getPostParameters:" + list.toString());
		return list;
	}

	@Override
	protected final int getTimeout()
	{
		return 10000;	//10 sec
	}

	public final Message[] getResults(){
		return this.results;
	}
}
