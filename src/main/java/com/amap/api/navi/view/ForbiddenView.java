/*
 * Shows a not-avoided restriction on the route, made of a title whose background depends on the
 * restriction type and an optional distance text. bind first decides from the navigation state
 * whether the view may show at all. updateData then fills the content and may hide the view again,
 * and updateForbiddenViewParam sets its margins. Night mode goes through a cached flag, so the
 * distance text is restyled only when the mode changes.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.a8;
import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.w7;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class ForbiddenView extends FrameLayout implements j {
    private NightModeTextView forbiddenTextDistance;
    private TextView forbiddenTextTitle;
    /**
     * Null until the first night-mode update, which makes that first call always apply the mode.
     */
    private Boolean isNight;

    public ForbiddenView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        a8.a(context, R.layout.amap_navi_lbs_forbidden_view, this);
        this.forbiddenTextTitle = (TextView) findViewById(R.id.navi_sdk_lbs_navi_text_forbidden);
        this.forbiddenTextDistance = (NightModeTextView) findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
    }

    /**
     * The view is hidden when there is no NaviInfo, no not-avoid info, or that info is not valid.
     */
    private void updateData(n8 naviState) {
        NaviInfo info = naviState.i();
        if (info == null || info.getNotAvoidInfo() == null || !info.getNotAvoidInfo().isValid()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        updateNightMode(naviState.z());
        AMapNotAvoidInfo notAvoidInfo = info.getNotAvoidInfo();
        Drawable limitDrawable = AMapNotAvoidInfo.getLimitDrawable(getContext(), notAvoidInfo.type);
        // If the type has no drawable, the title keeps whatever background an earlier bind gave
        // it.
        if (limitDrawable != null) {
            this.forbiddenTextTitle.setBackground(limitDrawable);
        }
        // A distance of 0 or below hides the distance text instead of showing zero; a distance of
        // 350 is shown as the text w7.a returns for 350.
        if (notAvoidInfo.distToCar > 0) {
            this.forbiddenTextDistance.setVisibility(VISIBLE);
            this.forbiddenTextDistance.setText(w7.a(notAvoidInfo.distToCar));
            return;
        }
        this.forbiddenTextDistance.setVisibility(GONE);
    }

    private void updateForbiddenViewParam(n8 naviState, Context context) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params are null until the view has been given them, and a plain LayoutParams has
        // no margins, so in either case the margins stay untouched.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // Offset below the crossing view when it is shown
        int bottom;
        if (naviState.v() && !naviState.y()) {
            Rect eyrieCrossVertical = naviState.a().getEyrieCrossVertical();
            if (eyrieCrossVertical != null) {
                bottom = eyrieCrossVertical.bottom;
            } else {
                bottom = (int) (naviState.n() * 0.4d) - w7.a(context, 1);
            }
        } else {
            bottom = 0;
        }
        if (naviState.B()) {
            // Example: if r() returns 20.5f, the sum 56.5f is cast down to 56 before it goes to
            // w7.a, and bottom is added to that result.
            marginLayoutParams.topMargin = w7.a(context, (int) (naviState.r() + 36.0f)) + bottom;
        } else {
            marginLayoutParams.topMargin = w7.a(context, 6) + bottom;
        }
        marginLayoutParams.leftMargin = w7.a(context, 18);
        setLayoutParams(marginLayoutParams);
    }

    private void updateNightMode(boolean isNight) {
        // Comparing a Boolean with a boolean unboxes it, so this compares values; the null check
        // must come first, or the unboxing would throw.
        if (this.isNight == null || this.isNight != isNight) {
            this.isNight = isNight;
            this.forbiddenTextDistance.processNightMode(isNight);
        }
    }

    @Override
    public void bind(n8 naviState) {
        if (naviState == null || naviState.v() || naviState.u() || naviState.m() == 3) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Visibility is set before updateData because updateData may set it back to GONE; the
        // margins are updated either way.
        updateData(naviState);
        updateForbiddenViewParam(naviState, getContext());
    }

    public void unbind() {
        setVisibility(GONE);
    }

    public ForbiddenView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ForbiddenView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }
}
