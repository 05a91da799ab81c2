package com.pririria.app.GeoMe.api;

public interface LoginCallback {
	void onLoggedIn(String roomId, String roomServer);
	void onCancelled();
	void onFailure();
}
