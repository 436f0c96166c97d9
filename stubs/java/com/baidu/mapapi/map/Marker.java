// Stand-in for the Baidu map SDK's marker: an image whose bottom centre sits on its position.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.invalidate();
        }
    }

    public void setToTop() {
        if (map != null) {
            map.bringToTop(this);
        }
    }

    /** Screen rectangle the image covers. */
    Rect getScreenBounds(Projection projection) {
        Point point = projection.toScreenLocation(position);
        Bitmap bitmap = icon.bitmap;
        int left = point.x - bitmap.getWidth() / 2;
        return new Rect(left, point.y - bitmap.getHeight(), left + bitmap.getWidth(), point.y);
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        // The SDK keeps its own copy of an icon, so a recycled descriptor leaves the marker blank here.
        if (icon.bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getScreenBounds(projection);
        canvas.drawBitmap(icon.bitmap, bounds.left, bounds.top, paint);
    }
}
