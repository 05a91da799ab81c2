/*
 * Shows a progress dialog on the change-password screen, titled Hint_Verifying, with the Hint_Wait
 * message.
 */
package com.pririria.app.GeoMe;

import android.app.ProgressDialog;

/**
 * 顯示處理中的對話盒通知更新執行緒。
 *
 */
final class ShowVerifyingDialogRunnable implements Runnable {
    private ChangePassword activity;

    /**
     * 建構子
     *
     * @param activity 修改密碼
     */
    ShowVerifyingDialogRunnable(ChangePassword activity) {
        this.activity = activity;
    }

    /**
     * 顯示處理中的對話盒。
     */
    @Override
    public final void run() {
        // The dialog is kept in progressDialog so that ShowPasswordErrorRunnable can dismiss it
        // later.
        activity.progressDialog = ProgressDialog.show(
                activity,
                activity.getString(R.string.Hint_Verifying),
                activity.getString(R.string.Hint_Wait));
    }
}
