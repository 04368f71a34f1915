/*
 * Shows a zoom-in button whose visibility, enabled state, day/night images and click target follow
 * each bind. The container is visible for any non-null data, but the button itself is shown only
 * when data.m() is 3. In that case updateEnable sets it from the camera zoom and updateNightMode
 * applies the mode once per change. A new click handler captured from data.l() then calls i.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class ZoomInView extends FrameLayout implements j {

    private NightModeImageView zoomInView;

    /**
     * Null until the first visible bind, so that bind always applies a mode.
     */
    private Boolean isNight;

    public ZoomInView(Context context) {
        super(context);
        init(context);
    }

    public ZoomInView(Context context,
        AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomInView(Context context,
        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        a8.a(context,R.layout.amap_navi_lbs_zoom_in_view,this);
        zoomInView = (NightModeImageView) findViewById(R.id.navigation_zoom_in);
    }

    private void updateEnable(n8 data) {

        // With no data or no camera position, the button is enabled rather than left in its
        // earlier state.
        if(data == null) {
            zoomInView.setEnabled(true);
            return;
        }

        CameraPosition position = data.d();

        if(position == null) {
            zoomInView.setEnabled(true);
            return;
        }

        // Enabled only below zoom 20: at 19.5 it is enabled, and at 20.0 or above it is disabled.
        zoomInView.setEnabled(position.zoom < 20.0F);
    }

    private void updateNightMode(boolean isNight) {
        // The null check avoids unboxing a null Boolean on the first call.
        if(this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        zoomInView.processNightMode(isNight);
    }

    @Override
    public void bind(n8 data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        if(data.m() == 3){

            zoomInView.setVisibility(VISIBLE);
            updateEnable(data);
            updateNightMode(data.z());

            final o listener = data.l();
            zoomInView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.i();
                    }
                }
            });
        }else {
            // While hidden, the enabled state, images and click handler from an earlier bind are
            // left as they were.
            zoomInView.setVisibility(GONE);
        }
    }

    public void unbind() {
        setVisibility(GONE);
    }
}
