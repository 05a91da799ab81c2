/*
 * Shows the Error_999 string as a short toast on the main screen held by a DeleteContactCallback.
 * It runs when posted to a handler.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 錯誤 999 的提示執行緒。
 *
 */
final class Error999ToastRunnable implements Runnable {
    private DeleteContactCallback owner;

    /**
     * 建構子
     *
     * @param owner 執行緒的擁有者
     */
    Error999ToastRunnable(DeleteContactCallback owner) {
        this.owner = owner;
    }

    /**
     * 對於錯誤 999 的處理。
     */
    @Override
    public final void run() {
        Toast.makeText(
                owner.main, owner.main.getString(R.string.Error_999), Toast.LENGTH_SHORT).show();
    }
}
