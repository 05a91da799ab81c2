package com.pririria.app.GeoMe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * {@link GMPushService} 發佈與 client 溝通的 AIDL Stub 函式。
 *
 */
public abstract class GMPushServiceStub extends Binder implements IGMPushService {
    /**
     * The interface token that enforceInterface checks and INTERFACE_TRANSACTION returns; the
     * calling side must use the same string.
     */
    private static final String DESCRIPTOR = "com.pririria.app.GeoMe.IGMPushService";

    /**
     * 建構子。
     */
    public GMPushServiceStub() {
        // Lets queryLocalInterface return this object, so callers in the same process skip the
        // proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * 靜態方法取得 {@link GMPushServiceStub} 的介面。
     *
     * @param binder 要轉換的 binder 物件
     * @return {@link IGMPushService} 物件實體
     */
    public static IGMPushService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        IInterface in = binder.queryLocalInterface(DESCRIPTOR);
        if ((in != null) && (in instanceof IGMPushService)) {
            return (IGMPushService) in;
        }

        // Callers in other processes get a proxy that sends each call through the binder.
        return new GMPushServiceProxy(binder);
    }

    /**
     * 取得此 {@link GMPushService} binder 物件實體。
     *
     * @return {@link GMPushService} 的 binder 物件實體
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * 執行命令傳遞。依據 code 執行指定的指令，處理 {@link #INTERFACE_TRANSACTION}、
     * {@link #TRANSACTION_RC_register} 與 {@link #TRANSACTION_RC_unregister}，其餘交由父類別處理。
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION:
        {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_RC_register:
        {
            // Rejects parcels whose interface token differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            RemoteCallbackService callback;
            callback = RemoteCallbackServiceStub.asInterface(data.readStrongBinder());
            this.registerCallback(callback);
            // Written so the caller's reply reading finds no exception.
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_RC_unregister:
        {
            data.enforceInterface(DESCRIPTOR);
            RemoteCallbackService callback;
            callback = RemoteCallbackServiceStub.asInterface(data.readStrongBinder());
            this.unregisterCallback(callback);
            reply.writeNoException();
            return true;
        }
        }

        // Unmatched codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Stub binder 物件的 codes。 值為 {@link IBinder#FIRST_CALL_TRANSACTION} 至
     * {@link IBinder#LAST_CALL_TRANSACTION} 間的會隨著函式數增加逐次累增的值。
     */
    /**
     * 註冊 callback PushService。
     */
    static final int TRANSACTION_RC_register = (IBinder.FIRST_CALL_TRANSACTION);
    /**
     * 取消註冊 callback PushService。
     */
    static final int TRANSACTION_RC_unregister = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
