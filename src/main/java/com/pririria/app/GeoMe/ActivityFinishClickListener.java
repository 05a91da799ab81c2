package com.pririria.app.GeoMe;

import android.content.DialogInterface;

/**
 * 按螢幕上的 [確定] 鈕時結果的處理。
 *
 */
final class ActivityFinishClickListener implements DialogInterface.OnClickListener {
    private LogoutErrorTask task;

    /**
     * 建構子
     *
     * @param task 處理登出錯誤的執行緒實體物件
     */
    ActivityFinishClickListener(LogoutErrorTask task) {
        this.task = task;
    }

    /**
     * 按螢幕上的 [確定] 鈕時進行結束此活動的動作。
     *
     * @param dialog 顯示的對話盒
     * @param which 物件的索引值
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Finishes the settings activity whichever button index arrives; the dialog is not
        // dismissed here.
        task.holder.settings.finish();
    }
}
