/*
 * Provides the landscape navigation footer with a settings text and an exit text from one layout.
 * A t8 presenter, made with this view, takes the navigation state in bind and the teardown in
 * unbind, and reaches the two texts through the getters.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.t8;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class LandscapeFooterView extends FrameLayout implements j {
    private NightModeTextView landNaviBackView;
    private NightModeTextView landNaviSettingView;
    private final t8 presenter;

    public LandscapeFooterView(Context context) {
        super(context);
        // Created before init, so while t8's constructor runs both getters still return null; all
        // three constructors keep this order.
        this.presenter = new t8(this);
        init(context);
    }

    private void init(Context context) {
        a8.a(context, R.layout.amap_navi_lbs_footer_landscape, this);
        this.landNaviSettingView = (NightModeTextView) findViewById(R.id.navigation_settings_land);
        this.landNaviBackView = (NightModeTextView) findViewById(R.id.exit_navigation_land);
    }

    @Override
    public void bind(n8 naviState) {
        this.presenter.a(naviState);
    }

    public NightModeTextView getLandNaviBackView() {
        return this.landNaviBackView;
    }

    public NightModeTextView getLandNaviSettingView() {
        return this.landNaviSettingView;
    }

    public void unbind() {
        // Teardown goes through the presenter's a(), and the view's own visibility is not changed.
        this.presenter.a();
    }

    public LandscapeFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.presenter = new t8(this);
        init(context);
    }

    public LandscapeFooterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.presenter = new t8(this);
        init(context);
    }
}
