package com.pririria.app.GeoMe.api;

import com.pririria.app.GeoMe.message.Message;

public interface SearchResultCallback {
	void onResults(String refMid, Message[] messages);
	void onError(int err);
}
