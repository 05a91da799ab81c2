package com.pririria.app.GeoMe;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A Binder interface, so every call may throw RemoteException if the remote side has died.
 */
public interface RemoteCallbackService extends IInterface {

	void stop() throws RemoteException;
	
	void sendMessage(final String messageJson) throws RemoteException;
	
	void sendMessageTo(final String contactId, final String mid) throws RemoteException;
	
	void cancelMessage(String contactId) throws RemoteException;

	void cancelMessageTo(String contactId, String mid) throws RemoteException;
	
}
