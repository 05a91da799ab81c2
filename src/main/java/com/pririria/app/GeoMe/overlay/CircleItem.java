package com.pririria.app.GeoMe.overlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class CircleItem extends OverlayItem
{
    private int radius;

    public CircleItem(GeoPoint geopoint, String s, String s1, int i)
    {
        super(geopoint, s, s1);
        radius = i;
    }

    public final int getRadius()
    {
        return radius;
    }
}
