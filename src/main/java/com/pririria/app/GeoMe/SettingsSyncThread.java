/*
 * Background thread that exports the phone book JSON and uploads it with the stored token,
 * reporting the result to a SettingsCallback.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.AddRefItemRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

/**
 * 同步向伺服器端儲存資料的動作執行緒。
 *
 */
final class SettingsSyncThread extends Thread {
    private Settings settings;

    /**
     * 建構子
     *
     * @param settings 設定
     */
    SettingsSyncThread(Settings settings) {
        this.settings = settings;
    }

    /**
     * 取得設定的中繼資料資訊後進行同步上傳。
     */
    @Override
    public final void run() {
        String json = MyApp.phoneBookJson(settings); // 匯出要同步的設定內容
        AddRefItemRequest action = new AddRefItemRequest(
                new SettingsCallback(settings), PrefsStore.getToken(settings), json);
        // Calling run directly keeps the request on this thread instead of starting another one.
        action.run();
    }
}
