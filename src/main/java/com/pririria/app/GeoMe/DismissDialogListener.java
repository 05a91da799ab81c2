/*
 * View click listener that dismisses the AlertDialog given at construction whenever the view it is
 * attached to is clicked.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    private Main activity;
    private final AlertDialog dialog;
    
    DismissDialogListener(Main activity, AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
