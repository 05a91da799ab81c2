package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/** The Class LogoutErrorTask. */
final class LogoutErrorTask implements Runnable {
    
    /** The holder. */
    final SettingsCallback holder;

    /**
     * Instantiates a new logout error task.
     *
     * @param holder the holder
     */
    LogoutErrorTask(SettingsCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // progressDialog must be non-null here, since it is not checked. The click listener
        // receives this task.
        holder.settings.progressDialog.dismiss();
        DialogUtil.showMessage(holder.settings, holder.settings.getString(R.string.Error_Logout), new ActivityFinishClickListener(
                this));
    }
}
