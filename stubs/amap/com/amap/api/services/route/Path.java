// Stand-in for the AMap search SDK's route Path: its length and time.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

public abstract class Path {
    private final float distance;
    private final long duration;

    /** The great-circle distance in whole metres, covered at speed metres a second. */
    Path(LatLonPoint from, LatLonPoint to, float speed) {
        distance = Math.round(PlaceList.distance(from, to));
        duration = Math.round(distance / speed);
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }
}
