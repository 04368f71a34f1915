// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): an image for the map; no
// bitmap means the SDK's own default pin.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
