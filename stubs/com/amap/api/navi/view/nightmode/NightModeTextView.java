// Stand-in for AMap's navigation SDK UI internals (not served here): a text view with day and night colours.
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class NightModeTextView extends TextView {
    public NightModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Dark text by day, light text by night
    public void processNightMode(boolean night) {
        setTextColor(night ? Color.WHITE : Color.BLACK);
    }
}
