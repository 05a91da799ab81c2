/*
 * A CellRequest whose form carries only the access point's mac.
 */
package com.pririria.location.lac;

/**
 * Fetches the push messages left where an access point is; it runs on the TaskScheduler.
 */
final class MacLacRequest extends CellRequest {
    MacLacRequest(String url, String mac) {
        super(url, PostRequest.form("mac", mac));
    }
}
