// Stand-in for AMap's navigation SDK (native engine, not served here): the navigation view's page type
// (only named by the view listener).
package com.amap.api.navi;

public enum AmapPageType {
}
