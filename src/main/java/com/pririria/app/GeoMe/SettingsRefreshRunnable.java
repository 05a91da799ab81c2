/*
 * Writes the Google and Live connect counts into their status views on the settings screen through
 * setCountText. It runs on whatever thread it is posted to.
 */
package com.pririria.app.GeoMe;

/**
 * 更新設定畫面內容執行緒。
 *
 */
final class SettingsRefreshRunnable implements Runnable {
    private Settings settings;

    /**
     * 建構子
     *
     * @param settings 設定
     */
    SettingsRefreshRunnable(Settings settings) {
        this.settings = settings;
    }

    /**
     * 更新設定畫面內容。
     */
    @Override
    public final void run() {
        settings.setCountText(settings.linkGoogleContactStatus, settings.googleConnectCount);
        settings.setCountText(settings.linkLiveContactStatus, settings.liveConnectCount);
    }
}
