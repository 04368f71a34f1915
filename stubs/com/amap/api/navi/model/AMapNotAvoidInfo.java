// Stand-in for AMap's navigation SDK UI internals (not served here): a restriction on the route that could not be
// avoided.
package com.amap.api.navi.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.amap.api.col._3nsl.w7;

public class AMapNotAvoidInfo {
    // Kind of restriction; 0 is none
    public int type;
    // Metres from the car to the restriction
    public int distToCar;

    public boolean isValid() {
        return type > 0;
    }

    // A round sign with a red rim, as restriction signs have; null without a restriction.
    public static Drawable getLimitDrawable(Context context, int type) {
        if (type <= 0) {
            return null;
        }
        GradientDrawable sign = new GradientDrawable();
        sign.setShape(GradientDrawable.OVAL);
        sign.setColor(Color.WHITE);
        sign.setStroke(w7.a(context, 3), Color.RED);
        return sign;
    }
}
