// Stand-in for the QT analytics SDK's configure entry (not served here): it keeps what it is given.
package com.quick.qt.commonsdk;

import android.content.Context;

public class QtConfigure {
    public static String primaryDomain;
    public static String standbyDomain;
    public static String appKey;
    public static String channel;

    public static void setCustomDomain(String primary, String standby) {
        primaryDomain = primary;
        standbyDomain = standby;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }
}
