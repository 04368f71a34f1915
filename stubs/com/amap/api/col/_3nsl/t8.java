// Stand-in for AMap's navigation SDK UI internals (not served here): presenter of the landscape footer.
package com.amap.api.col._3nsl;

import android.view.View;

import com.amap.api.navi.view.LandscapeFooterView;

public class t8 {
    private final LandscapeFooterView view;

    public t8(LandscapeFooterView view) {
        this.view = view;
    }

    // Shown for a state, hidden without one
    public void a(n8 naviState) {
        view.setVisibility(naviState != null ? View.VISIBLE : View.GONE);
    }

    public void a() {
        view.setVisibility(View.GONE);
    }
}
