/*
 * Posts the mac to a fixed pushmgr endpoint. A macs array from an err-0 answer goes to the
 * MacsCallback; an answer without that array makes no call.
 */
package com.pririria.location.lac;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks which access points the service places with this one (within 100 m of it).
 */
final class MacToLacRequest extends PostRequest {
    private final MacsCallback callback;

    MacToLacRequest(MacsCallback callback, String mac) {
        super("https://api.service.example/pushmgr/ap_macs", "mac", mac);
        this.callback = callback;
    }

    @Override
    protected final void onResponse(String content) {
        JSONObject answer = answer(content);
        JSONArray macs = answer == null ? null : answer.optJSONArray("macs");
        if (macs != null)
            callback.onMacs(macs);
    }
}
