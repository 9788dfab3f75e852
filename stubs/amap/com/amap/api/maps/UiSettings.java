// Stand-in for the AMap map SDK's UiSettings: the map's controls and gestures. The stand-in map has
// no controls or logo, pans by drag and keeps north up, so these settings change nothing.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
