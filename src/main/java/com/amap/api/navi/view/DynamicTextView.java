package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the emulated navigation footer's speed mode, inflated from its layout.
 */
public class DynamicTextView extends TextView {

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
