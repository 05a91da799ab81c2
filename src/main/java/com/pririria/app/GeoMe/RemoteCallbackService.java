/*
 * Binder interface used to call a client back for stop, an incoming message given as JSON, and
 * per-contact delivery, status and read events.
 */
package com.pririria.app.GeoMe;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallbackService extends IInterface {

	void stop() throws RemoteException;
	
	void onMessageReceived(final String messageJson) throws RemoteException;
	
	void onDelivered(final String contactId, final String mid) throws RemoteException;
	
	void onStatusChanged(String contactId) throws RemoteException;

	void onRead(String contactId, String mid) throws RemoteException;
	
}
