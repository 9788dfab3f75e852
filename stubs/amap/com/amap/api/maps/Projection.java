// Stand-in for the AMap map SDK's Projection: turns map points into screen pixels and back. The
// map is north-up; at zoom z a pixel spans 360 / (256 * 2^z) degrees of longitude, and the same
// distance in metres north-south.
package com.amap.api.maps;

import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double lngPerPixel;
    private final double latPerPixel;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        lngPerPixel = lngPerPixel(camera.zoom);
        latPerPixel = lngPerPixel * Math.cos(Math.toRadians(camera.target.latitude));
    }

    static double lngPerPixel(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(0, 0), fromScreenLocation(width, height));
    }

    PointF toScreenLocation(LatLng point) {
        return new PointF((float) (width / 2.0 + (point.longitude - camera.target.longitude) / lngPerPixel),
                (float) (height / 2.0 - (point.latitude - camera.target.latitude) / latPerPixel));
    }

    LatLng fromScreenLocation(float x, float y) {
        return new LatLng(camera.target.latitude - (y - height / 2.0) * latPerPixel,
                camera.target.longitude + (x - width / 2.0) * lngPerPixel);
    }
}
