// Stand-in for the AMap map SDK's CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /**
     * The closest zoom at which the bounds fit the map less the paddings, centred in what is left;
     * on a map not laid out yet only the centre moves.
     */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
                double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
                double cos = Math.cos(Math.toRadians(lat));
                int frameWidth = width - left - right;
                int frameHeight = height - top - bottom;
                float zoom = current.zoom;
                if (frameWidth > 0 && frameHeight > 0) {
                    double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-9);
                    double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-9) / cos;
                    double fit = Math.min(Math.log(360 * frameWidth / (256 * lngSpan)),
                            Math.log(360 * frameHeight / (256 * latSpan))) / Math.log(2);
                    zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
                }
                double lngPerPixel = Projection.lngPerPixel(zoom);
                return new CameraPosition(new LatLng(lat + (top - bottom) / 2.0 * lngPerPixel * cos,
                        lng - (left - right) / 2.0 * lngPerPixel), zoom, 0, 0);
            }
        };
    }
}
