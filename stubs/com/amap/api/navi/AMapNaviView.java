// Stand-in for AMap's navigation SDK (native engine, not served here): the navigation view, a plain
// FrameLayout with no map. Back pressed on it goes to its listener, which cancels unless it handles it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private final AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        super(context);
    }

    // There is no map here to create, resume, pause or save.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        listener = null;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || listener == null) {
            return super.onKeyUp(keyCode, event);
        }
        if (!listener.onNaviBackClick()) {
            listener.onNaviCancel();
        }
        return true;
    }
}
