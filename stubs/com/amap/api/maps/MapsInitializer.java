// Stand-in for AMap's maps SDK (not served by any registry): only its privacy calls. They share the
// privacy state that AMap's location client keeps per process.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

public final class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        AMapLocationClient.updatePrivacyShow(context, isContains, isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        AMapLocationClient.updatePrivacyAgree(context, isAgree);
    }
}
