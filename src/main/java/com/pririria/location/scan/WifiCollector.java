/*
 * Runs a HandlerThread while at least one listener is registered, and delivers both scan-result
 * broadcasts and posted cell changes on it. The first addListener starts the thread and registers
 * the receiver with that thread's handler; removing the last listener unregisters and quits the
 * thread. cellChanged queues the cell as a message, and handleMessage hands it to every listener.
 * Listeners are always notified from a snapshot copied under the lock.
 */
package com.pririria.location.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its ScanListeners of the cell the phone enters and of the access points each Wi-Fi scan
 * finds, on a thread of its own while it has listeners, as what they do next goes to the network.
 */
public final class WifiCollector extends BroadcastReceiver implements Handler.Callback
{
	private final Context context;
	/**
	 * Guarded by this object's lock; a listener added twice sits in the list twice and is notified
	 * twice.
	 */
	private final ArrayList<ScanListener> listeners = new ArrayList<ScanListener>();
	private HandlerThread thread;
	private Handler handler;

	public WifiCollector(Context context)
	{
		this.context = context;
	}

	public final synchronized void addListener(ScanListener listener)
	{
		// Passing the handler to registerReceiver makes onReceive run on the collector's thread
		// rather than the main thread.
		if (listeners.isEmpty())
		{
			thread = new HandlerThread("WifiCollector");
			thread.start();
			handler = new Handler(thread.getLooper(), this);
			context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler);
		}
		listeners.add(listener);
	}

	public final synchronized void removeListener(ScanListener listener)
	{
		// Tears down only when the removed listener was actually present and the list becomes
		// empty; a duplicate add therefore needs a matching removal.
		if (listeners.remove(listener) && listeners.isEmpty())
		{
			context.unregisterReceiver(this);
			thread.quit();
		}
	}

	/**
	 * Hands the cell on to the listeners; false when there is none to take it.
	 */
	public final synchronized boolean cellChanged(CellState cell)
	{
		// Checked under the same lock as add and remove, so the cell is queued only while a
		// listener exists.
		if (listeners.isEmpty())
			return false;
		// Carries the cell in obj; handleMessage casts it back and ignores what.
		handler.obtainMessage(0, cell).sendToTarget();
		return true;
	}

	@Override
	public final void onReceive(Context c, Intent intent)
	{
		// Reads the results from the collector's own context, not the broadcast's; a null list
		// notifies nobody.
		List<ScanResult> results = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
		if (results == null)
			return;
		WifiAccessPoint[] points = new WifiAccessPoint[results.size()];
		for (int i = 0; i < points.length; i++)
			points[i] = new WifiAccessPoint(results.get(i).BSSID);
		for (ScanListener listener : listeners())
			listener.onScanned(points);
	}

	@Override
	public final boolean handleMessage(Message message)
	{
		for (ScanListener listener : listeners())
			listener.onCellChanged((CellState) message.obj);
		return true;
	}

	/**
	 * A copy, so listeners may add or remove listeners while being notified without disturbing the
	 * iteration.
	 */
	private synchronized ScanListener[] listeners()
	{
		return listeners.toArray(new ScanListener[0]);
	}
}
