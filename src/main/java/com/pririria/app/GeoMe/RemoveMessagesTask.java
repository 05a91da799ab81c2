/*
 * Drops messages the other side has read. Each map entry with id up to maxMid and status 2 or 4 is
 * set to status 5 and then removed from the map, and the adapter is notified.
 */
package com.pririria.app.GeoMe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 對方確認已讀時刪除已讀訊息的處理。
 *
 */
final class RemoveMessagesTask implements Runnable {
    private ChatServiceCallback owner;
    private final long maxMid;

    /**
     * 建構子
     *
     * @param owner 更新狀態的擁有者
     * @param maxMid 要刪除的訊息編號
     */
    RemoveMessagesTask(ChatServiceCallback owner, long maxMid) {
        this.owner = owner;
        this.maxMid = maxMid;
    }

    /**
     * 對方確認已讀時刪除已讀訊息的處理。
     */
    @Override
    public final void run() {
        // 判斷是否有要刪除的聊天訊息
        List<Long> mids = new ArrayList<Long>();
        for (HashMap<String, Object> map : owner.activity.messageMap.values()) {
            long mid = (Long) map.get("mid");
            if (mid <= maxMid) {
                int status = (Integer) map.get("msgStatus");
                if (status != 2 && status != 4) {
                    continue;
                }
                map.put("msgStatus", 5);
                map.put("status", ChatActivity.messageStatusIcon(5));
                mids.add(mid);
            }
        }

        // Removal waits until after the loop, because removing from the map while iterating its
        // values view would throw ConcurrentModificationException.
        for (long m : mids) {
            owner.activity.messageMap.remove(m);
        }

        // 通知資料集內容有改變。
        owner.activity.messageAdapter.notifyDataSetChanged();
    }
}
