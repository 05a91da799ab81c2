/*
 * After a contact is deleted, shows a toast with the contact's display name on the main screen. It
 * then queues the main screen's refresh task.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

import com.pririria.app.GeoMe.contact.Contact;

/**
 * 刪除已成功的提示執行緒。
 *
 */
final class DeleteSucceedToastRunnable implements Runnable {
    private DeleteContactCallback owner;
    private final Contact contact;

    /**
     * 建構子
     *
     * @param owner 執行緒的擁有者
     * @param contact 聯絡人資料實體物件
     */
    DeleteSucceedToastRunnable(DeleteContactCallback owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    /**
     * 通知已刪除目前的聯絡人。
     */
    @Override
    public final void run() {
        Toast.makeText(
                owner.main, owner.main.getString(R.string.Function_DeleteSucceed, contact.getDisplayName()),
                Toast.LENGTH_SHORT).show();
        // Because the refresh is posted, it runs after this runnable returns, on the main
        // handler's thread.
        owner.main.handler.post(owner.main.refreshTask);
    }
}
