// Stand-in for the AMap map SDK's Polyline: a line the app drew on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Object> overlays;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by the map, which keeps it in overlays. */
    public Polyline(List<Object> overlays, PolylineOptions options) {
        this.overlays = overlays;
        points = new ArrayList<>(options.points);
        color = options.colorValues != null && !options.colorValues.isEmpty()
                ? options.colorValues.get(0) : options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        overlays.remove(this);
    }
}
