// Stand-in for AMap's navigation SDK UI internals (not served here): presenter of the portrait navigation footer.
package com.amap.api.col._3nsl;

import android.view.View;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.GPSFooterView;

public class s8 {
    private final GPSFooterView view;

    public s8(GPSFooterView view) {
        this.view = view;
    }

    // Shown with the remaining distance and time for a state, hidden without one
    public void a(n8 naviState) {
        if (naviState == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        NaviInfo info = naviState.i();
        if (info != null) {
            view.getRemainingDis().setText(w7.a(info.getPathRetainDistance()));
            view.getRemainingTime().setText(time(info.getPathRetainTime()));
        }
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

    // Seconds as "1小时5分钟" or "12分钟", rounded up to the minute
    private static String time(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }
}
