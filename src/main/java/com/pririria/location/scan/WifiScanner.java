/*
 * Follows CONNECTIVITY_ACTION broadcasts only while it has listeners: the first addListener
 * registers the receiver and removing the last one unregisters it. With no handler given,
 * broadcasts arrive on the main thread. Each broadcast calls every listener once, without passing
 * along the intent.
 */
package com.pririria.location.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Tells its FixListeners when the device's connectivity changes; it follows the broadcasts while
 * it has listeners.
 */
public final class WifiScanner extends BroadcastReceiver
{
	private final Context context;
	private final ArrayList<FixListener> listeners = new ArrayList<FixListener>();

	public WifiScanner(Context context)
	{
		this.context = context;
	}

	public final synchronized void addListener(FixListener listener)
	{
		if (listeners.isEmpty())
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		listeners.add(listener);
	}

	public final synchronized void removeListener(FixListener listener)
	{
		// Unregisters only when a listener present in the list was removed and none remain; a
		// listener added twice must be removed twice.
		if (listeners.remove(listener) && listeners.isEmpty())
			context.unregisterReceiver(this);
	}

	@Override
	public final void onReceive(Context c, Intent intent)
	{
		FixListener[] each;
		// The list is copied under the lock and the listeners are called outside it, so a listener
		// can remove itself while being called.
		synchronized (this)
		{
			each = listeners.toArray(new FixListener[0]);
		}
		for (FixListener listener : each)
			listener.onConnectivityChanged();
	}
}
