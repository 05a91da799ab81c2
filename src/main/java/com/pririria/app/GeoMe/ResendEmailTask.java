package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/** The Class ResendEmailTask. */
final class ResendEmailTask implements Runnable {
    
    /** The holder. */
    final VerifyEmailCallback holder;

    /**
     * Instantiates a new resend email task.
     *
     * @param holder the holder
     */
    ResendEmailTask(VerifyEmailCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // progressDialog must be non-null here. The success message's click listener receives this
        // task.
        holder.activity.progressDialog.dismiss();
        DialogUtil.showMessage(holder.activity, holder.activity.getString(R.string.ResendEmail_Succeed), new ResendEmailFinishClickListener(
                this));
    }
}
