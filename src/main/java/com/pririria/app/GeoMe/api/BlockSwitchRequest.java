/*
 * Asks the server to toggle blocking of another user and passes the resulting block flag to a
 * BlockCallback.
 */
package com.pririria.app.GeoMe.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockSwitchRequest extends GMHttpRequest {

	private String  url;
	private BlockCallback    listener;
	private HashMap cache	= null;
	private String userIdToBlock;

	public BlockSwitchRequest(BlockCallback listener, String userId, String userIdToBlock) {
		this.url      = "https://api.service.example/promgr/blockswitch/" + userId;
		this.listener = listener;
		this.userIdToBlock = userIdToBlock;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	/**
	 * Errors notify no callback, so a caller hears back only on a successful reply that carries
	 * block.
	 */
	@Override
	protected final void onError(final int err) {
		cache = null;
	}

	@Override
	protected final List getPostParameters() {
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("user_id", userIdToBlock));
		return nvps;
	}

	@Override
	protected final void onSuccess(final String content) {
		if (listener != null) {
			try {
				JSONObject json = new JSONObject(content);
				// A reply without block, or one whose JSON fails to parse, is dropped silently.
				// Block 1 gives true and any other number gives false.
				if (json.has("block")) {
					boolean block = (json.getInt("block") == 1);
					listener.onBlockChanged(block);
				}
			} catch (JSONException e) {}
		}
	}

}
