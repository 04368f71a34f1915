/*
 * Shows one traffic-layer toggle button. Its click handler is set once in init, while its images,
 * checked state and click target are refreshed on each bind. bind hides the view for null data or
 * a true data.u(). updateData then hides it again unless view options exist, the traffic layer is
 * enabled and data.m() is 3. naviViewAbility is written by updateData and read by the click
 * handler, so clicks before the first visible bind do nothing.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.core.m;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class TrafficSwitchView extends FrameLayout implements j {

    public TrafficSwitchView(Context context) {
        super(context);
        init(context);
    }

    public TrafficSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrafficSwitchView(Context context,
                             AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private NightModeImageView trafficSwitch;

    private o naviViewAbility;

    private Boolean isNight;

    private void init(Context context) {
        a8.a(context, R.layout.amap_navi_lbs_traffic_switch_view,this);
        trafficSwitch = (NightModeImageView) findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
        // Registered only once. It reads naviViewAbility at click time, so a later bind that
        // stores a new object changes the target without re-registering.
        trafficSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(naviViewAbility != null) {
                    naviViewAbility.m();
                }
            }
        });
        trafficSwitch.setDayModeImage(
            m.a(context, "navi_icon_traffic_day_checked", "navi_icon_traffic_day"));
        trafficSwitch.setNightModeImage(
            m.a(context, "navi_icon_traffic_night_checked", "navi_icon_traffic_night"));
    }

    private void updateData(n8 data) {

        AMapNaviViewOptions options = data.a();

        if(options == null) {
            setVisibility(GONE);
            return;
        }
        // Either condition alone hides the view. For example, an enabled traffic layer still hides
        // the view when m() returns 2.
        if(!options.isTrafficLayerEnabled() || data.m() != 3){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The background bitmaps come from the view options on every visible bind, after the day
        // and night images set in init.
        trafficSwitch.reDrawBackground(options.getDefaultTrafficBitmap(),
            options.getPressedTrafficBitmap());
        trafficSwitch.setChecked(data.C());
        // Only updated on this path. The hidden paths above leave the earlier object in place for
        // the click handler.
        naviViewAbility = data.l();
        updateNightMode(data.z());
    }

    private void updateNightMode(boolean isNight) {
        if (this.isNight != null && this.isNight == isNight) {
            return;
        }

        this.isNight = isNight;
        trafficSwitch.processNightMode(isNight);
    }

    @Override
    public void bind(n8 data) {
        if (data == null || data.u()) {
            setVisibility(GONE);
            return;
        }
        updateData(data);
    }

    public void unbind() {
        setVisibility(GONE);
    }
}
