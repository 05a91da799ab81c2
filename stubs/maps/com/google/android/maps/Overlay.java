// Stand-in for the Google Maps add-on's Overlay class, not the add-on: a layer that a MapView
// draws over its background and offers touches to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

    /** The base layer draws nothing. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Returns true when the layer used the touch; the base layer uses none. */
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }
}
