/*
 * Shows the Error_999 string as a short toast on the presenter's activity held by a SyncCallback.
 * It runs when posted to a handler.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 錯誤 999 的提示執行緒。
 *
 */
final class ErrorToastRunnable implements Runnable {
    private SyncCallback owner;

    /**
     * 建構子
     */
    ErrorToastRunnable(SyncCallback owner) {
        this.owner = owner;
    }

    /**
     * 對於錯誤 999 的處理。
     */
    @Override
    public final void run() {
        Toast.makeText(
                owner.presenter.activity, owner.presenter.activity.getString(R.string.Error_999),
                Toast.LENGTH_SHORT).show();
    }
}
