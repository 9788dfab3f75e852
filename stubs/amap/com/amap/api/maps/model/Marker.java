// Stand-in for the AMap map SDK's Marker: a point the app put on the map, with its title, snippet,
// icon, info window and animation.
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class Marker {
    private final AMap map;
    private final List<Marker> markers;
    private final String title;
    private final String snippet;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    /** Made by the map, which keeps it in markers, in drawing order. */
    public Marker(AMap map, List<Marker> markers, MarkerOptions options) {
        this.map = map;
        this.markers = markers;
        title = options.title;
        snippet = options.snippet;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Frames of an animated icon: the stand-in does not animate them and shows the first. */
    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        if (icons != null && !icons.isEmpty()) {
            icon = icons.get(0);
        }
    }

    public void setPeriod(int period) {
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        if (markers.remove(this)) {
            markers.add(this);
        }
    }

    public void remove() {
        hideInfoWindow();
        markers.remove(this);
    }

    public void showInfoWindow() {
        map.setInfoWindowMarker(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.setInfoWindowMarker(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Tells the listener the animation started, and once its duration has passed that it ended;
     * the listener set at that moment is the one told. False when no animation was set.
     */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        }, animation.getDuration());
        return true;
    }
}
