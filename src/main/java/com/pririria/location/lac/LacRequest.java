/*
 * Posts one access point's mac. When the answer has err 0, it tells the LacResultCallback that the
 * service places that mac; any other answer is dropped.
 */
package com.pririria.location.lac;

/**
 * Asks whether the service knows where a Wi-Fi access point is; one it does not know gets no
 * callback.
 */
final class LacRequest extends PostRequest {
    private final LacResultCallback callback;
    private final String mac;

    LacRequest(LacResultCallback callback, String url, String mac) {
        super(url, "mac", mac);
        this.callback = callback;
        this.mac = mac;
    }

    @Override
    protected final void onResponse(String content) {
        if (answer(content) != null)
            callback.onPlaced(mac);
    }
}
