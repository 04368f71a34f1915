/*
 * Shows two night-mode image buttons, a road switch and an elevated-road switch, and sets their
 * visibility, selected state, click handling and day/night images from the n8 passed to bind. Each
 * constructor calls init once. init looks up both buttons and gives each a pair of day and night
 * images. bind either hides the whole view or runs updateViewStatus, updateClickListener and
 * updateNightMode, in that order. The isNight field is kept across binds, so a repeated bind with
 * the same mode skips processNightMode. unbind only hides the view.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.R;
import com.amap.api.navi.core.m;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class ParallelRoadView extends FrameLayout implements j {

    private NightModeImageView mElevateTypeButton;

    private NightModeImageView mRoadOnTypeButton;

    /**
     * Boxed so that null means no mode has been applied yet. Because of that, the first
     * updateNightMode call always reaches processNightMode, whichever value it receives.
     */
    private Boolean isNight;

    public ParallelRoadView(Context context) {
        super(context);
        init(context);
    }

    public ParallelRoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParallelRoadView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Called with this layout id and this view before any lookup. The findViewById results
        // below are cast and used at once, so each id must resolve to a NightModeImageView or
        // construction fails.
        a8.a(context, R.layout.amap_navi_lbs_parallel_road_view, this);
        mRoadOnTypeButton = (NightModeImageView) findViewById(R.id.navigation_road_switches);
        // m.a is given a main and a sub resource name for each mode. Its result becomes the day
        // image here and the night image on the next call.
        mRoadOnTypeButton.setDayModeImage(
                m.a(context, "navi_icon_road_switch_main_day", "navi_icon_road_switch_sub_day"));
        mRoadOnTypeButton.setNightModeImage(
                m.a(context, "navi_icon_road_switch_main_night", "navi_icon_road_switch_sub_night"));
        mElevateTypeButton =
                (NightModeImageView) findViewById(R.id.navigation_elevate_switches);
        mElevateTypeButton.setDayModeImage(
                m.a(context, "navi_icon_elevate_switch_main_day", "navi_icon_elevate_switch_sub_day"));
        mElevateTypeButton.setNightModeImage(
                m.a(context, "navi_icon_elevate_switch_main_night", "navi_icon_elevate_switch_sub_night"));

        // Non-default app language: resize both buttons to 48dp
        if (AMapNavi.getAppLang() != 0) {
            // Converts 48dp to pixels, rounding to the nearest pixel by adding 0.5 before
            // truncation. For example, density 2.75 gives 132.0 + 0.5, which truncates to 132, and
            // density 1.5 gives 72.
            int dp48 = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
            // The casts assume both buttons have a LinearLayout parent. setLayoutParams is called
            // after the edits so the new sizes are applied.
            LinearLayout.LayoutParams roadTypeLayoutParams = (LinearLayout.LayoutParams) mRoadOnTypeButton.getLayoutParams();
            LinearLayout.LayoutParams elevateTypeLayoutParams = (LinearLayout.LayoutParams) mElevateTypeButton.getLayoutParams();
            elevateTypeLayoutParams.width = dp48;
            elevateTypeLayoutParams.height = dp48;
            roadTypeLayoutParams.width = dp48;
            roadTypeLayoutParams.height = dp48;
            mRoadOnTypeButton.setLayoutParams(roadTypeLayoutParams);
            mElevateTypeButton.setLayoutParams(elevateTypeLayoutParams);
        }
    }

    /**
     * Installs fresh click listeners on both buttons on every bind, capturing the o returned by
     * data.l() at that moment. A null listener makes clicks do nothing instead of throwing. The
     * road button calls g and the elevate button calls b.
     */
    private void updateClickListener(n8 data) {

        final o listener = data.l();

        mRoadOnTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.g();
                }
            }
        });
        mElevateTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    private void updateNightMode(boolean isNight) {
        // Skips work when the same mode was already applied. The null check comes first because
        // comparing a null Boolean with a boolean would unbox it and throw.
        if(this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        mRoadOnTypeButton.processNightMode(isNight);
        mElevateTypeButton.processNightMode(isNight);
    }

    /**
     * Chooses visibility and selection from the status's two flags. Example: a parallel flag of 1
     * and an elevated flag of 0 add up to 1, so the road button shows as selected. The elevate
     * button becomes INVISIBLE, keeping its space, rather than GONE.
     */
    private void updateViewStatus(n8 data) {

        // When data.k() is 2, both buttons are hidden before the status is read at all.
        if (data.k() == 2) {
            mRoadOnTypeButton.setVisibility(GONE);
            mElevateTypeButton.setVisibility(INVISIBLE);
            return;
        }

        AMapNaviParallelRoadStatus status = data.j();

        if(status == null) {
            return;
        }

        // When the two flags add up to 0, both buttons are hidden. The road button is GONE while
        // the elevate button is only INVISIBLE.
        if (status.getmParallelRoadStatusFlag() + status.getmElevatedRoadStatusFlag() == 0) {
            mRoadOnTypeButton.setVisibility(GONE);
            mElevateTypeButton.setVisibility(INVISIBLE);
            return;
        }
        if (status.getmParallelRoadStatusFlag() != 0) {
            mRoadOnTypeButton.setVisibility(VISIBLE);
            // Flag 1 selects and flag 2 deselects. Any other non-zero value shows the button but
            // leaves its earlier selected state as it was.
            if (status.getmParallelRoadStatusFlag() == 1) {
                mRoadOnTypeButton.setSelected(true);
            }
            if (status.getmParallelRoadStatusFlag() == 2) {
                mRoadOnTypeButton.setSelected(false);
            }
        } else {
            mRoadOnTypeButton.setVisibility(GONE);
        }

        if (status.getmElevatedRoadStatusFlag() == 0) {
            mElevateTypeButton.setVisibility(INVISIBLE);
        } else {
            mElevateTypeButton.setVisibility(VISIBLE);
            if (status.getmElevatedRoadStatusFlag() == 1) {
                mElevateTypeButton.setSelected(true);
            }
            if (status.getmElevatedRoadStatusFlag() == 2) {
                mElevateTypeButton.setSelected(false);
            }
        }
    }

    @Override
    public void bind(n8 data) {
        // A true data.v() hides the whole view, just as null data does.
        if (data == null || data.v()) {
            setVisibility(GONE);
            return;
        }

        // The status is checked here, not only in updateViewStatus, so the container becomes
        // visible only when a status exists.
        AMapNaviParallelRoadStatus info = data.j();

        if(info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        updateViewStatus(data);
        updateClickListener(data);
        updateNightMode(data.z());
    }

    public void unbind() {
        setVisibility(GONE);
    }
}
