/*
 * completedKeys and pendingKeys hold one map per entry index, and both must exist for the index
 * before onPlaced runs. A mac already completed in this scan is ignored, so a repeated answer adds
 * no pending work.
 */
package com.pririria.location.lac;

import java.util.HashMap;

/**
 * An access point the service places, the first time in a scan: its push messages are to be
 * fetched, and the engine walks its channels.
 */
final class LacResultCallback {
    private final PushEngine engine;
    private final int index;

    LacResultCallback(PushEngine engine, int index) {
        this.engine = engine;
        this.index = index;
    }

    final void onPlaced(String mac) {
        HashMap completed = (HashMap) engine.completedKeys.get(index);
        if (completed.get(mac) == null) {
            completed.put(mac, Boolean.TRUE);
            ((HashMap) engine.pendingKeys.get(index)).put(mac, Boolean.TRUE);
            engine.onChannelReady(index);
        }
    }
}
