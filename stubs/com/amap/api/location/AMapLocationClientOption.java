// Stand-in for AMap's location SDK (not served by any registry): the options of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    // AMap's default interval between continuous fixes.
    long interval = 2000;
    boolean onceLocation;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean gpsFirst;
    private long httpTimeOut = 30000;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    // The device's last fix is always the latest here, so there is nothing to force.
    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    // Asked for or not, the address stays empty: there is no geocoding server here.
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    // The client always asks gps before network.
    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    // No server is asked here, so the timeout is only kept.
    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    // Wi-Fi scanning is the device's location service's job here.
    public void setWifiScan(boolean wifiScan) {
    }

    // The client keeps no cache of its own; every fix is read from the device.
    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
