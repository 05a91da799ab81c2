/*
 * Shows the Error_Logout string as a short toast on the presenter's activity. As a Runnable it is
 * posted to a handler from a sync callback.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 登出提示執行緒。
 *
 */
final class ContactLogoutToastRunnable implements Runnable {
    private SyncCallback owner;

    /**
     * 建構子
     */
    ContactLogoutToastRunnable(SyncCallback owner) {
        this.owner = owner;
    }

    /**
     * 通知目前的使用者是否已登出。
     */
    @Override
    public final void run() {
        Toast.makeText(owner.presenter.activity, owner.presenter.activity.getString(R.string.Error_Logout),
                       Toast.LENGTH_SHORT).show();
    }
}
