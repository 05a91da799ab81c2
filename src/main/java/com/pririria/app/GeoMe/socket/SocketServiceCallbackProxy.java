/*
 * Client-side SocketServiceCallback for a remote binder. onMessage writes the interface token and
 * the string into a Parcel and sends it under the code that SocketServiceCallbackStub dispatches
 * to its own onMessage. The call is one-way, so nothing comes back.
 */
package com.pririria.app.GeoMe.socket;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SocketServiceCallbackProxy implements SocketServiceCallback
{
    private android.os.IBinder mRemote;

    SocketServiceCallbackProxy(android.os.IBinder rm)
    {
        mRemote = rm;
    }

    @Override
    public final void onMessage(String value) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(value);
            // FLAG_ONEWAY returns without waiting for the receiver, which is why the reply parcel
            // is null; exceptions thrown by the receiver never reach this caller.
            mRemote.transact(SocketServiceCallbackStub.TRANSACTION_onMessage, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
            // Returns the parcel to the pool even if transact throws.
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return mRemote;
    }
}
