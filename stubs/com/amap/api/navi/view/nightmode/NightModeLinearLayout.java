// Stand-in for AMap's navigation SDK UI internals (not served here): a LinearLayout of the navigation views.
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NightModeLinearLayout extends LinearLayout {
    public NightModeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
