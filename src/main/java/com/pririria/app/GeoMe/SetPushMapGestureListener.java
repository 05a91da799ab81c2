package com.pririria.app.GeoMe;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

/** Picks the map point under a long press. */
final class SetPushMapGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    /** The activity. */
    private SetPushMapActivity activity;

    /**
     * Instantiates a new sets the push map gesture listener.
     *
     * @param activity the activity
     */
    SetPushMapGestureListener(SetPushMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // Converts the touch pixels to map coordinates with the current projection. The casts drop
        // any fraction of a pixel.
        GeoPoint point = activity.mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
        SetPushMapActivity.setPushLocation(activity, point);
        super.onLongPress(e);
    }
}
