/*
 * Shows the Error_Logout string as a short toast on the main screen held by a
 * DeleteContactCallback. It runs when posted to a handler.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 登出提示執行緒。
 *
 */
final class LogoutToastRunnable implements Runnable {
    private DeleteContactCallback owner;

    /**
     * 建構子
     *
     * @param owner 執行緒的擁有者
     */
    LogoutToastRunnable(DeleteContactCallback owner) {
        this.owner = owner;
    }

    /**
     * 通知目前的使用者是否已登出。
     */
    @Override
    public final void run() {
        Toast.makeText(owner.main, owner.main.getString(R.string.Error_Logout), Toast.LENGTH_SHORT).show();
    }
}
