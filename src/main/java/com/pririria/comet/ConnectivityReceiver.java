/*
 * Reacts to connectivity broadcasts for one CometClient, judging the network by the kernel route
 * table rather than by the broadcast's extras. With a default route, it drops a socket that is
 * mid-write or no longer fully usable and wakes the worker's wait; without one, it closes the
 * socket.
 */
package com.pririria.comet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

final class ConnectivityReceiver extends BroadcastReceiver
{
	private CometClient comet;
	
	ConnectivityReceiver(CometClient c)
	{
		super();
		this.comet = c;
	}
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			Log.d("HxSocketComet","ConnectivityManager.CONNECTIVITY_ACTION");
			intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (CometClient.hasDefaultRoute())
			{
				Log.d("HxSocketComet","ConnectivityManager.CONNECTIVITY_ACTION:isConnected");
				// A fully open socket that is waiting on a reply survives this test.
				if (comet.posting || (comet.socket != null && (!comet.socket.isConnected() || comet.socket.isClosed() || comet.socket.isInputShutdown() || comet.socket.isOutputShutdown())))
				{
					comet.closeSocket();
				}
				synchronized(comet)
				{
					comet.notifyAll();
				}
			}
			else
			{
				comet.closeSocket();
				Log.d("HxSocketComet","ConnectivityManager.CONNECTIVITY_ACTION:not Connected");
			}
		}
	}
}
