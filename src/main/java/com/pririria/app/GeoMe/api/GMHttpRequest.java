/*
 * Base for the GeoMe API requests: it reads the integer err field of each JSON reply and routes 0
 * to onSuccess and any other value to onError.
 */
package com.pririria.app.GeoMe.api;

import android.util.Log;

import com.pririria.net.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/** abstract class for GeoMe http requests; the request is run again on error code -100*/
public abstract class GMHttpRequest extends HttpRequestTask {

	@Override
	protected int getTimeout() {
		return 10000;
	}
	
	protected abstract void onError(int err);
	protected abstract void onSuccess(String content);
	
	/**
	 * Holds -999 whenever no err value could be read, including after a failed transfer.
	 */
	private int errorCode = -999;
	
	@Override
	protected final void onResponse(String content) {
		// Reset first so that a rerun never reuses the previous code.
		errorCode = -999;
		if (!isFailed()) {
			try {
				JSONObject json = new JSONObject(content);
				errorCode = json.optInt("err", -999);
			} catch (JSONException e) {
			}
			
			if (errorCode == -100) {
				super.run();
				return;
			} else if (errorCode == 0) {
				onSuccess(content);
			} else {
				onError(errorCode);
			}
			
			Log.e("GeoMe", "GMHttpRequest err:" + errorCode);
		} else {
			onError(errorCode);
			Log.e("GeoMe", "GMHttpRequest err:" + errorCode);
		}
	}

}
