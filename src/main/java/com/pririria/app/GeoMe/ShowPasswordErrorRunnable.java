/*
 * Closes any progress dialog on the change-password screen and updates the error line. A message
 * sets the text and shows the icon; null clears the text and hides the icon.
 */
package com.pririria.app.GeoMe;

import android.view.View;

/**
 * 顯示密碼不符規範的錯誤處理執行緒。
 *
 */
final class ShowPasswordErrorRunnable implements Runnable {
    private ChangePassword activity;
    private final String message;

    /**
     * 建構子
     *
     * @param activity 修改密碼
     * @param message 錯誤訊息字串
     */
    ShowPasswordErrorRunnable(ChangePassword activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * 密碼不符規範的錯誤處理。
     */
    @Override
    public final void run() {
        // This check covers the case where no progress dialog was ever created.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        if (message != null) {
            activity.errorText.setText(message);
            activity.errorIcon.setVisibility(View.VISIBLE);
        } else {
            activity.errorText.setText("");
            // INVISIBLE keeps the icon's space in the layout.
            activity.errorIcon.setVisibility(View.INVISIBLE);
        }
    }
}
