/*
 * Connects Main to the push service. On connect it stores the raw binder and its IGMPushService
 * wrapper on Main, then registers Main's pushCallback. On disconnect it clears only pushService
 * and leaves serviceBinder set.
 */
package com.pririria.app.GeoMe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class PushServiceConnection implements ServiceConnection {
    private Main activity;
    
    PushServiceConnection(Main main) {
        super();
        this.activity = main;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.serviceBinder = service;
        this.activity.pushService = GMPushServiceStub.asInterface(service);
        
        try {
            this.activity.pushService.registerCallback(this.activity.pushCallback);
        } catch(RemoteException ex) {
            // A RemoteException is only logged, so Main carries on without a registered callback.
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.pushService = null;
    }
}
