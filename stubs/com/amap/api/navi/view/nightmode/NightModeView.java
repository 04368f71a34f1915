// Stand-in for AMap's navigation SDK UI internals (not served here): a plain view (divider) of the navigation views.
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NightModeView extends View {
    public NightModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
