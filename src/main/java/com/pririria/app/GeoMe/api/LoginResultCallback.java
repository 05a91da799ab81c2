package com.pririria.app.GeoMe.api;

public interface LoginResultCallback {
	void onLoggedIn(String nickname, String[] phoneNos, String clusterName, int listenPort);
	void onError(int err);
}
