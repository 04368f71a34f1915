/*
 * Builds the portrait navigation footer. It holds an exit and a settings text, remaining distance
 * and time, a traffic-light icon and count, an expected-arrival text, a continue-navigation
 * caption and two bottom-bar layouts. The view only looks up these children and passes bind, the
 * two animation starters and unbind on to an s8 presenter. getPresenter exposes that presenter,
 * and the getters give it and other callers the child views. It does not implement j, so bind has
 * no @Override.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.s8;
import com.amap.api.navi.R;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class GPSFooterView extends FrameLayout {
    private NightModeTextView expectDate;
    private NightModeLinearLayout footerContainer;
    private TextView keepOnNavigationLayout;
    private LinearLayout mExpectBottomBarLayout;
    private LinearLayout mNaviInfoBottomBarLayout;
    private NightModeTextView naviBackView;
    private NightModeTextView naviSettingView;
    private NightModeTextView remainingDis;
    private NightModeTextView remainingTime;
    private NightModeImageView trafficLight;
    private NightModeTextView trafficLightCount;
    /**
     * A field initializer runs after super() and before each constructor body, so the s8 presenter
     * is created with this view before init has found any child. During s8's constructor every
     * child getter returns null. None of the three constructors assigns it again.
     */
    private final s8 presenter = new s8(this);

    public GPSFooterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // All eleven lookups depend on their ids being present; a missing id leaves that field
        // null, and its getter then returns null.
        a8.a(context, R.layout.ae_navigation_footer_portrait, this);
        this.footerContainer = (NightModeLinearLayout) findViewById(R.id.footer_container);
        this.naviBackView = (NightModeTextView) findViewById(R.id.exit_navigation_portrait);
        this.naviSettingView = (NightModeTextView) findViewById(R.id.navigation_settings_portrait);
        this.remainingDis = (NightModeTextView) findViewById(R.id.remaining_distance_portrait);
        this.remainingTime = (NightModeTextView) findViewById(R.id.remaining_time_portrait);
        this.trafficLight = (NightModeImageView) findViewById(R.id.traffic_light);
        this.trafficLightCount = (NightModeTextView) findViewById(R.id.traffic_light_count_portrait);
        this.expectDate = (NightModeTextView) findViewById(R.id.expect_date_portrait);
        this.keepOnNavigationLayout = (TextView) findViewById(R.id.keep_on_navigation_caption_portrait);
        this.mExpectBottomBarLayout = (LinearLayout) findViewById(R.id.expect_info_portrait);
        this.mNaviInfoBottomBarLayout = (LinearLayout) findViewById(R.id.remaining_info_portrait);
    }

    public void bind(n8 naviState) {
        this.presenter.a(naviState);
    }

    public NightModeTextView getExpectDate() {
        return this.expectDate;
    }

    public NightModeLinearLayout getFooterContainer() {
        return this.footerContainer;
    }

    public TextView getKeepOnNavigationLayout() {
        return this.keepOnNavigationLayout;
    }

    public NightModeTextView getNaviBackView() {
        return this.naviBackView;
    }

    public NightModeTextView getNaviSettingView() {
        return this.naviSettingView;
    }

    /**
     * Returns the same presenter instance for the whole life of the view, since the field is
     * final.
     */
    public s8 getPresenter() {
        return this.presenter;
    }

    public NightModeTextView getRemainingDis() {
        return this.remainingDis;
    }

    public NightModeTextView getRemainingTime() {
        return this.remainingTime;
    }

    public NightModeImageView getTrafficLight() {
        return this.trafficLight;
    }

    public NightModeTextView getTrafficLightCount() {
        return this.trafficLightCount;
    }

    public LinearLayout getmExpectBottomBarLayout() {
        return this.mExpectBottomBarLayout;
    }

    public LinearLayout getmNaviInfoBottomBarLayout() {
        return this.mNaviInfoBottomBarLayout;
    }

    public void startEnterAnimation() {
        this.presenter.a();
    }

    public void startExitAnimation() {
        this.presenter.b();
    }

    /**
     * Only the presenter is told; visibility and child state are not changed here.
     */
    public void unbind() {
        this.presenter.c();
    }

    public GPSFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public GPSFooterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }
}
