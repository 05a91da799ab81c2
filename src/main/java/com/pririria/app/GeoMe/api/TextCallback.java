/*
 * Single-method callback that hands over one String of content.
 */
package com.pririria.app.GeoMe.api;

public interface TextCallback {
	public void onText(String content);
}
