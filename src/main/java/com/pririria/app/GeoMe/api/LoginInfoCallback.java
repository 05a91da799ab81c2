/*
 * onLoginInfo passes the session tokens, server domains and profile fields as one flat parameter
 * list. Adding a field therefore changes the signature for every implementer.
 */
package com.pririria.app.GeoMe.api;

/**
 * Login outcomes: the session and profile the server returned, a wrong password (-2), an id not
 * yet activated (-3), or any other error.
 */
public interface LoginInfoCallback
{
	public void onLoginInfo(String token, String deviceToken, String clusterDomain, String pushDomain, String pushPort,
			String status, String statusMsg, String fullname, String city, String birthday, String picture,
			String[] phoneNo, String nickname, int googleConnect, int liveConnect, long phoneTs);
	public void onWrongPassword();
	public void onNotActivated();
	public void onUnknownError();
}
