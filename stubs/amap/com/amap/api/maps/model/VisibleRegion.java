// Stand-in for the AMap map SDK's VisibleRegion: the corners of the part of the map on screen.
package com.amap.api.maps.model;

public class VisibleRegion {
    /** Top-left corner. */
    public final LatLng farLeft;
    /** Bottom-right corner. */
    public final LatLng nearRight;

    public VisibleRegion(LatLng farLeft, LatLng nearRight) {
        this.farLeft = farLeft;
        this.nearRight = nearRight;
    }
}
