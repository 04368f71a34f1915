// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): screen points from coordinates
// and back. Web Mercator with a world of 256 * 2^zoom pixels, the camera target at the view's centre and the map turned
// so the bearing points up; tilt is not drawn in perspective.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    // Web Mercator's latitude limit.
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final double centreX;
    private final double centreY;
    private final double worldSize;
    private final double cos;
    private final double sin;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        centreX = width / 2.0;
        centreY = height / 2.0;
        worldSize = 256 * Math.pow(2, camera.zoom);
        cos = Math.cos(Math.toRadians(camera.bearing));
        sin = Math.sin(Math.toRadians(camera.bearing));
    }

    // Position in the Mercator plane, 0..1 from 180°W eastward and from the north edge southward.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sinLatitude = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return (x - Math.floor(x)) * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public Point toScreenLocation(LatLng latLng) {
        double dx = x(latLng.longitude) - x(camera.target.longitude);
        dx = (dx - Math.floor(dx + 0.5)) * worldSize; // the short way round
        double dy = (y(latLng.latitude) - y(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(centreX + dx * cos + dy * sin),
                (int) Math.round(centreY - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromCentre(point.x - centreX, point.y - centreY);
    }

    // The coordinate shown at this offset in pixels from the view's centre.
    LatLng fromCentre(double offsetX, double offsetY) {
        double dx = (offsetX * cos - offsetY * sin) / worldSize;
        double dy = (offsetX * sin + offsetY * cos) / worldSize;
        return new LatLng(latitude(y(camera.target.latitude) + dy), longitude(x(camera.target.longitude) + dx));
    }
}
