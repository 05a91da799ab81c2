/*
 * Declares one callback method, onComplete, for signalling that an action has finished.
 */
package com.pririria.app.GeoMe;

public interface ActionCallback {
    void onComplete();
}
