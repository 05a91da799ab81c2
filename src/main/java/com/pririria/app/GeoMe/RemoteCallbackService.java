package com.pririria.app.GeoMe;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A Binder interface, so every call may throw RemoteException if the remote side has died.
 */
public interface RemoteCallbackService extends IInterface {

	void stop() throws RemoteException;
	
	void sendMessage(final String message) throws RemoteException;
	
	void sendMessageTo(final String userId, final String message) throws RemoteException;
	
	void cancelMessage(String sessionId) throws RemoteException;

	void cancelMessageTo(String userId, String sessionId) throws RemoteException;
	
}
