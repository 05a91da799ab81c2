// Stand-in for the Google Maps add-on's MapController class, not the add-on: sets the centre and
// zoom of a MapView, without animation.
package com.google.android.maps;

public class MapController {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private final MapView mapView;
    /** A span asked for before the view had a size; fitted once it has one. */
    private int pendingLatSpanE6;
    private int pendingLonSpanE6;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        pendingLatSpanE6 = 0;
        pendingLonSpanE6 = 0;
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }

    /** Zooms in as far as the spans fit the view. Spans of 0 or less leave that side out. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        pendingLatSpanE6 = latSpanE6;
        pendingLonSpanE6 = lonSpanE6;
        fitPendingSpan();
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void setCenter(GeoPoint point) {
        mapView.centerLatE6 = point.latitudeE6;
        mapView.centerLonE6 = point.longitudeE6;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        // The add-on pans to the point over several frames; here the centre jumps at once, so the
        // projection reflects it immediately.
        setCenter(point);
    }

    void fitPendingSpan() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width == 0 || height == 0 || (pendingLatSpanE6 <= 0 && pendingLonSpanE6 <= 0)) {
            return;
        }
        int zoom = MAX_ZOOM;
        if (pendingLatSpanE6 > 0) {
            zoom = Math.min(zoom, zoomToFit(pendingLatSpanE6, height));
        }
        if (pendingLonSpanE6 > 0) {
            zoom = Math.min(zoom, zoomToFit(pendingLonSpanE6, width));
        }
        mapView.zoom = Math.max(MIN_ZOOM, zoom);
        pendingLatSpanE6 = 0;
        pendingLonSpanE6 = 0;
    }

    /** The largest zoom at which spanE6 microdegrees take at most the given pixels. */
    private static int zoomToFit(int spanE6, int pixels) {
        double worldPixels = pixels * 360e6 / spanE6;
        return (int) Math.floor(Math.log(worldPixels / MapView.TILE_SIZE) / Math.log(2));
    }
}
