/*
 * Client-side Binder proxy for the push service callback interface. Each method writes the
 * interface token and then its arguments into a pooled Parcel. It sends them to the remote binder
 * as a one-way transaction, with a fixed code per method from 1 to 5 in declaration order. Parcels
 * are read by position, so the receiving side has to read the token and strings in the same order.
 */
package com.pririria.app.GeoMe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PushCallbackProxy implements RemoteCallbackService {
	private IBinder remote;
	
	PushCallbackProxy(IBinder binder) {
		remote = binder;
	}
	
	public final IBinder asBinder() {
		return remote;
	}
	
	public final void onMessageReceived(String messageJson) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			// The interface token lets the receiver check that the call targets the same interface
			// descriptor.
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(messageJson);
			// With FLAG_ONEWAY, transact returns without waiting for the remote call, so no reply
			// parcel is passed.
			remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			// Recycling in finally returns the Parcel to the pool even when transact throws.
			data.recycle();
		}
	}
	
	public final void onDelivered(String contactId, String mid) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(contactId);
			data.writeString(mid);
			remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}
	
	public final void onRead(String contactId, String mid) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(contactId);
			data.writeString(mid);
			remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
		}finally {
			data.recycle();
		}
	}
	
	public final void onStatusChanged(String contactId) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(contactId);
			remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
		}finally {
			data.recycle();
		}
	}
	
	public final void stop() throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
		}finally {
			data.recycle();
		}
	}
}
