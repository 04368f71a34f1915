// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): a marker, on the map until
// remove().
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
