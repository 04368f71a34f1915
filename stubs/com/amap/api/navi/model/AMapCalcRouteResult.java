// Stand-in for AMap's navigation SDK (native engine, not served here): a route calculation result
// (passed to the engine's listener; only a type here).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
