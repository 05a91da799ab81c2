/*
 * An immutable bundle of four endpoint addresses and one StringCallback. PushEngine keeps these in
 * entries, and a scheduled request runs only while its query is still there.
 */
package com.pririria.location.lac;

/**
 * One client of the engine: where each of its requests goes, and the callback that takes the push
 * messages they find (a push_ci-shaped list).
 */
public final class CellQuery {
    /** The area query: which cells of a location area hold push messages for the user now. */
    final String lacUrl;
    /** The push messages left at a cell. */
    final String ciUrl;
    /** Whether the service knows where a Wi-Fi access point is. */
    final String apUrl;
    /** The push messages left where an access point is. */
    final String macUrl;
    /**
     * LacRequestCallback.onTaskEnd calls this with the raw response text, only when the answer's
     * ret array is non-empty.
     */
    final StringCallback callback;

    public CellQuery(String lacUrl, String ciUrl, String apUrl, String macUrl, StringCallback callback) {
        this.lacUrl = lacUrl;
        this.ciUrl = ciUrl;
        this.apUrl = apUrl;
        this.macUrl = macUrl;
        this.callback = callback;
    }
}
