package com.pririria.app.GeoMe.api;

public interface BlockCallback {
	/** Called with the block state returned by the server */
	void onBlockChanged(boolean isBlock);
}
