// Stand-in for AMap's navigation SDK (native engine, not served here): a traffic camera
// (only named by the engine's listener).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
