// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): a line, on the map until
// remove().
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> map;
    private final PolylineOptions options;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
