package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/** The Class UploadFailedTask. */
final class UploadFailedTask implements Runnable {
    
    /** The holder. */
    private SettingsCallback holder;

    /**
     * Instantiates a new upload failed task.
     *
     * @param holder the holder
     */
    UploadFailedTask(SettingsCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // progressDialog must be non-null here, since it is not checked. No click listener is
        // passed.
        holder.settings.progressDialog.dismiss();
        DialogUtil.showMessage(holder.settings, holder.settings.getString(R.string.Settings_UploadFailed), null);
    }
}
