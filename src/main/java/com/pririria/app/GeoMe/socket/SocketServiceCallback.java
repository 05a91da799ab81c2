/*
 * Binder interface that carries a single string message from the service back to a client;
 * DESCRIPTOR is its interface token.
 */
package com.pririria.app.GeoMe.socket;

import android.os.IInterface;
import android.os.RemoteException;

public interface SocketServiceCallback extends IInterface
{
    public static final String DESCRIPTOR = "com.pririria.app.GeoMe.socket.ISocketServiceCallback";

    public void onMessage(String value) throws RemoteException;
}
