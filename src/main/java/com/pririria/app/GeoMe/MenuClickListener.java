package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.contact.Contact;

/**
 * 主聯絡人列表點選選單時對指定動作的處理。
 *
 */
final class MenuClickListener implements DialogInterface.OnClickListener {
    private final Contact contact;
    private LongClickListener listener;

    /**
     * 建構子
     *
     * @param listener 長按事件接收者
     * @param contact 指定的聯絡人物件
     */
    MenuClickListener(LongClickListener listener, Contact contact) {
        this.listener = listener;
        this.contact = contact;
    }

    /**
     * 點選選單時所對應的處理。
     *
     * @param dialog 顯示的對話盒
     * @param which 指定動作的索引值
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Indexes follow the menu item order: 0 toggles the pin, 1 leaves the chatroom or deletes
        // the contact, 2 renames the group or shows the contact's detail.
        switch (which) {
        case 0: // pin or unpin
            // The refresh is posted rather than run here, so the list redraws after this click
            // returns.
            contact.pinned = !contact.pinned;
            listener.main.handler.post(listener.main.refreshTask);
            break;

        case 1: // leave chatroom or delete contact
            if (contact.group) {
                // Groups leave the chatroom at once, with no confirmation dialog.
                GMRequestService.leaveChatroom(listener.main, contact.contactId, contact.host);
            } else {
                Main.deleteContact(listener.main, contact);
            }
            break;

        case 2: // rename group or show contact detail
            if (contact.group) {
                Main.showRenameDialog(listener.main, contact);
            } else {
                Main.showContactOptions(listener.main, contact);
            }
            break;
        }

        // Runs for every index, including unmatched ones.
        dialog.dismiss();
    }
}
