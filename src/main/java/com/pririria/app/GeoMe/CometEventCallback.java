package com.pririria.app.GeoMe;

/**
 * 回呼處理事件。
 *
 */
final class CometEventCallback implements com.pririria.location.lac.StringCallback {
    private GMCometService service;

    /**
     * 建構子
     *
     * @param service Comet 背景服務
     */
    CometEventCallback(GMCometService service) {
        this.service = service;
    }

    /**
     * 收到的回呼內容。
     *
     * @param response 對應的內容
     */
    @Override
    public final void onResponse(String response) {
        // Forwards the response unchanged; this callback does no parsing itself.
        GMRequestService.triggerEvent(service, response);
    }
}
