/*
 * Map overlay item that also carries an integer radius, fixed at construction, alongside the
 * point, title and snippet it passes to OverlayItem.
 */
package com.pririria.app.GeoMe.overlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class CircleItem extends OverlayItem
{
    private int radius;

    public CircleItem(GeoPoint point, String title, String snippet, int radius)
    {
        super(point, title, snippet);
        this.radius = radius;
    }

    public final int getRadius()
    {
        return radius;
    }
}
