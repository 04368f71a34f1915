// Stand-in for AMap's navigation SDK UI internals (not served here): presenter of the broadcast mode view.
package com.amap.api.col._3nsl;

import android.view.View;

import com.amap.api.navi.view.BroadcastModeView;

public class o8 {
    private final BroadcastModeView view;

    public o8(BroadcastModeView view) {
        this.view = view;
    }

    // Shown for a state, hidden without one
    public void a(n8 naviState) {
        view.setVisibility(naviState != null ? View.VISIBLE : View.GONE);
    }

    public void b() {
        view.setVisibility(View.GONE);
    }
}
