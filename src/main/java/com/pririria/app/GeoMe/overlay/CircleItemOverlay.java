/*
 * Draws a translucent filled circle with an outline around a map point, on top of the markers that
 * ItemizedOverlay already draws. addItem edits the item list and then calls populate, which makes
 * the base class read the list back through size and createItem. draw lets the base class draw
 * first, then projects only the item at index 0 into screen pixels and draws its circle on the
 * non-shadow pass. The radius is in meters and is scaled for the item's latitude before it becomes
 * a pixel length.
 */
package com.pririria.app.GeoMe.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public final class CircleItemOverlay extends ItemizedOverlay
{
    // 填滿圓圈的筆刷
    private Paint fillPaint;
    // 圓圈外框的筆刷
    private Paint strokePaint;

    /**
     * When true, every addItem empties the list first, so the list holds only the newest item and
     * draw always circles it.
     */
    private boolean clearOnAdd;

    // 存放 CircleItem 物件
    private ArrayList items;

    public CircleItemOverlay(Drawable drawable)
    {
        // boundCenterBottom anchors the marker drawable's bottom-centre on the item's point.
        super(boundCenterBottom(drawable));

        // 建立圓圈外框的筆刷
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF067AC4);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1);

        // 建立填滿圓圈的筆刷
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Same RGB as the stroke but with a low alpha byte in Android's ARGB layout, so the map
        // stays visible through the fill.
        fillPaint.setColor(0x24067AC4);
        fillPaint.setAntiAlias(true);

        items = new ArrayList();
        // populate makes the base class re-read size() and createItem(i); called here with an
        // empty list, the base class starts out with zero items.
        populate();
    }

    public final void setClearOnAdd()
    {
        clearOnAdd = true;
    }

    // 增加圓圈圖層項目到覆蓋層
    public final void addItem(GeoPoint p, String title, String snippet, int radius)
    {
        // 先搜尋是否有相同座標值的項目，有的話先刪除
        int i = -1;
        // Linear search for an item at exactly the same GeoPoint, so one coordinate never holds
        // two circles. A re-added point moves to the end of the list.
        int count = items.size();
        for (int j = 0; j < count; j++)
        {
            if (((OverlayItem) items.get(j)).getPoint().equals(p))
            {
                i = j;
                break;
            }
        }

        if (i != -1)
        {
            items.remove(i);
        }

        // Runs after the duplicate removal, so with clearOnAdd the search above only matters for
        // what it logs nothing about; the list ends with just the new item.
        if (clearOnAdd)
        {
            items.clear();
        }

        // 加入新的項目到 List
        items.add(new CircleItem(p, title, snippet, radius));
        // Must follow every change to the list, or the base class keeps drawing and hit-testing
        // the old item set.
        populate();
    }

    // 取得第 i 個項目
    protected final OverlayItem createItem(int i)
    {
        // Called by ItemizedOverlay during populate for each index from 0 to size() - 1.
        return itemAt(i);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        // 執行預設的繪圖動作
        super.draw(canvas, mapView, shadow);

        // 如果沒有任何圓圈圖形項目，不做繪圖的動作
        if (size() == 0)
        {
            return;
        }

        // 只針對第一個 CircleItem 繪圖
        {
            // Without clearOnAdd, index 0 is the oldest item still in the list, not the newest.
            CircleItem circleItem = itemAt(0);
            int radius = circleItem.getRadius();// 取得半徑

            // 不繪製陰影
            if (!shadow)
            {
                Point p = new Point();

                // 取得項目在地圖上的座標
                GeoPoint gp = circleItem.getPoint();

                // 把項目座標投影到繪圖用的平面座標
                Projection proj = mapView.getProjection();
                proj.toPixels(gp, p);

                // getLatitudeE6 stores degrees times one million. For example, 25033000 becomes
                // 25.033.
                double lat = gp.getLatitudeE6() / 1E6;

                // 取得半徑在地圖上換算成像素的距離
                long vr = Math.round(radius / Math.cos(Math.toRadians(lat)));
                float r = proj.metersToEquatorPixels(vr);

                // 建立圓圈需要的矩形
                RectF rect = new RectF(p.x - r, p.y - r, p.x + r, p.y + r);

                // 畫出填滿的圓圈
                canvas.drawOval(rect, fillPaint);

                // 畫出圓圈外框
                canvas.drawOval(rect, strokePaint);
            }
        }
    }

    private CircleItem itemAt(int i)
    {
        return (CircleItem) items.get(i);
    }

    // 回傳 CircleItem List 的個數
    public final int size()
    {
        return items.size();
    }
}
