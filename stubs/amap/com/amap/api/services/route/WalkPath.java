// Stand-in for the AMap search SDK's WalkPath: with no street data, one straight step from start to end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WalkPath extends Path {
    private final List<WalkStep> steps;

    WalkPath(LatLonPoint from, LatLonPoint to, float speed) {
        super(from, to, speed);
        steps = Collections.singletonList(new WalkStep(Arrays.asList(from, to)));
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
