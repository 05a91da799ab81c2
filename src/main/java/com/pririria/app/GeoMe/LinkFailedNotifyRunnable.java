/*
 * Shows the Settings_LinkFailed message dialog on the settings screen, the same dialog that
 * LinkFailedAlertRunnable shows.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/**
 * 執行連結動作後顯示失敗訊息的提示執行緒。
 *
 */
final class LinkFailedNotifyRunnable implements Runnable {
    private Settings settings;

    /**
     * 建構子
     *
     * @param settings 設定
     */
    LinkFailedNotifyRunnable(Settings settings) {
        this.settings = settings;
    }

    /**
     * 顯示按連結鈕後連結失敗的對話盒。
     */
    @Override
    public final void run() {
        // The settings activity supplies both the dialog context and the text.
        DialogUtil.showMessage(settings, settings.getString(R.string.Settings_LinkFailed), null);
    }
}
