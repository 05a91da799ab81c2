/*
 * Receiving side of the callback interface that a client extends to implement onMessage.
 * Registering under DESCRIPTOR lets SocketServiceStub's queryLocalInterface find the object
 * directly in the same process, and proxies are used only across processes.
 */
package com.pririria.app.GeoMe.socket;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

// 回呼介面的 Binder 端，依交易代碼把呼叫分派到 onMessage。
public abstract class SocketServiceCallbackStub extends Binder implements SocketServiceCallback
{
    static final int TRANSACTION_onMessage = 1;

    public SocketServiceCallbackStub()
    {
        // After this, queryLocalInterface(DESCRIPTOR) on this binder returns the object itself.
        attachInterface(this, DESCRIPTOR);
    }

    // Stub Server side AKA implementation Side
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                // Answers the framework's interface query with the descriptor so a caller can
                // verify what it is bound to.
                reply.writeString(SocketServiceCallback.DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onMessage:
            {
                // Throws SecurityException if the caller wrote a different interface token.
                data.enforceInterface(SocketServiceCallback.DESCRIPTOR);
                final String _arg0 = data.readString();
                this.onMessage(_arg0);
                return true;
            }
        }
        // Codes not handled above go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
