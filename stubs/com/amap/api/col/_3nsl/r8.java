// Stand-in for AMap's navigation SDK UI internals (not served here): presenter of the exit confirmation view.
package com.amap.api.col._3nsl;

import android.view.View;

import com.amap.api.navi.view.ExitConfirmView;

public class r8 {
    private final ExitConfirmView view;

    public r8(ExitConfirmView view) {
        this.view = view;
    }

    // Shown for a state, hidden without one
    public void a(n8 naviState) {
        view.setVisibility(naviState != null ? View.VISIBLE : View.GONE);
    }

    // Enter animation: shows the view
    public void a() {
        view.setVisibility(View.VISIBLE);
    }

    // Exit animation: hides the view
    public void b() {
        view.setVisibility(View.GONE);
    }

    public void c() {
        view.setVisibility(View.GONE);
    }
}
