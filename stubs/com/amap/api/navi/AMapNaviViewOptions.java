// Stand-in for AMap's navigation SDK (native engine, not served here): the navigation view's options.
// Nothing here sets the custom bitmaps or the crossing rect, so they stay null.
package com.amap.api.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AMapNaviViewOptions {
    private boolean autoDrawRoute = true;
    private boolean settingMenuEnabled = true;
    private boolean naviStatusBarEnabled = true;
    private boolean layoutVisible = true;
    private boolean routeListButtonShow = true;
    private boolean refreshButtonEnabled = true;
    private boolean trafficLayerEnabled = true;
    private Bitmap defaultOverBitmap;
    private Bitmap pressedOverBitmap;
    private Bitmap defaultTrafficBitmap;
    private Bitmap pressedTrafficBitmap;
    private Rect eyrieCrossVertical;

    /**
     * These setters only store their flag; no getter or view here reads it back, unlike the SDK,
     * where these options change what the navigation view shows.
     */
    public void setAutoDrawRoute(boolean autoDrawRoute) {
        this.autoDrawRoute = autoDrawRoute;
    }

    public void setSettingMenuEnabled(boolean settingMenuEnabled) {
        this.settingMenuEnabled = settingMenuEnabled;
    }

    public void setNaviStatusBarEnabled(boolean naviStatusBarEnabled) {
        this.naviStatusBarEnabled = naviStatusBarEnabled;
    }

    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public boolean isRouteListButtonShow() {
        return routeListButtonShow;
    }

    public boolean isRefreshButtonEnabled() {
        return refreshButtonEnabled;
    }

    public boolean isTrafficLayerEnabled() {
        return trafficLayerEnabled;
    }

    public Bitmap getDefaultOverBitmap() {
        return defaultOverBitmap;
    }

    public Bitmap getPressedOverBitmap() {
        return pressedOverBitmap;
    }

    public Bitmap getDefaultTrafficBitmap() {
        return defaultTrafficBitmap;
    }

    public Bitmap getPressedTrafficBitmap() {
        return pressedTrafficBitmap;
    }

    public Rect getEyrieCrossVertical() {
        return eyrieCrossVertical;
    }
}
