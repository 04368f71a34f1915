// Stand-in for AMap's navigation SDK UI internals (not served here): the guidance info the views show.
package com.amap.api.navi.model;

public class NaviInfo {
    private String currentRoadName;
    private int pathRetainDistance;
    private int pathRetainTime;
    private AMapNotAvoidInfo notAvoidInfo;

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String name) {
        currentRoadName = name;
    }

    // Metres to the destination
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int metres) {
        pathRetainDistance = metres;
    }

    // Seconds to the destination
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int seconds) {
        pathRetainTime = seconds;
    }

    public AMapNotAvoidInfo getNotAvoidInfo() {
        return notAvoidInfo;
    }

    public void setNotAvoidInfo(AMapNotAvoidInfo info) {
        notAvoidInfo = info;
    }
}
