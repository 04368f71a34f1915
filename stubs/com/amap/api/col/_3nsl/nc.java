// Stand-in for AMap's navigation SDK UI internals (not served here): the app language of the navigation views.
package com.amap.api.col._3nsl;

public class nc {
    // 0 default, 1 Chinese, other values other languages
    public static int appLang;

    public static int c() {
        return appLang;
    }
}
