// Stand-in for the AMap map SDK's ScaleAnimation: a marker growing or shrinking (not drawn).
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
