// Stand-in for AMap's navigation SDK UI internals (not served here): presenter of the road name view.
package com.amap.api.col._3nsl;

import android.view.View;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.RoadNameView;

public class w8 {
    private final RoadNameView view;

    public w8(RoadNameView view) {
        this.view = view;
    }

    // Shown with the current road name for a state, hidden without one
    public void a(n8 naviState) {
        if (naviState == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        NaviInfo info = naviState.i();
        if (info != null) {
            view.getRoadNameTextView().setText(info.getCurrentRoadName());
        }
    }

    public void a() {
        view.setVisibility(View.GONE);
    }
}
