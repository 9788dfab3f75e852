// Stand-in for the AMap map SDK's Polygon: an area the app drew on the map, which can tell whether
// a point lies inside it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<Object> overlays;
    private final List<LatLng> points;
    private int fillColor;

    /** Made by the map, which keeps it in overlays. */
    public Polygon(List<Object> overlays, PolygonOptions options) {
        this.overlays = overlays;
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void remove() {
        overlays.remove(this);
    }

    /** Ray casting on latitude and longitude: a point is inside when a ray from it crosses an odd number of edges. */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
