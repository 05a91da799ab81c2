package com.pririria.app.GeoMe.push;

/**
 * Callbacks from PushAskComet: how long each wait with no route lasted, and raw pushed content.
 */
public interface PushListener {

	void onWaited(long waitedMs);
	void onContent(String c);

}
