/*
 * Client-side Binder proxy for IGMPushService. Each call packs the interface token and the
 * callback's binder into a pooled Parcel and sends it over the remote IBinder with a transaction
 * code from GMPushServiceStub. It then rethrows any exception the service wrote into the reply.
 */
package com.pririria.app.GeoMe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class GMPushServiceProxy implements IGMPushService {
    private IBinder remote;
    
    GMPushServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
    
    @Override
    public final void registerCallback(RemoteCallbackService cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try {
            // The interface token and transaction codes must match the receiving stub, or the call
            // is rejected or routed wrongly.
            _data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushService");
            // A null callback is written as a null binder rather than skipped.
            _data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
            this.remote.transact(GMPushServiceStub.TRANSACTION_RC_register, _data, _reply, 0);
            // Flags 0 make transact wait for the reply; readException then throws if the service
            // reported a failure.
            _reply.readException();
        } finally {
            // Both parcels are recycled in finally so they go back to the pool even when transact
            // or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public final void unregisterCallback(RemoteCallbackService cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try {
            // Same layout as registerCallback; only the transaction code differs.
            _data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushService");
            _data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
            this.remote.transact(GMPushServiceStub.TRANSACTION_RC_unregister, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
