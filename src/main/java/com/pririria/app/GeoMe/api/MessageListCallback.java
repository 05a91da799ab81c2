/*
 * Receives a batch of messages with its reference message id, or an integer error code.
 */
package com.pririria.app.GeoMe.api;

import com.pririria.app.GeoMe.message.Message;

public interface MessageListCallback {
	void onResults(String refMid, Message[] messages);
	void onError(int err);
}
