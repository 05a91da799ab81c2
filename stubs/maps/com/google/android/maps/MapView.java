// Stand-in for the Google Maps add-on's MapView class, not the add-on: a ViewGroup with a plain
// background and no tiles. It keeps a centre and zoom, lays out its children at their points,
// draws its overlays and offers them touches.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    /** Pixels across the whole world at zoom 0; each zoom level doubles it. */
    static final int TILE_SIZE = 256;
    /** Metres around the equator. */
    private static final float EQUATOR_METERS = 40075016.686f;

    int centerLatE6;
    int centerLonE6;
    int zoom = MapController.MIN_ZOOM;
    private final MapController controller = new MapController(this);
    private final Projection projection = new LinearProjection();
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
        setWillNotDraw(false);
    }

    /** This stand-in draws no zoom controls. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Pixels per microdegree at the current zoom, the same along both axes. */
    private double pixelsPerE6() {
        return (double) TILE_SIZE * (1L << zoom) / 360e6;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        controller.fitPendingSpan();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Puts each child's alignment point (e.g. 81, its bottom centre) on its GeoPoint. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point point = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                projection.toPixels(params.point, point);
                int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
                left = point.x - (horizontal == Gravity.CENTER_HORIZONTAL ? width / 2
                        : horizontal == Gravity.RIGHT ? width : 0);
                top = point.y - (vertical == Gravity.CENTER_VERTICAL ? height / 2
                        : vertical == Gravity.BOTTOM ? height : 0);
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    /** Offers the touch to the overlays, top (last drawn) first, until one uses it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the add-on, which also pans and zooms the map on drag and pinch, this view never
        // moves on touch, and it returns true whether or not an overlay used the event.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                break;
            }
        }
        return true;
    }

    /** A linear map around the centre: x grows with longitude, y falls with latitude. */
    private final class LinearProjection implements Projection {

        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double scale = pixelsPerE6();
            // The add-on projects with Mercator, so away from the equator its y values differ from
            // this straight scaling of latitude.
            out.x = getWidth() / 2 + (int) Math.round(((long) in.longitudeE6 - centerLonE6) * scale);
            out.y = getHeight() / 2 - (int) Math.round(((long) in.latitudeE6 - centerLatE6) * scale);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double scale = pixelsPerE6();
            return new GeoPoint(centerLatE6 - (int) Math.round((y - getHeight() / 2) / scale),
                    centerLonE6 + (int) Math.round((x - getWidth() / 2) / scale));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return meters / EQUATOR_METERS * TILE_SIZE * (1L << zoom);
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        final GeoPoint point;
        final int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
