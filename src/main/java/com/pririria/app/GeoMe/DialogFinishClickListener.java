package com.pririria.app.GeoMe;

import android.content.DialogInterface;

/**
 * 按螢幕上的 [確定] 鈕時結果的處理。
 *
 */
final class DialogFinishClickListener implements DialogInterface.OnClickListener {
    private ShowPasswordChangedRunnable task;

    /**
     * 建構子
     *
     * @param task 完成更新動作實體物件
     */
    DialogFinishClickListener(ShowPasswordChangedRunnable task) {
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
        // Finishes the holder's activity whichever button index arrives; the dialog is not
        // dismissed here.
        task.holder.activity.finish();
    }
}
