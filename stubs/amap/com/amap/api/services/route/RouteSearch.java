// Stand-in for the AMap search SDK's RouteSearch: a walking or riding path straight between the two
// points (great-circle distance; time at a walking or riding speed), answered on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

/**
 * Routes come straight from the two points without checking the network, so answers arrive even
 * offline, unlike AMap's real route search, which asks its servers.
 */
public class RouteSearch {
    public static final int WalkDefault = 0;
    /** Metres a second. */
    private static final float WALK_SPEED = 1.2f;
    private static final float RIDE_SPEED = 4.2f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        answer(query == null ? null : query.fromAndTo, false);
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        answer(query == null ? null : query.fromAndTo, true);
    }

    private void answer(final FromAndTo route, final boolean ride) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                boolean complete = route != null && route.from != null && route.to != null;
                int code = complete ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_INVALID_PARAMS;
                if (ride) {
                    listener.onRideRouteSearched(complete ? new RideRouteResult(Collections.singletonList(
                            new RidePath(route.from, route.to, RIDE_SPEED))) : null, code);
                } else {
                    listener.onWalkRouteSearched(complete ? new WalkRouteResult(Collections.singletonList(
                            new WalkPath(route.from, route.to, WALK_SPEED))) : null, code);
                }
            }
        });
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        /** The stand-in has one way of walking, so the mode changes nothing. */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        /** The stand-in has one way of riding, so the mode changes nothing. */
        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }
}
