/*
 * Both callbacks take the engine lock, so they never interleave with canRun's entry check.
 * onCellChanged always stores the cell but looks up pending work only when there is a SIM.
 * onScanned swaps in the new channel list and resets every entry's maps before refreshing each
 * entry.
 */
package com.pririria.location.lac;

import com.pririria.location.scan.CellState;
import com.pririria.location.scan.ScanListener;
import com.pririria.location.scan.WifiAccessPoint;

import java.util.HashMap;

/**
 * Follows the phone. A new cell becomes the engine's (mcc, mnc, lac, cid) and, with the SIM ready,
 * is looked up in each entry's area answer. A Wi-Fi scan becomes the engine's channels, and each
 * entry is asked afresh.
 */
final class ScanUpdateListener implements ScanListener {
    private final PushEngine engine;

    ScanUpdateListener(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onCellChanged(CellState cell) {
        synchronized (engine) {
            engine.mcc = cell.getMcc();
            engine.mnc = cell.getMnc();
            engine.lac = cell.getLac();
            engine.cid = cell.getCid();
            if (engine.hasSim())
                for (int i = 0; i < engine.entries.size(); i++)
                    engine.processPending(i);
        }
    }

    @Override
    public final void onScanned(WifiAccessPoint[] points) {
        synchronized (engine) {
            engine.channels = points;
            // Dependencies from the previous scan are dropped, since MacsCallback records only
            // macs found among that scan's channels.
            engine.dependencies.clear();
            for (int i = 0; i < engine.entries.size(); i++) {
                ((HashMap) engine.pendingKeys.get(i)).clear();
                ((HashMap) engine.completedKeys.get(i)).clear();
                engine.refreshEntry((CellQuery) engine.entries.get(i));
            }
        }
    }
}
