/*
 * Forwards every connectivity change straight to PushEngine.refreshConnection; it keeps no state
 * of its own.
 */
package com.pririria.location.lac;

import com.pririria.location.scan.FixListener;

/**
 * Pauses the engine's scheduled requests while the device has no route out, and resumes them.
 */
final class FixUpdateListener implements FixListener {
    private final PushEngine engine;

    FixUpdateListener(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onConnectivityChanged() {
        engine.refreshConnection();
    }
}
