// Stand-in for the AMap map SDK's Circle: a circle the app drew on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    private final List<Object> overlays;
    private final LatLng center;
    private final double radius;
    private final int fillColor;

    /** Made by the map, which keeps it in overlays. */
    public Circle(List<Object> overlays, CircleOptions options) {
        this.overlays = overlays;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    /** In metres. */
    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        overlays.remove(this);
    }
}
