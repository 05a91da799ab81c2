package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Save action for the name dialog: reads the typed text, applies it to the title and closes the
 * dialog.
 */
final class SaveNameClickListener implements View.OnClickListener {
    private Main activity;
    private final View view;
    private final AlertDialog dialog;
    
    SaveNameClickListener(Main mainActivity, View view, AlertDialog dialog) {
        super();
        this.activity = mainActivity;
        this.view = view;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        EditText dialogEdtitext = (EditText)this.view.findViewById(R.id.dialogEdtitext);
        // dialogText is set before refreshTitle runs, and the view is updated directly as well.
        this.activity.dialogText = dialogEdtitext.getText().toString();
        
        this.activity.titleView.setText(this.activity.dialogText);
        this.activity.refreshTitle();
        this.dialog.dismiss();
    }
}
