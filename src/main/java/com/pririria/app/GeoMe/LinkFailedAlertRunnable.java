/*
 * Shows a message dialog with the Settings_LinkFailed text on the settings screen when run.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/**
 * 無法進行連結提示執行緒。
 *
 */
final class LinkFailedAlertRunnable implements Runnable {
    /**
     * The settings screen is both the dialog's context and the source of the string.
     */
    private Settings settings;

    /**
     * 建構子
     *
     * @param settings 設定
     */
    LinkFailedAlertRunnable(Settings settings) {
        this.settings = settings;
    }

    /**
     * 顯示按連結鈕後無法進行連結的對話盒。
     */
    @Override
    public final void run() {
        DialogUtil.showMessage(settings, settings.getString(R.string.Settings_LinkFailed), null);
    }
}
