package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.push.PushListener;

/**
 * 收到伺服器端資料的回呼操作。
 *
 */
final class CometCallback implements PushListener {
    private GMCometService service;

    /**
     * Comet 背景服務
     *
     * @param service Comet 背景服務
     */
    CometCallback(GMCometService service) {
        this.service = service;
    }

    /**
     * 收到伺服器端資料的回呼。
     *
     * @param content 收到的內容字串
     */
    @Override
    public final void onContent(String content) {
        // The content is passed through unchanged.
        GMCometService.receiveComet(service, content);
    }

    /**
     * After a wait with no route, asks the service to fetch messages if the wait lasted over 300000 ms.
     *
     * @param waitedMs how long the wait lasted, in ms
     */
    @Override
    public final void onWaited(long waitedMs) {
        // Only values strictly above 300000 fetch messages; 300000 itself does nothing.
        if (waitedMs > 300000L) {
            GMRequestService.requestMessages(service);
        }
    }
}
