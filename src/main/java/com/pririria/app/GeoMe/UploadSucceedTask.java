package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/** The Class UploadSucceedTask. */
final class UploadSucceedTask implements Runnable {
    
    /** The holder. */
    final SettingsCallback holder;

    /**
     * Instantiates a new upload succeed task.
     *
     * @param holder the holder
     */
    UploadSucceedTask(SettingsCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.settings.progressDialog.dismiss();
        // Refreshes the shown upload status and last sync time before the success message appears.
        holder.settings.setTimeText(holder.settings.uploadContactStatus, holder.settings.lastSyncTime);
        DialogUtil.showMessage(holder.settings, holder.settings.getString(R.string.Settings_UploadSucceed),
                new OpenRecommendationClickListener(this));
    }
}
