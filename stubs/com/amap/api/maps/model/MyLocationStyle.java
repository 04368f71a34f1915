// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): how the my-location dot is
// shown. The type (1 locate once, 2 follow, 5 turn with the device without centring, ...) starts at 4, turning and
// following.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4;
    private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.defaultMarker();
    private int radiusFillColor = 0x220000FF;
    private int strokeColor = 0x880000FF;
    private float strokeWidth = 1f;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
