// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): TextureMapView as a plain view
// that holds one AMap and the lifecycle state its host passes on.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private String lifecycleState = "new";

    public TextureMapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "created";
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
    }

    public AMap getMap() {
        return map;
    }

    /** Stand-in reader: "new", "created", "resumed", "paused" or "destroyed". */
    public String getLifecycleState() {
        return lifecycleState;
    }
}
