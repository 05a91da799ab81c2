/*
 * Shows a short toast on the presenter's activity saying a contact was added. The contact's name
 * is filled into the AddContact_AddSucceed string.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 新增聯絡人成功的提示執行緒。
 *
 */
final class AddContactSucceedToastRunnable implements Runnable {
    private SyncCallback owner;
    private final String name;

    /**
     * 建構子
     */
    AddContactSucceedToastRunnable(SyncCallback owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    /**
     * 通知新增一可顯示名稱的聯絡人成功。
     */
    @Override
    public final void run() {
        // The name is the format argument of the string resource.
        Toast.makeText(
                owner.presenter.activity, owner.presenter.activity.getString(R.string.AddContact_AddSucceed, name),
                Toast.LENGTH_SHORT).show();
    }
}
