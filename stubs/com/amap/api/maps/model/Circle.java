// Stand-in for AMap's maps SDK (its renderer needs native libraries no registry serves): a circle, on the map until
// remove().
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    private final List<Circle> map;
    private final CircleOptions options;

    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    public CircleOptions getOptions() {
        return options;
    }
}
