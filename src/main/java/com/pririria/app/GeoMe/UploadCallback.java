/*
 * Receives an upload's result for Main and posts the matching runnable to Main's handler. On
 * success it saves the current time as uploadCountTs in the WWSetting preferences and shows the
 * success message. On failure it requests a logout and shows a logout error. On cancel it shows an
 * upload failure.
 */
package com.pririria.app.GeoMe;

import android.content.Context;

import com.pririria.app.GeoMe.api.ActionCallback;

final class UploadCallback implements ActionCallback {
    final Main activity;
    
    UploadCallback(Main mainActivity) {
        super();
        this.activity = mainActivity;
    }
    
    @Override
    public final void onOk() {
        long now = System.currentTimeMillis();
        // commit() writes synchronously before the success message is posted.
        this.activity.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putLong("uploadCountTs", now).commit();
        this.activity.handler.post(new ShowUploadSucceedRunnable(this));
    }
    
    @Override
    public final void onFail() {
        GMRequestService.requestLogout(this.activity);
        this.activity.handler.post(new ShowLogoutErrorRunnable(this));
    }
    
    @Override
    public final void onCancel() {
        this.activity.handler.post(new ShowUploadFailedRunnable(this));
    }
}
