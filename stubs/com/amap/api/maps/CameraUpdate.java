// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): a camera move, worked out
// against the map it is applied to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<AMap, CameraPosition> move;

    CameraUpdate(Function<AMap, CameraPosition> move) {
        this.move = move;
    }
}
