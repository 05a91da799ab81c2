/*
 * Posts a caller-supplied item JSON string for one user and reports the result to an
 * ActionCallback, after GMHttpRequest has parsed the reply and chosen onSuccess or onError.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AddRefItemRequest extends GMHttpRequest {

	private String  url;
	private ActionCallback    listener;
	private HashMap cache	= null;
	private String itemJson;

	public AddRefItemRequest(ActionCallback listener, String userId, String itemJson) {
		this.url         = "https://api.service.example/promgr/add_refitem/" + userId;
		this.listener    = listener;
		this.itemJson    = itemJson;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final void onError(final int err) {
		cache = null;
		if (listener != null) {
			// Code -2 maps to onFail. Every other code, including -999 from a failed transfer or a
			// reply without err, maps to onCancel.
			switch (err) {
			case -2:
				listener.onFail();
				break;

			default:
				listener.onCancel();
				break;
			}
		}
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		// itemJson is sent unchanged, so the caller must already have serialized it.
		nvps.add(new BasicNameValuePair("item_json", itemJson));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		if (listener != null) {
			listener.onOk();
		}
	}

}
