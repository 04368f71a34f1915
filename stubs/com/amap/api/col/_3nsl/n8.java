// Stand-in for AMap's navigation SDK UI internals (not served here): the navigation state bound to the views.
package com.amap.api.col._3nsl;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.NaviInfo;

public class n8 {
    public AMapNaviViewOptions options;
    public CameraPosition camera;
    public NaviInfo naviInfo;
    public AMapNaviParallelRoadStatus parallelRoadStatus;
    public o listener;
    // 1 real navigation, 2 emulated
    public int naviType;
    // Display mode: 2 overview, 3 shows the zoom, traffic and refresh buttons
    public int mode;
    // Height of the map in px
    public int height;
    // Extra top offset in dp, applied while topOffsetShown
    public float topOffset;
    public boolean topOffsetShown;
    // Hides the traffic switch and the forbidden view
    public boolean compact;
    public boolean crossShown;
    public boolean landscape;
    public boolean night;
    public boolean overviewHidden;
    public boolean trafficOn;

    public AMapNaviViewOptions a() {
        return options;
    }

    public CameraPosition d() {
        return camera;
    }

    public NaviInfo i() {
        return naviInfo;
    }

    public AMapNaviParallelRoadStatus j() {
        return parallelRoadStatus;
    }

    public int k() {
        return naviType;
    }

    public o l() {
        return listener;
    }

    public int m() {
        return mode;
    }

    public int n() {
        return height;
    }

    public float r() {
        return topOffset;
    }

    public boolean u() {
        return compact;
    }

    public boolean v() {
        return crossShown;
    }

    public boolean y() {
        return landscape;
    }

    public boolean z() {
        return night;
    }

    public boolean A() {
        return overviewHidden;
    }

    public boolean B() {
        return topOffsetShown;
    }

    public boolean C() {
        return trafficOn;
    }
}
