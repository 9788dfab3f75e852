/*
 * Builds a direction URI for one of two map apps by concatenating the four coordinates into it, so
 * 39.9 becomes "39.9". openMap then starts the app, or shows a toast if none is installed.
 */
package com.zenmerix.bike.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zenmerix.bike.MyApplication;

/**
 * Walking navigation in an installed map app, from the user to a point. Coordinates are GCJ-02.
 */
public class MapUtils {

    public static void mapBdNavigation(double fromLat, double fromLng, double toLat, double toLng) {
        openMap("baidumap://map/direction?origin=" + fromLat + "," + fromLng
                + "&destination=" + toLat + "," + toLng + "&coord_type=gcj02&mode=walking", "未安装百度地图");
    }

    public static void mapGdNavigation(double fromLat, double fromLng, double toLat, double toLng) {
        openMap("amapuri://route/plan/?slat=" + fromLat + "&slon=" + fromLng
                + "&dlat=" + toLat + "&dlon=" + toLng + "&dev=0&t=2", "未安装高德地图");
    }

    private static void openMap(String uri, String notInstalled) {
        // This is the application context, so it needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        Context context = MyApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is null when no installed app handles the URI. The given message is then
        // shown instead of the start failing with ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }
}
