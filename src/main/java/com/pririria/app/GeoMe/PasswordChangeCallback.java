/*
 * Receives the result of a change-password request. On success it posts the password-changed
 * dialog. On error it posts removal of the progress dialog and shows a message chosen by the error
 * code.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ProfileCallback;

/**
 * 修改密碼呼叫結果回應。
 *
 */
final class PasswordChangeCallback implements ProfileCallback {
    final ChangePassword activity;

    /**
     * 建構子
     *
     * @param activity 修改密碼
     */
    PasswordChangeCallback(ChangePassword activity) {
        this.activity = activity;
    }

    /**
     * 通知使用者已更新成功。
     */
    @Override
    public final void onSuccess() {
        activity.handler.post(new ShowPasswordChangedRunnable(this));
    }

    /**
     * 依照錯誤型態顯示對應的錯誤訊息。
     *
     * @param error 錯誤型態
     */
    @Override
    public final void onError(int error) {
        // The dismissal is posted and runs later on the handler thread, while showError below is
        // called at once.
        activity.handler.post(new DismissProgressRunnable(this));

        // Example: error -4 shows Verify_OldPasswordIncorrect, and an unlisted code such as -5
        // falls through to Error_Default.
        switch (error) {
        case -255:
            activity.showError(activity.getString(R.string.Error_255));
            break;

        case -999:
            activity.showError(activity.getString(R.string.Error_999));
            break;

        case -2:
            activity.showError(activity.getString(R.string.Error_Logout));
            break;

        case -3:
            activity.showError(activity.getString(R.string.Verify_PasswordSyntaxError));
            break;

        case -4:
            activity.showError(activity.getString(R.string.Verify_OldPasswordIncorrect));
            break;

        default:
            activity.showError(activity.getString(R.string.Error_Default));
            break;
        }
    }
}
