// Stand-in for Baidu's StatService (app statistics): it records the event ids it is given, and
// nothing more.
package com.baidu.mobstat;

import android.app.Fragment;
import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(eventId);
    }

    /** The event ids recorded, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
