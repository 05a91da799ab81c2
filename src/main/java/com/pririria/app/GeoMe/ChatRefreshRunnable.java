package com.pririria.app.GeoMe;

/**
 * 更新聯絡人資料列表處理執行緒。
 *
 */
final class ChatRefreshRunnable implements Runnable {
    private ChatServiceCallback owner;

    /**
     * 建構子
     *
     * @param owner 更新聯絡人資料列表的狀態擁有者
     */
    ChatRefreshRunnable(ChatServiceCallback owner) {
        this.owner = owner;
    }

    /**
     * 更新聯絡人資料列表。
     */
    @Override
    public final void run() {
        // Wraps refreshContacts so it can be posted to a handler.
        owner.activity.refreshContacts();
    }
}
