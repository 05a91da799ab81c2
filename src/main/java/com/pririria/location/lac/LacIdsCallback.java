/*
 * Stores the cell map under the entry index and the engine's current lac, then runs processPending
 * for that index. lac is read when the answer arrives, not when the request was made.
 */
package com.pririria.location.lac;

import java.util.HashMap;

/**
 * Keeps an area's answer for the entry, then looks up the cell the phone is in.
 */
final class LacIdsCallback {
    private final PushEngine engine;
    private final int index;

    LacIdsCallback(PushEngine engine, int index) {
        this.engine = engine;
        this.index = index;
    }

    final void onCells(HashMap cells) {
        engine.cacheResult(index, engine.lac, cells);
        engine.processPending(index);
    }
}
