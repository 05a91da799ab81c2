/*
 * Shows in a settings TextView when data was last uploaded. A time of zero shows the not-uploaded
 * text in grey. Otherwise a relative time is formatted into Settings_UploadTime in a second
 * colour.
 */
package com.pririria.app.GeoMe;

import android.text.format.DateUtils;
import android.widget.TextView;

/**
 * 上傳動作被啟動時畫面的更新執行緒。
 *
 */
final class UploadTimeRunnable implements Runnable {
    private Settings settings;
    /**
     * Epoch milliseconds; zero means nothing has been uploaded.
     */
    private final long uploadTime;
    private final TextView view;

    /**
     * 建構子
     *
     * @param settings 設定
     * @param uploadTime 上次共享位移資料的時間
     * @param view 顯示上次共享的時間段 textview 實體物件
     */
    UploadTimeRunnable(Settings settings, long uploadTime, TextView view) {
        this.settings = settings;
        this.uploadTime = uploadTime;
        this.view = view;
    }

    /**
     * 將上次共享的時間段顯示在螢幕上。
     */
    @Override
    public final void run() {
        if (uploadTime == 0) {
            view.setText(settings.getString(R.string.Settings_NonUpload));
            view.setTextColor(0xff858585);
        } else {
            long now = System.currentTimeMillis();
            String display;
            // 判斷上次共樣資料時與現在時間是否在同一天
            if (DateUtils.isToday(uploadTime)) {
                // A same-day upload shows a span rounded to whole minutes; an upload 5.5 minutes
                // before now reads as 5 minutes ago.
                CharSequence spanString = DateUtils.getRelativeTimeSpanString(uploadTime, now, DateUtils.MINUTE_IN_MILLIS);
                display = settings.getString(R.string.Settings_UploadTime, spanString);
            } else {
                // An older upload uses the context form with includeTime false, which shows the
                // date rather than an elapsed span.
                CharSequence spanString = DateUtils.getRelativeTimeSpanString(
                        settings.getApplicationContext(), uploadTime, false);
                display = settings.getString(R.string.Settings_UploadTime, spanString);
            }
            view.setText(display);
            view.setTextColor(0xff2E5D74);
        }
    }
}
