package com.pririria.app.GeoMe.push;

/**
 * Callbacks from PushAskComet: the reference timestamp on each wait, and raw pushed content.
 */
public interface PushListener {

	void onRefTs(long ts);
	void onContent(String c);

}
