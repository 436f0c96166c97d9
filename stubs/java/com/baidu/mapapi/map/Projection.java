// Stand-in for the Baidu map SDK's screen/geographic conversion. Spherical Mercator in metres, where at
// zoom level z one screen pixel covers 2^(18 - z) metres, the map centre being the view centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Points convert through plain spherical Mercator on the given degrees, unlike the Baidu SDK,
 * which projects its BD-09 coordinates with its own Mercator variant.
 */
public class Projection {
    private static final double EARTH_RADIUS = 6378137.0;

    private final double centreX;
    private final double centreY;
    private final double metresPerPixel;
    private final int width;
    private final int height;

    Projection(LatLng centre, float zoom, int width, int height) {
        centreX = mercatorX(centre.longitude);
        centreY = mercatorY(centre.latitude);
        metresPerPixel = Math.pow(2, 18 - zoom);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centreX + (point.x - width / 2.0) * metresPerPixel;
        double y = centreY - (point.y - height / 2.0) * metresPerPixel;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        double longitude = Math.toDegrees(x / EARTH_RADIUS);
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = width / 2.0 + (mercatorX(latLng.longitude) - centreX) / metresPerPixel;
        double y = height / 2.0 - (mercatorY(latLng.latitude) - centreY) / metresPerPixel;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    private static double mercatorY(double latitude) {
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
