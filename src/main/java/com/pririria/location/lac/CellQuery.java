package com.pririria.location.lac;

/**
 * One client of the engine: where each of its requests goes, and the callback that takes the push
 * messages they find (a push_ci-shaped list).
 */
public final class CellQuery {
    /** The area query: which cells of a location area hold push messages for the user now. */
    final String url;
    /** The push messages left at a cell. */
    final String mac;
    /** Whether the service knows where a Wi-Fi access point is. */
    final String lac;
    /** The push messages left where an access point is. */
    final String cellId;
    final StringCallback callback;

    public CellQuery(String url, String mac, String lac, String cellId, StringCallback callback) {
        this.url = url;
        this.mac = mac;
        this.lac = lac;
        this.cellId = cellId;
        this.callback = callback;
    }
}
