/*
 * Shows the route overview toggle button. bind decides visibility from the navigation state and
 * the view options and marks the button checked when m() returns 2. It then installs a click
 * listener that calls the state's callback and applies night mode and the background bitmaps from
 * the options. A main-looper Handler made in each constructor is passed to w7.a during init.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.w7;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.core.m;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class OverviewView extends FrameLayout implements j {
    /**
     * Created before init in every constructor because init hands it to w7.a; it is tied to the
     * main looper whatever thread builds the view.
     */
    private final Handler handler;
    private Boolean isNight;
    private NightModeImageView overView;

    public OverviewView(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        init(context);
    }

    private void init(Context context) {
        a8.a(context, R.layout.amap_navi_lbs_overview_view, this);
        this.overView = (NightModeImageView) findViewById(R.id.navigation_overview);
        this.overView.setDayModeImage(m.a(context, "navi_icon_preview_day_checked", "navi_icon_preview_day"));
        this.overView.setNightModeImage(m.a(context, "navi_icon_preview_night_checked", "navi_icon_preview_night"));
        // A 5 second long press on the button sets the w7.h flag
        w7.a(this.handler, this.overView, 5000L, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                w7.h = true;
                return true;
            }
        });
    }

    private void updateNightMode(boolean isNight) {
        // The first call always applies the mode and later calls act only on a change; the Boolean
        // is null-checked before it is unboxed.
        if (this.isNight == null || this.isNight != isNight) {
            this.isNight = isNight;
            this.overView.processNightMode(isNight);
        }
    }

    @Override
    public void bind(n8 naviState) {
        // The button is hidden for a null state, when A() is true, or when m() returns 3.
        if (naviState == null || naviState.A() || naviState.m() == 3) {
            setVisibility(GONE);
            return;
        }
        AMapNaviViewOptions options = naviState.a();
        // Null options do not hide the button; only options that exist and turn the route list
        // button off do.
        if (options != null && !options.isRouteListButtonShow()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // mode and callback are captured at bind time, so a click acts on the state of the latest
        // bind, and each bind replaces the earlier listener.
        final int mode = naviState.m();
        final o callback = naviState.l();
        this.overView.setChecked(mode == 2);
        this.overView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback a click does nothing. Example: when bound with mode 2, a click
                // calls o() then e(); with any other mode it calls o() then j().
                if (callback != null) {
                    callback.o();
                    if (mode == 2) {
                        callback.e();
                    } else {
                        callback.j();
                    }
                }
            }
        });
        updateNightMode(naviState.z());
        updateBackground(naviState);
    }

    public void unbind() {
        setVisibility(GONE);
    }

    public void updateBackground(n8 naviState) {
        // Needs both a state and options; otherwise the current background stays as it is.
        if (!(naviState == null || naviState.a() == null)) {
            AMapNaviViewOptions options = naviState.a();
            this.overView.reDrawBackground(options.getDefaultOverBitmap(), options.getPressedOverBitmap());
        }
    }

    public OverviewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.handler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public OverviewView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.handler = new Handler(Looper.getMainLooper());
        init(context);
    }
}
