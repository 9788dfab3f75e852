// Stand-in for the AMap search SDK's RidePath: with no street data, one straight step from start to end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RidePath extends Path {
    private final List<RideStep> steps;

    RidePath(LatLonPoint from, LatLonPoint to, float speed) {
        super(from, to, speed);
        steps = Collections.singletonList(new RideStep(Arrays.asList(from, to)));
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
