// Stand-in for the AMap map SDK's CameraUpdate: a camera move, worked out against the camera and
// the map's size when the map applies it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
