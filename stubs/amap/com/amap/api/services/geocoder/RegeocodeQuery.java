// Stand-in for the AMap search SDK's RegeocodeQuery: which point to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /** The stand-in answers with the nearest place of its list, whatever the radius and type. */
    public RegeocodeQuery(LatLonPoint point, float radius, String type) {
        this.point = point;
    }
}
