/*
 * Map overlay that passes each touch event from the MapView to a GestureDetector and forwards the
 * gestures it detects to an optional listener. onTouchEvent returns the detector's result, and the
 * detector returns whatever the matching callback returned. onDown and onFling pass on the
 * listener's answer. onScroll and onSingleTapUp always return false, so those gestures are never
 * reported as consumed and the map keeps panning and handling taps. Without a listener every
 * callback reports false.
 */
package com.pririria.app.GeoMe.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public final class GestureOverlay extends Overlay implements GestureDetector.OnGestureListener
{
    private GestureDetector                        gestureDetector;
    private GestureDetector.OnGestureListener      listener;

    public GestureOverlay()
    {
        // The overlay itself is the detector's listener; the callbacks below decide what reaches
        // the outer listener.
        gestureDetector = new GestureDetector(this);
    }

    public GestureOverlay(GestureDetector.OnGestureListener l)
    {
        this();
        listener = l;
    }

    @Override
    public final boolean onDown(MotionEvent e)
    {
        // Short-circuit: with no listener the event is not consumed.
        return listener != null && listener.onDown(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return listener != null && listener.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final void onLongPress(MotionEvent e)
    {
        if (listener != null)
        {
            listener.onLongPress(e);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if (listener != null)
        {
            listener.onScroll(e1, e2, distanceX, distanceY);
        }
        // The listener's result is dropped here on purpose of the code's flow, so a scroll is
        // never consumed and the map still drags.
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e)
    {
        if (listener != null)
        {
            listener.onShowPress(e);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        if (listener != null)
        {
            listener.onSingleTapUp(e);
        }
        // The tap is never reported as consumed, whatever the listener returned.
        return false;
    }

    public final boolean onTouchEvent(MotionEvent e, MapView mapView)
    {
        // Returning false lets the MapView and later overlays handle the event too.
        return gestureDetector.onTouchEvent(e);
    }
}
