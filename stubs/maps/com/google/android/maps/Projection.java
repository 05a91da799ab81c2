// Stand-in for the Google Maps add-on's Projection interface, not the add-on: converts between
// GeoPoints and pixels of a MapView.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);
}
