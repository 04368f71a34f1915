// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): the camera moves the app
// makes, computed in the Web Mercator plane of Projection.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    /** Moves the target to the point now shown xPixel right and yPixel below the view's centre. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(map.getProjection().fromCentre(xPixel, yPixel),
                    camera.zoom, camera.tilt, camera.bearing);
        });
    }

    /**
     * The largest zoom at which the bounds fit the view less the padding, with the bounds' centre at the centre of
     * the padded rectangle, north up and no tilt.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate(map -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            if (east < west) {
                east += 1; // the bounds cross the 180th meridian
            }
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double fit = Math.min(
                    Math.max(map.view.getWidth() - paddingLeft - paddingRight, 1) / (east - west),
                    Math.max(map.view.getHeight() - paddingTop - paddingBottom, 1) / (south - north));
            float zoom = AMap.zoomLimit((float) (Math.log(fit / 256) / Math.log(2)));
            double worldSize = 256 * Math.pow(2, zoom);
            return new CameraPosition(new LatLng(
                    Projection.latitude((north + south) / 2 + (paddingBottom - paddingTop) / 2.0 / worldSize),
                    Projection.longitude((west + east) / 2 + (paddingRight - paddingLeft) / 2.0 / worldSize)),
                    zoom, 0, 0);
        });
    }
}
