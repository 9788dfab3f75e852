package com.zenmerix.bike.ride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.activity.MainActivity;
import com.zenmerix.bike.ui.activity.RidingActivity;
import com.zenmerix.bike.ui.utils.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Riders of the ride, return and pay tests: logged in, deposit paid, balance recharged, a ride started on the server. */
public abstract class RideTestCase extends AppTestCase {
    /** The seed's first parking point. */
    static final double PARK_LAT = 30.2563;
    static final double PARK_LNG = 120.1665;
    private static final String[] ID_NUMBERS = {"330106199001011010", "330106199001021024", "330106199001031038",
            "330106199001041041", "330106199001051055", "330106199001061069"};
    private static int riders;
    protected String uid;
    protected String token;
    protected String orderId;

    /** Answers a route for the rider. */
    protected JsonObject call(String route, String... more) {
        String[] all = new String[more.length + 4];
        all[0] = "uid";
        all[1] = uid;
        all[2] = "token";
        all[3] = token;
        System.arraycopy(more, 0, all, 4, more.length);
        return server.call(route, all).getAsJsonObject("body");
    }

    /**
     * The rider recharges 50 yuan (marked paid here), the bike is unlocked on the server, and the
     * main screen, finding the ride, opens the ride screen.
     */
    protected ActivityController<RidingActivity> ride(String frameId) {
        int n = riders++ % ID_NUMBERS.length;
        User user = logInAsRider("139000000" + n + n, ID_NUMBERS[n]);
        uid = String.valueOf(user.getUid());
        token = user.getToken();
        recharge(user, "50");
        orderId = call("order/unlock", "frameID", frameId).get("orderId").getAsString();
        server.advance(3); // the lock opens after 2 s; the ride has begun
        call("order/check-unlock", "orderId", orderId);
        PrefUtils.setisHaveRidingOrder(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.isFinishing() && PrefUtils.getIsShowRecommendDock(app) == 1);
        ActivityController<RidingActivity> riding = opened(RidingActivity.class, main);
        await(() -> !text(riding.get(), com.zenmerix.bike.R.id.tv_current_cost).isEmpty());
        shadowOf(app).clearNextStartedActivities(); // the screens that logging in opened
        return riding;
    }

    /** The ride's order status on the server. */
    protected int status() {
        return call("order/doing", "orderId", orderId).get("status").getAsInt();
    }

    /** Waits for the screen that the activity opens. */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to open that screen, and opens it. */
    static <T extends Activity> ActivityController<T> opened(Class<T> screen, Activity from) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** What a web page at that address of the server holds. */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
