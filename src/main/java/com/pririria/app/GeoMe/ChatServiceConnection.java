/*
 * Service connection for ChatActivity that, once bound, stores the binder and its
 * GMPushServiceStub proxy on the activity and registers the activity's push callback.
 */
package com.pririria.app.GeoMe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class ChatServiceConnection implements ServiceConnection {
	private ChatActivity activity;	

	ChatServiceConnection(ChatActivity activity) {
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		this.activity.serviceBinder = iBinder;
		this.activity.serviceProxy = GMPushServiceStub.asInterface(iBinder);
		try {
			// A RemoteException is only printed, so the activity keeps the proxy but gets no
			// callbacks; onServiceDisconnected leaves both fields as they were.
			this.activity.serviceProxy.registerCallback(this.activity.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final void onServiceDisconnected(ComponentName componentName) {
	}
}
