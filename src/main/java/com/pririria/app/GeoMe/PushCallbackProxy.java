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
	
	public final void sendMessage(String id) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(id);
			remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}
	
	public final void sendMessageTo(String receiver, String messageId) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(receiver);
			data.writeString(messageId);
			remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}
	
	public final void cancelMessageTo(String receiver, String messageId) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(receiver);
			data.writeString(messageId);
			remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
		}finally {
			data.recycle();
		}
	}
	
	public final void cancelMessage(String messageId) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.pririria.app.GeoMe.IGMPushServiceCallback");
			data.writeString(messageId);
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
