/*
 * Robolectric tests cover reserving a bike from the main map and the reservation screen that
 * follows: countdown, route, ring, navigation, cancel, unlock and expiry. mainWithBikeTapped waits
 * for balance, billing text and the bike's marker, converts the marker's position to screen pixels
 * and taps it; reserve builds on that and opens the reservation screen the order started. Each
 * test makes its own rider with rider(n, balance) and reads the server's order with order(user,
 * "is-have-order"); status is 0 after reserving, 10 after unlocking and 30 when nothing is held.
 * movePhone places the rider beside or away from a bike, which decides whether ringing works.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J14 reserve, J15 go to the reserved bike, J16 cancel, J20 unlock it, B06 the countdown. */
public class ReserveBikeTest extends RiderTestCase {

    /** The main screen, with the user's balance and the settings in, and this bike tapped on the map and looked up. */
    private MainActivity mainWithBikeTapped(String frameId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView map = main.findViewById(R.id.map);
        // All three must be in before the tap: the balance and settings for the order checks, and
        // the marker to find its position.
        await(() -> PrefUtils.getUserBalance(app) > 0 && text(main, R.id.tv_billing_way).length() > 0 && bike(map, frameId) != null);
        LatLng at = bike(map, frameId).getPosition();
        // where the map stand-in's projection draws the bike
        CameraPosition camera = map.getMap().getCameraPosition();
        // Degrees of longitude per pixel at 256 pixels per tile, halved per zoom level; at zoom 16
        // that is 360 / (256 * 65536), about 0.0000215.
        double lngPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
        // Latitude per pixel shrinks by cos(latitude); near 30.26 degrees that factor is about
        // 0.864.
        double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(camera.target.latitude));
        float x = (float) (map.getWidth() / 2.0 + (at.longitude - camera.target.longitude) / lngPerPixel);
        // Screen y grows downward, so a bike north of the centre is drawn above it and its offset
        // is subtracted.
        float y = (float) (map.getHeight() / 2.0 - (at.latitude - camera.target.latitude) / latPerPixel);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the marker.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The battery text fills once the tapped bike has been looked up.
        await(() -> text(main, R.id.tv_battery).length() > 0);
        return main;
    }

    private static Marker bike(MapView map, String frameId) {
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            String title = marker.getTitle();
            // Titles read "bike_<x>_<frameId>", so the third field is compared; other markers, and
            // those without a title, are skipped.
            if (title != null && title.startsWith("bike_") && title.split("_")[2].equals(frameId)) return marker;
        }
        return null;
    }

    /** Clicks after the two seconds that the screen's filter of quick taps asks for. */
    private static void later(ReservationBikeActivity reservation, int id) {
        // Two seconds of idle clear the quick-tap filter before each click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(reservation, id);
    }

    /** The seconds that "00:mm:ss" shows. */
    private static int seconds(String shown) {
        String[] parts = shown.split(":");
        // "00:14:58" gives 14 * 60 + 58 = 898; the hours field is ignored.
        return Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** J14, then the reservation screen it opens. */
    private ReservationBikeActivity reserve(String frameId) {
        click(mainWithBikeTapped(frameId), R.id.btn_order);
        // The warning only shows when the bike is away from a parking point, so it is tapped only
        // if present.
        if (ShadowDialog.getLatestDialog() instanceof CustomDialogTwo) {
            tapInDialog(R.id.tv_sure); // away from a parking point: reserve all the same
        }
        // The started intent is built into a real activity so its countdown and map run.
        return Robolectric.buildActivity(ReservationBikeActivity.class, awaitStarted(ReservationBikeActivity.class)).setup().get();
    }

    @Test
    public void reservingTheSelectedBikeOpensTheReservationScreen() {
        User user = rider(1, 10);
        click(mainWithBikeTapped("100002"), R.id.btn_order);
        // away from a parking point: the fee warning first
        assertEquals(app.getString(R.string.now_bike_not_in_park), dialogText(R.id.tv_title));
        tapInDialog(R.id.tv_sure);

        Intent reservation = awaitStarted(ReservationBikeActivity.class);
        assertEquals("100002", reservation.getStringExtra("bike_frame_id"));
        // 900000 ms is the 15-minute hold that the countdown starts from.
        assertEquals(900_000, reservation.getLongExtra("expire_time", 0));
        JsonObject held = order(user, "is-have-order");
        assertEquals(0, held.get("status").getAsInt());
        // The local order id must match the server's held order, as later screens read it.
        assertEquals(held.get("orderId").getAsString(), PrefUtils.getOrderId(app));
        assertEquals("100002", PrefUtils.getFrameIdInOrder(app));
    }

    @Test
    public void tooLittleBalanceOnTheServerOpensTheRechargePrompt() {
        JsonObject toll = server.seed().getAsJsonObject("settings").getAsJsonObject("tollStandard");
        // The app's integer division gives 150 / 100 = 1 yuan, so a 1-yuan rider passes the local
        // check and only the server refuses.
        toll.addProperty("startBalance", 150); // the app's start price is 150 / 100 = 1 yuan, so 1 yuan passes its own check
        try {
            User user = rider(2, 1);
            click(mainWithBikeTapped("100001"), R.id.btn_order);
            await(() -> ShadowDialog.getLatestDialog() instanceof CustomDefaultDialog);
            assertEquals(app.getString(R.string.no_balance_please_recharge), dialogText(R.id.tv_content));
            assertEquals(30, order(user, "is-have-order").get("status").getAsInt()); // nothing reserved

            tapInDialog(R.id.tv_sure);
            assertEquals(MainActivity.CLASS_NAME, awaitStarted(RechargeActivity.class).getStringExtra(UiConstants.EXTRA_INTENT_FROM));
        } finally {
            // The seed is shared, so the start balance goes back to 100 for later tests.
            toll.addProperty("startBalance", 100);
        }
    }

    @Test
    public void theReservationScreenCountsDownRoutesRingsAndNavigates() throws Exception {
        movePhone(30.2622, 120.1577); // beside bike 100005
        rider(3, 10);
        ReservationBikeActivity reservation = reserve("100005");
        AMap map = ((MapView) reservation.findViewById(R.id.map)).getMap();
        // Waits for both the drawn route and the looked-up address before reading the screen.
        await(() -> !map.getOverlays(Polyline.class).isEmpty() && text(reservation, R.id.tv_bike_position).length() > 0);
        assertEquals("100005", text(reservation, R.id.tv_bike_id));
        assertEquals("32" + app.getString(R.string.kilometer), text(reservation, R.id.tv_remaining_battery));
        int left = seconds(text(reservation, R.id.tv_count_down_time));
        assertTrue(left > 890);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A tolerance of one second because the ticks need not fall on whole seconds.
        assertEquals(left - 60, seconds(text(reservation, R.id.tv_count_down_time)), 1); // ticks fall within the second

        click(reservation, R.id.img_click_ring);
        await(() -> app.getString(R.string.ring_tip).equals(lastToast()));
        // About 800 m from the bike, ringing is refused with the too-far toast.
        movePhone(LAT, LNG); // about 800 m away
        later(reservation, R.id.img_click_location);
        later(reservation, R.id.img_click_ring);
        assertEquals(app.getString(R.string.distance_to_long_and_no_handler), lastToast());

        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter route = new IntentFilter(Intent.ACTION_VIEW);
        route.addCategory(Intent.CATEGORY_DEFAULT);
        route.addDataScheme("amapuri");
        // A fake maps app is registered for ACTION_VIEW on amapuri so the menu's choice resolves
        // to an activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, route);
        later(reservation, R.id.tv_navigation);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gd_map).performClick();
        // The phone's fix is the start point and the bike's position the destination.
        assertEquals("amapuri://route/plan/?slat=" + LAT + "&slon=" + LNG + "&dlat=30.2624&dlon=120.1577&dev=0&t=2",
                shadowOf(app).getNextStartedActivity().getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the reopened screen's address lookup fails and shows the code
        // as a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null); // opened again offline, the address lookup fails
        Robolectric.buildActivity(ReservationBikeActivity.class, reservation.getIntent()).setup();
        await(() -> "1806".equals(lastToast()));
    }

    @Test
    public void theMapMenuWaitsForTheFixAndTheBike() {
        // With location denied there is no fix, so the map menu starts no route.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ReservationBikeActivity reservation = Robolectric.buildActivity(ReservationBikeActivity.class, new Intent()
                .putExtra("expire_time", 900_000L).putExtra("bike_frame_id", "100005")).setup().get(); // as an open order reopens it
        click(reservation, R.id.tv_navigation);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gd_map).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancellingTheReservationFreesTheBikeAndGoesBackToTheMap() {
        movePhone(30.2516, 120.1771); // beside bike 100006
        User user = rider(4, 10);
        ReservationBikeActivity reservation = reserve("100006");
        click(reservation, R.id.tv_cancel_reservation);
        // The daily limit of 5 comes from the server's settings.
        assertEquals("每天最多可取消预约5次，确定取消预约吗？", dialogText(R.id.tv_content)); // the settings' daily limit
        tapInDialog(R.id.tv_sure);

        Intent main = awaitStarted(MainActivity.class);
        // Exact equality: the intent must carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(reservation.isFinishing());
        assertNull(PrefUtils.getOrderId(app));
        assertEquals(30, order(user, "is-have-order").get("status").getAsInt());
        // After the cancel, the server's bike record reads status 20.
        assertEquals(20, server.call("bicycle/bicycle-info", "frameID", "100006").getAsJsonObject("body").get("status").getAsInt());
    }

    @Test
    public void unlockingTheReservedBikeOpensTheRideAndClosesTheReservation() {
        movePhone(30.2606, 120.1683); // beside bike 100003
        User user = rider(5, 10);
        ReservationBikeActivity reservation = reserve("100003");
        click(reservation, R.id.img_click_unlock);
        lockOpensAfter(2);

        assertEquals("100003", awaitStarted(RidingActivity.class).getStringExtra("bike_frame_id"));
        assertEquals(app.getString(R.string.unlock_success), lastToast());
        assertTrue(reservation.isFinishing());
        assertTrue(PrefUtils.getIsHaveRidingOrder(app));
        // Status 10 on the server's order matches the riding order stored locally.
        assertEquals(10, order(user, "is-have-order").get("status").getAsInt());
    }

    @Test
    public void theReservationScreenGoesBackToTheMapWhenTheHoldRunsOut() {
        movePhone(30.2505, 120.1613); // beside bike 100007
        rider(6, 10);
        ReservationBikeActivity reservation = reserve("100007");
        assertTrue(seconds(text(reservation, R.id.tv_count_down_time)) > 890);
        // Fifteen minutes run out the full 900-second hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        assertEquals("预约保留时间结束!", lastToast());
        assertEquals(app.getString(R.string.time_zero), text(reservation, R.id.tv_count_down_time));
        awaitStarted(MainActivity.class);
        assertTrue(reservation.isFinishing());
        // The expired hold also clears the stored order id.
        assertNull(PrefUtils.getOrderId(app));
    }
}
