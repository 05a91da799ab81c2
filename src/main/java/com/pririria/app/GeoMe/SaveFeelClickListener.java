/*
 * Handles the save button of Main's custom status dialog; the text field is looked up in the
 * dialog's own view, not in Main's layout.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Save action for Main's custom status dialog: reads the typed text, shows and sends it, and closes the
 * dialog.
 */
final class SaveFeelClickListener implements View.OnClickListener {
    private Main activity;
    private final View view;
    private final AlertDialog dialog;
    
    SaveFeelClickListener(Main mainActivity, View view, AlertDialog dialog) {
        super();
        this.activity = mainActivity;
        this.view = view;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        // view is the layout of the dialog, given at construction.
        EditText dialogEdtitext = (EditText)this.view.findViewById(R.id.dialogEdtitext);
        // feelString is set before syncFeel runs, and the view is updated directly as well.
        this.activity.feelString = dialogEdtitext.getText().toString();
        
        this.activity.feelText.setText(this.activity.feelString);
        // syncFeel reads feelString, which is why the field is assigned first.
        this.activity.syncFeel();
        // Dismissed last, after the text has been read from its view.
        this.dialog.dismiss();
    }
}
