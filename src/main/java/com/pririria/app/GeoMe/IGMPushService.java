package com.pririria.app.GeoMe;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * {@link GMPushService} 發佈與 client 溝通的 AIDL 函式。
 *
 */
public interface IGMPushService extends IInterface
{
    /**
     * 註冊 {@link RemoteCallbackService} 物件。
     * 
     * @param callback {@link RemoteCallbackService} 實體物件。
     * @throws RemoteException
     */
    public void registerCallback(RemoteCallbackService callback) throws RemoteException;

    /**
     * 取消註冊 {@link RemoteCallbackService} 物件。
     * 
     * @param callback {@link RemoteCallbackService} 實體物件。
     * @throws RemoteException
     */
    public void unregisterCallback(RemoteCallbackService callback) throws RemoteException;
}
