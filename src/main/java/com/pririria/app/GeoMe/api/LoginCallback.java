package com.pririria.app.GeoMe.api;

public interface LoginCallback {
	void onLoggedIn(String uid, String key);
	void onCancelled();
	void onFailure();
}
