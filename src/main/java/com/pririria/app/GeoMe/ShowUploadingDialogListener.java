/*
 * Dialog button handler that shows an uploading progress dialog on Main, stores it in Main's
 * progressDialog field and then starts UploadPhoneBookThread.
 */
package com.pririria.app.GeoMe;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ShowUploadingDialogListener implements DialogInterface.OnClickListener {
    final Main activity;
    
    ShowUploadingDialogListener(Main mainActivity) {
        super();
        this.activity = mainActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The field is assigned before the thread starts, so code run by that thread already sees
        // the dialog.
        this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.Hint_Uploading), this.activity.getString(R.string.Hint_Wait));
        new UploadPhoneBookThread(this).start();
    }
}
