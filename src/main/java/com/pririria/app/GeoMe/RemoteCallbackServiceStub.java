/*
 * Binder side of the callback interface with descriptor
 * "com.pririria.app.GeoMe.IGMPushServiceCallback". Subclasses implement the callback methods, and
 * onTransact unpacks each incoming call and dispatches it. asInterface returns the local object
 * for an in-process binder and wraps any other binder in a PushCallbackProxy.
 */
package com.pririria.app.GeoMe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteCallbackServiceStub extends Binder implements
		RemoteCallbackService {
	public RemoteCallbackServiceStub() {
		// Attaching under the descriptor lets queryLocalInterface return this object to callers in
		// the same process.
		this.attachInterface(this,
			"com.pririria.app.GeoMe.IGMPushServiceCallback");
	}

	public static RemoteCallbackService asInterface(IBinder obj) {
		if (obj == null)
			return null;

		IInterface iin = obj
				.queryLocalInterface("com.pririria.app.GeoMe.IGMPushServiceCallback");

		// A null binder gives null, so callers must check the result.
		return (iin != null && iin instanceof RemoteCallbackService) ? (RemoteCallbackService) iin
				: new PushCallbackProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		String descriptor = "com.pririria.app.GeoMe.IGMPushServiceCallback";

		// Transaction codes 1 to 5 follow the order of the AIDL interface methods
		switch (code) {
			case INTERFACE_TRANSACTION :
				// The descriptor query is answered without enforceInterface, since it only reports
				// which interface this is.
				reply.writeString(descriptor);
				return true;

			case 1 :
				data.enforceInterface(descriptor);
				onMessageReceived(data.readString());
				return true;

			case 2 :
				data.enforceInterface(descriptor);
				// Both strings are read in the order the caller wrote them, first argument then
				// second.
				onDelivered(data.readString(), data.readString());
				return true;

			case 3 :
				data.enforceInterface(descriptor);
				onRead(data.readString(), data.readString());
				return true;

			case 4 :
				data.enforceInterface(descriptor);
				onStatusChanged(data.readString());
				return true;

			case 5 :
				data.enforceInterface(descriptor);
				stop();
				return true;
		}

		// Unknown codes go to Binder's default handling, which reports them as not handled.
		return super.onTransact(code, data, reply, flags);
	}
}
