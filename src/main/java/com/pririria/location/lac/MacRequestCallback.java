/*
 * Only the engine and query reach the parent, so canRun and onTaskEnd behave exactly as they do
 * for cells.
 */
package com.pririria.location.lac;

/**
 * The callback of a scheduled access point request: as a cell request's.
 */
final class MacRequestCallback extends LacRequestCallback {
    MacRequestCallback(PushEngine engine, MacLacRequest task, CellQuery query, int index, String channelId) {
        super(engine, query);
    }
}
