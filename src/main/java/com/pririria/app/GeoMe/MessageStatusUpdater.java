/*
 * Scans the chat activity's message map. Each message with id at most maxMid and status 2 becomes
 * status 4 with a matching icon, and then the adapter is notified.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

/**
 * 當對方確認已收訊息時對於訊息狀態的更新處理。
 *
 */
final class MessageStatusUpdater implements Runnable {
    private ChatServiceCallback owner;
    private final long maxMid;

    /**
     * 建構子
     *
     * @param owner 更新狀態的擁有者
     * @param maxMid 要更新的訊息編號
     */
    MessageStatusUpdater(ChatServiceCallback owner, long maxMid) {
        this.owner = owner;
        this.maxMid = maxMid;
    }

    /**
     * 當對方確認已收訊息時對於訊息狀態的更新處理。
     */
    @Override
    public final void run() {
        for (HashMap<String, Object> map : owner.activity.messageMap.values()) {
            long mid = (Long) map.get("mid");

            if (mid <= maxMid) {
                // Only status 2 moves to 4 and other statuses are left alone, so running again
                // with the same maxMid changes nothing.
                if ((Integer) map.get("msgStatus") == 2) {
                    map.put("msgStatus", 4);
                    map.put("status", ChatActivity.messageStatusIcon(4));
                }
            }
        }

        // 通知資料集內容有改變。
        owner.activity.messageAdapter.notifyDataSetChanged();
    }
}
