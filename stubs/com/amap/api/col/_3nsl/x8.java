// Stand-in for AMap's navigation SDK UI internals (not served here): presenter of the service area view.
package com.amap.api.col._3nsl;

import android.view.View;

import com.amap.api.navi.view.ServiceAreaView;

public class x8 {
    private final ServiceAreaView view;

    public x8(ServiceAreaView view) {
        this.view = view;
    }

    // Shown for a state, hidden without one
    public void a(n8 naviState) {
        view.setVisibility(naviState != null ? View.VISIBLE : View.GONE);
    }
}
