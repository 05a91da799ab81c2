/*
 * Handles the outcome of uploading settings data. Success records the sync time, saves it with the
 * connect counts and posts a success task. Failure requests logout and posts an error task. Cancel
 * posts the failed-upload task.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ActionCallback;
import com.pririria.app.GeoMe.util.PrefsStore;

/**
 * 雲端共享位移資料中繼資料時對結果的處理。
 *
 */
final class SettingsCallback implements ActionCallback {
    final Settings settings;

    /**
     * 建構子
     *
     * @param settings 設定
     */
    SettingsCallback(Settings settings) {
        this.settings = settings;
    }

    /**
     * 雲端共享位移資料中繼資料進行上傳動作成功時更新使用者介面的處理。
     */
    @Override
    public final void onOk() {
        // The time is set before saving, so the stored value is this success time.
        settings.lastSyncTime = System.currentTimeMillis();
        PrefsStore.saveConnectCounts(settings, settings.googleConnectCount,
                settings.liveConnectCount, settings.lastSyncTime);
        settings.handler.post(new UploadSucceedTask(this));
    }

    /**
     * 雲端共享位移資料中繼資料進行上傳動作失敗時登出並更新使用者介面的處理。
     */
    @Override
    public final void onFail() {
        GMRequestService.requestLogout(settings);
        settings.handler.post(new LogoutErrorTask(this));
    }

    /**
     * 雲端共享位移資料中繼資料進行上傳動作被取消時對使用者介面的更新處理。
     */
    @Override
    public final void onCancel() {
        settings.handler.post(new UploadFailedTask(this));
    }
}
