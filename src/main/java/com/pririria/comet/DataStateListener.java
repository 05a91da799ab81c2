/*
 * Closes the client's socket when mobile data disconnects. On reconnect, it applies the same
 * stale-socket test as ConnectivityReceiver, then wakes the worker so it rechecks the route at
 * once. Other states are only passed to the superclass.
 */
package com.pririria.comet;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

final class DataStateListener extends PhoneStateListener
{
	private CometClient comet;
	
	DataStateListener(CometClient c)
	{
		super();
		this.comet = c;
	}
	@Override
	public final void onDataConnectionStateChanged(int state) 
	{
        switch (state) 
        {
            case TelephonyManager.DATA_DISCONNECTED:
                Log.d("HxSocketComet", "onDataConnectionStateChanged:DATA_DISCONNECTED");
                comet.closeSocket();
                break;
            case TelephonyManager.DATA_CONNECTING:
                Log.d("HxSocketComet", "onDataConnectionStateChanged:DATA_CONNECTING");
                break;
            case TelephonyManager.DATA_CONNECTED:
                Log.d("HxSocketComet", "onDataConnectionStateChanged:DATA_CONNECTED");
                if (comet.posting || (comet.socket != null && (!comet.socket.isConnected() || comet.socket.isClosed() || comet.socket.isInputShutdown() || comet.socket.isOutputShutdown())))
                {
                	comet.closeSocket();
                }
                synchronized(comet)
                {
                	// Held on the client's monitor as notifyAll requires; it cuts the 30-second
                	// no-route wait short.
                	comet.notifyAll();
                }
                break;
            default:
                break;
        }
        super.onDataConnectionStateChanged(state);
    }
}
