/*
 * Server side of the socket service's binder protocol. onTransact checks the interface token and
 * reads each call's arguments in the order the caller wrote them. It then calls the matching
 * SocketServiceApi method and writes "no exception", plus any boolean result as 1 or 0.
 * SocketServiceImpl supplies the methods. Codes 1 to 8 are handled here, and any other code goes
 * to Binder's default handling.
 */
package com.pririria.app.GeoMe.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SocketServiceStub extends Binder implements SocketServiceApi
{
    /**
     * Transaction codes must match the numbers the calling side uses; codes 2, 4 and 5 are handled
     * below as literals.
     */
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_sendFile = 3;
    static final int TRANSACTION_connectTo = 6;
    static final int TRANSACTION_requestHole = 7;
    static final int TRANSACTION_answerHole = 8;

    public SocketServiceStub()
    {
        // Lets a same-process caller get this object from queryLocalInterface instead of going
        // through a proxy.
        attachInterface(this, SocketServiceApi.DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // 透過 switch case 叫用對應的方法
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(SocketServiceApi.DESCRIPTOR);
                return true;
            }

            case TRANSACTION_registerCallback:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                // The callback arrives as a binder; a null binder leaves _arg0_ null.
                final android.os.IBinder _arg0 = data.readStrongBinder();
                SocketServiceCallback _arg0_ = null;
                if (null != _arg0)
                {
                    // In the same process this returns the caller's own SocketServiceCallbackStub;
                    // across processes it returns null and the binder is wrapped in a proxy.
                    final IInterface iin = (IInterface) _arg0.queryLocalInterface(SocketServiceCallback.DESCRIPTOR);
                    if (null != iin && iin instanceof SocketServiceCallback)
                    {
                        _arg0_ = (SocketServiceCallback) iin;
                    }
                    else
                    {
                        _arg0_ = new SocketServiceCallbackProxy(_arg0);
                    }
                }
                // Every synchronous call must write a reply header, even with no result, so the
                // caller's readException succeeds.
                reply.writeNoException();
                return true;
            }

            // 沒有參數的呼叫，不做任何事
            case 2:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                reply.writeNoException();
                return true;
            }

            // 讀取兩個字串後固定回傳 false
            case 4:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                data.readString();
                data.readString();
                reply.writeNoException();
                // The int 0 is what the caller reads back as false.
                reply.writeInt(0);
                return true;
            }

            // 讀取兩個字串後固定回傳 false
            case 5:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                data.readString();
                data.readString();
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }

            case TRANSACTION_requestHole:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                // Read order is string, int, string, matching requestHole's parameters; a caller
                // writing them in another order gets misread values.
                final String _arg0 = data.readString();
                final int _arg1 = data.readInt();
                final String _arg2 = data.readString();
                // Can hold this binder thread for up to 40 seconds: 10 for the direct reply wait
                // plus 30 for the relay handshake.
                this.requestHole(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_answerHole:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                final String _arg0 = data.readString();
                final String _arg1 = data.readString();
                this.answerHole(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_connectTo:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                final String _arg0 = data.readString();
                final String _arg1 = data.readString();
                final int _arg2 = data.readInt();
                final boolean _result = this.connectTo(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // Booleans travel as an int: 1 for true and 0 for false.
                reply.writeInt((_result ? 1 : 0));
                return true;
            }

            case TRANSACTION_sendFile:
            {
                data.enforceInterface(SocketServiceApi.DESCRIPTOR);
                final String _arg0 = data.readString();
                final String _arg1 = data.readString();
                // May block for up to 10 seconds when no live connection exists and the service
                // invites the peer.
                final boolean _result = this.sendFile(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }

        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder()
    {
        // A local binder is its own IBinder.
        return this;
    }

}
