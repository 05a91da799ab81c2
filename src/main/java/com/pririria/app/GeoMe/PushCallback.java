/*
 * Callback handed to the push service. New messages and contact status changes both post Main's
 * refreshTask, while delivery and read events are ignored. stop opens Login and finishes Main.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;
import android.os.IBinder;

final class PushCallback implements RemoteCallbackService {
    private Main activity;
    
    PushCallback(Main mainActivity) {
        super();
        this.activity = mainActivity;
    }
    
    @Override
    public final IBinder asBinder() {
        // Returns the binder that PushServiceConnection stored on Main when the service connected.
        return this.activity.serviceBinder;
    }
    
    @Override
    public final void onDelivered(String contactId, String mid) {
    }
    
    @Override
    public final void onRead(String contactId, String mid) {
    }
    
    @Override
    public final void onMessageReceived(String messageJson)
    {
    	// Posting to Main's handler moves the refresh onto that handler's thread, whichever thread
    	// delivered the event.
    	this.activity.handler.post(this.activity.refreshTask);
    }
    
    @Override
    public final void onStatusChanged(String contactId) {
        this.activity.handler.post(this.activity.refreshTask);
    }
    
    @Override
    public final void stop() {
        Intent intent = new Intent(this.activity, Login.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
