/*
 * Holds one night-mode text view for a road name and passes every bind and unbind call to a w8
 * created with this view. The text view is exposed through getRoadNameTextView. This class never
 * writes to it itself.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.w8;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class RoadNameView extends FrameLayout implements j {

    private NightModeTextView roadNameTextView;

    /**
     * Field initialisers run before the constructor body calls init. So roadNameTextView is still
     * null at the moment w8 receives this view.
     */
    private final w8 presenter = new w8(this);

    public RoadNameView(Context context) {
        super(context);
        init(context);
    }

    public RoadNameView(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoadNameView(Context context,
                        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        a8.a(context, R.layout.amap_navi_lbs_road_name_layout, this);
        roadNameTextView = (NightModeTextView) findViewById(R.id.navi_sdk_lbs_road_name);
    }

    @Override
    public void bind(n8 data) {
        presenter.a(data);
    }

    public NightModeTextView getRoadNameTextView() {
        return roadNameTextView;
    }

    public void unbind() {
        // Visibility is left unchanged here; the only action is the no-argument presenter call.
        presenter.a();
    }
}
