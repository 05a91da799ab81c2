/*
 * Declares one callback that receives a response's text.
 */
package com.pririria.location.lac;

/**
 * Receives the text of a response: a push_ci-shaped list of push messages.
 */
public interface StringCallback
{
	void onResponse(String response);
}
