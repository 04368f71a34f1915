/*
 * Shows a single night-mode refresh button whose visibility, day/night images and click target are
 * set on each bind from an n8. bind hides the whole view for null data or when view options exist
 * and report the refresh button disabled. Otherwise the container is shown, and the inner button
 * appears only when data.k() is 1 and data.m() is 3. isNight remembers the last applied mode so
 * processNightMode runs only on a change.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class RefreshView extends FrameLayout implements j {

    private NightModeImageView btnPortNaviRefresh;

    private Boolean isNight;

    public RefreshView(Context context) {
        super(context);
        init(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        a8.a(context, R.layout.amap_navi_lbs_refresh_view, this);
        btnPortNaviRefresh = (NightModeImageView) findViewById(R.id.btn_port_navi_refresh);
    }

    private void updateNightMode(boolean isNight) {
        if(this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        btnPortNaviRefresh.processNightMode(isNight);
    }

    @Override
    public void bind(n8 data) {

        if (data == null) {
            setVisibility(GONE);
            return;
        }

        // A null options object does not hide the view; only options that exist and return false
        // from isRefreshButtonEnabled do.
        if (data.a() != null && !data.a().isRefreshButtonEnabled()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // In any other combination the container stays visible but the button is GONE. The click
        // listener from an earlier bind stays attached.
        if (data.k() == 1 && data.m() == 3) {

            btnPortNaviRefresh.setVisibility(VISIBLE);
            updateNightMode(data.z());
            final o listener = data.l();
            // Each bind replaces the click handler. Clicks call n on the o captured in this bind,
            // and only when it is non-null.
            btnPortNaviRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.n();
                    }
                }
            });
        }else {
            btnPortNaviRefresh.setVisibility(GONE);
        }
    }

    public void unbind() {
        setVisibility(GONE);
    }
}
