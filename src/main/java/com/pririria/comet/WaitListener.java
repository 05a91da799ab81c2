/*
 * Receives, in milliseconds, how long CometClient's worker waited without a route.
 */
package com.pririria.comet;

public interface WaitListener 
{
	public void onWait(long t);

}
