/*
 * Drives the ride screen of a bike in use under Robolectric, against the server the base case
 * provides: each test opens a ride on one frame number, then reads the screen's text, the markers,
 * polygons and polylines on its map, its dialogs and the activities it starts. The private helpers
 * find map overlays by title or colour, turn a marker's coordinates into a screen point to tap,
 * and run the confirm-and-wait steps of the temporary lock. Two clocks move separately:
 * server.advance moves ride time on the server, and the main looper moves the app's own timers.
 * After moving server time, the tests pause and resume the activity before they wait for the new
 * figures.
 */
package com.zenmerix.bike.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBeanDao;
import com.zenmerix.bike.ui.activity.MainScreenTest;
import com.zenmerix.bike.ui.activity.ParkingPointDetailsActivity;
import com.zenmerix.bike.ui.activity.RidingActivity;
import com.zenmerix.bike.ui.activity.SetDestinationActivity;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDialogParkOutRegion;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RidingActivityTest extends RideTestCase {

    /**
     * Every map lookup goes through the MapView in the layout, so the helpers see the same AMap
     * the activity draws on.
     */
    private static AMap map(RidingActivity riding) {
        return ((MapView) riding.findViewById(R.id.map)).getMap();
    }

    /**
     * Park markers are told apart by a title beginning with "park;"; elsewhere in this class the
     * title is split on ';', and its third field is the address the details page receives.
     */
    private static List<Marker> parks(RidingActivity riding) {
        List<Marker> parks = new ArrayList<>();
        for (Marker marker : map(riding).getMapScreenMarkers()) {
            if (marker.getTitle() != null && marker.getTitle().startsWith("park;")) parks.add(marker);
        }
        return parks;
    }

    /** The markers the app put on the map without a title: the rider's, and a route's start and end. */
    private static List<Marker> untitled(RidingActivity riding) {
        List<Marker> untitled = new ArrayList<>();
        for (Marker marker : map(riding).getMapScreenMarkers()) {
            if (marker.getTitle() == null) untitled.add(marker);
        }
        return untitled;
    }

    /** The blue ride route on the map, or null. */
    private static Polyline route(RidingActivity riding) {
        // The route is picked by colour alone: the first polyline in the app's blue. The yellow
        // lines counted in the dock test never match, so null means no route is drawn yet.
        return map(riding).getOverlays(Polyline.class).stream()
                .filter(line -> line.getColor() == riding.getColor(R.color.color_blue_0085f5)).findFirst().orElse(null);
    }

    /** Taps the map where the marker is drawn. */
    private static void tap(RidingActivity riding, Marker marker) {
        MapView view = riding.findViewById(R.id.map);
        CameraPosition camera = map(riding).getCameraPosition();
        // At zoom z the map spans 360 degrees of longitude over 256·2^z pixels, so at zoom 16 one
        // pixel is 360 / 16777216, about 0.0000215 degrees.
        double lngPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
        // The camera target is drawn at the view's centre, so x is the centre plus the longitude
        // difference in pixels.
        float x = (float) (view.getWidth() / 2.0 + (marker.getPosition().longitude - camera.target.longitude) / lngPerPixel);
        // Degrees of latitude per pixel are taken as the longitude figure times cos(latitude);
        // near 30.27° that factor is about 0.864. Screen y grows downward, so a marker further
        // north gets a smaller y, and the extra 2 pixels move the tap slightly up from the anchor
        // point.
        float y = (float) (view.getHeight() / 2.0 - (marker.getPosition().latitude - camera.target.latitude)
                / (lngPerPixel * Math.cos(Math.toRadians(camera.target.latitude))) - 2);
        // A down and an up at the same point with no move between them reads as a tap, not a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        }
        // Runs the main-thread work the touch posted, so the marker's click handling is done when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the temporary lock button, confirms, and lets the lock move. */
    private void tempLockButton(RidingActivity riding, String toast) {
        click(riding, R.id.rl_temp_lock);
        // Confirming in the dialog sends the lock request, after which the UnlockingDialog shows
        // while the lock changes.
        tapInDialog(R.id.tv_sure);
        await(() -> ShadowDialog.getLatestDialog() instanceof UnlockingDialog);
        // Server time moves 2 seconds, then looper time moves in half-second steps until the
        // expected toast is the latest one, about six steps for each 3 s poll.
        server.advance(2);
        await(() -> { // the dialog polls every 3 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return toast.equals(lastToast());
        });
    }

    @Test
    public void theRideScreenShowsTheTrip() {
        // The controller is kept so the test can pause and resume the same screen later.
        ActivityController<RidingActivity> controller = ride("100003");
        RidingActivity riding = controller.get();
        assertEquals("100003", text(riding, R.id.tv_bike_number));
        assertEquals("28公里", text(riding, R.id.tv_remaining_battery));
        assertEquals("0公里", text(riding, R.id.tv_total_distance_of_ride));
        assertEquals("0.8", text(riding, R.id.tv_current_cost)); // 1 yuan a half hour, 80 % on this bike
        assertEquals("这是一辆折扣车，在服务区内还车享受折扣", text(riding, R.id.tv_ride_redbag_tips));

        // 31 minutes puts the ride into its second half hour: 2 half hours × 1 yuan × 0.8 gives
        // 1.6.
        server.advance(31 * 60);
        // The new cost and time are awaited only after this pause and resume.
        controller.pause().resume();
        await(() -> "1.6".equals(text(riding, R.id.tv_current_cost)));
        assertTrue(text(riding, R.id.tv_total_time_of_ride).startsWith("00:31:"));
        // The ring button answers with the ring_tip toast.
        click(riding, R.id.img_click_ring);
        await(() -> riding.getString(R.string.ring_tip).equals(lastToast()));
    }

    @Test
    public void parkingPointsAroundTheRiderLeadToOne() {
        RidingActivity riding = ride("100001").get();
        await(() -> parks(riding).size() == 3); // the seed's parks within 2 km
        Marker park = parks(riding).get(0);
        // Tapping a park draws a route to it and opens that park's info window.
        tap(riding, park);
        await(() -> route(riding) != null);
        // The route's last point must lie on the park's latitude, within 1e-9 degrees.
        assertEquals(park.getPosition().latitude, route(riding).getPoints().get(route(riding).getPoints().size() - 1).latitude, 1e-9);
        assertEquals(park, map(riding).getInfoWindowMarker());
        // The third ';' field of the park's title must come back as the details intent's address.
        assertEquals(park.getTitle().split(";")[2], windowDetails(riding).getStringExtra("address"));

        movePhone(30.2678, 120.1645); // away from the parks
        click(riding, R.id.btn_return_bike);
        // Returning the bike away from any park shows the out-of-region dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogParkOutRegion);
        // The current route object is kept so the wait below can tell, by identity, that a new
        // route replaced it.
        Polyline toPark = route(riding);
        tapInDialog(R.id.tv_cancel); // 查看最近停车点: the nearest park's window, then the route to it
        await(() -> route(riding) != toPark);
        windowDetails(riding);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(riding, R.id.img_click_location);
        riding.onBackPressed(); // the tapped park let go
        shadowOf(Looper.getMainLooper()).idle();
        MapView view = riding.findViewById(R.id.map);
        MainScreenTest.touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 100); // the centre marker follows a drag
        // After the drag the centre_indicator marker must sit exactly on the camera target;
        // comparing toString forms makes both coordinates match as printed.
        assertEquals(map(riding).getCameraPosition().target.toString(), map(riding).getMapScreenMarkers().stream()
                .filter(marker -> "center_indicator".equals(marker.getTitle())).findFirst().get().getPosition().toString());
    }

    /** Taps the shown park window, which reads the distance of the route to it, and answers the details page it opens. */
    private static Intent windowDetails(RidingActivity riding) {
        ViewGroup mapView = riding.findViewById(R.id.map);
        // The info window is taken as the last child added to the map view.
        View window = mapView.getChildAt(mapView.getChildCount() - 1);
        String shown = ((TextView) window.findViewById(R.id.tv_ride_parking_distance)).getText().toString();
        window.performClick();
        Intent details = shadowOf(riding).getNextStartedActivity();
        assertEquals(ParkingPointDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The distance extra must parse as a number greater than zero.
        assertTrue(Float.parseFloat(details.getStringExtra("distance")) > 0); // the route's, which the window shows too
        // The window's text is the some_m string formatted with that same distance, so window and
        // details page agree.
        assertEquals(riding.getString(R.string.some_m, details.getStringExtra("distance")), shown);
        return details;
    }

    @Test
    public void dockModeShowsTheDocksAndRoutesToADestination() {
        // With showParkPoints set to 0 in the seed, this ride opens in dock mode; the finally puts
        // 1 back even when the ride fails to open, so later tests see the seed as it was.
        server.seed().getAsJsonObject("settings").addProperty("showParkPoints", 0);
        movePhone(30.2573, 120.1725); // in the first dock
        RidingActivity riding;
        try {
            riding = ride("100002").get();
        } finally {
            server.seed().getAsJsonObject("settings").addProperty("showParkPoints", 1);
        }
        // A one-element array lets the await lambda store the polygon it finds, since a lambda can
        // capture only effectively final locals.
        Polygon[] dock = new Polygon[1];
        // Docks are the polygons filled with Color.argb(33, 255, 255, 0), a translucent yellow.
        await(() -> (dock[0] = map(riding).getOverlays(Polygon.class).stream()
                .filter(p -> p.getFillColor() == Color.argb(33, 255, 255, 0)).findFirst().orElse(null)) != null);
        click(riding, R.id.tv_navigation);
        Intent pick = shadowOf(riding).getNextStartedActivity();
        assertEquals(SetDestinationActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands this intent to the activity as the OK answer to the destination pick
        // it started.
        Intent destination = new Intent().putExtra("destination_lat", 30.2623).putExtra("destination_lng", 120.1575);
        shadowOf(riding).receiveResult(pick, Activity.RESULT_OK, destination);
        await(() -> route(riding) != null);
        assertEquals(30.2623, route(riding).getPoints().get(route(riding).getPoints().size() - 1).latitude, 1e-9);
        await(() -> !map(riding).getOverlays(Polygon.class).contains(dock[0])); // the docks of the route's view instead
        // The number of polygons in the dock colour must equal the number of polylines in
        // color_yellow_fed650.
        assertEquals(map(riding).getOverlays(Polygon.class).stream().filter(p -> p.getFillColor() == dock[0].getFillColor()).count(),
                map(riding).getOverlays(Polyline.class).stream().filter(l -> l.getColor() == riding.getColor(R.color.color_yellow_fed650)).count());

        tap(riding, untitled(riding).get(2)); // the destination's marker: nothing happens
        MapView view = riding.findViewById(R.id.map);
        MainScreenTest.touch(view, 2, view.getHeight() - 2, 0); // the map: the route goes
        // The same answer is given again, and the marker count below checks that the first route's
        // start and end did not stay on the map.
        shadowOf(riding).receiveResult(pick, Activity.RESULT_OK, destination);
        await(() -> route(riding) != null);
        assertEquals(3, untitled(riding).size()); // the rider, the start and the destination

        // A second screen from the same intent is resumed but not yet visible, so the location
        // click below comes before it has any location fix.
        ActivityController<RidingActivity> again = Robolectric.buildActivity(RidingActivity.class, riding.getIntent())
                .create().start().postCreate(null).resume();
        again.get().findViewById(R.id.img_click_location).performClick(); // before its first fix
        again.visible();
        // Once visible, that screen must still draw docks in the same colour.
        await(() -> map(again.get()).getOverlays(Polygon.class).stream().anyMatch(p -> p.getFillColor() == dock[0].getFillColor()));
    }

    @Test
    public void theTemporaryLockLocksAndTheRebuiltScreenUnlocks() {
        ActivityController<RidingActivity> controller = ride("100005");
        RidingActivity riding = controller.get();
        // The helper returns only when the lock's success toast is the latest.
        tempLockButton(riding, "临时锁车成功");
        assertEquals(riding.getString(R.string.temp_unlock), text(riding, R.id.tv_temp_lock_text));
        assertEquals(View.VISIBLE, riding.findViewById(R.id.rl_temp_lock_time).getVisibility());
        // status() reads 15 while the lock holds and 10 again after the unlock below.
        assertEquals(15, status());

        // The rebuilt activity starts with fresh views, and the wait checks that it shows the
        // unlock text again.
        RidingActivity rebuilt = controller.recreate().get();
        await(() -> rebuilt.getString(R.string.temp_unlock).equals(text(rebuilt, R.id.tv_temp_lock_text)));
        tempLockButton(rebuilt, "临时锁车结束");
        assertEquals(rebuilt.getString(R.string.temp_lock), text(rebuilt, R.id.tv_temp_lock_text));
        assertEquals(10, status());
    }

    @Test
    public void theTemporaryLockIsCharged() {
        ActivityController<RidingActivity> controller = ride("100006");
        RidingActivity riding = controller.get();
        // On this bike the lock asks first with a dialog naming the fee; the dialog is cancelled
        // and the lock is set through order/temp-lock directly.
        click(riding, R.id.rl_temp_lock);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()
                .contains(riding.getString(R.string.temp_lock_need_fee)));
        tapInDialog(R.id.tv_cancel);
        call("order/temp-lock", "orderId", orderId);
        // Server time moves 2 seconds plus 40 minutes, and the lock time shown afterwards must
        // begin with 00:40.
        server.advance(2 + 40 * 60);
        controller.pause().resume();
        await(() -> "2.0".equals(text(riding, R.id.tv_current_cost))); // 42 minutes, 40 of them locked
        assertTrue(text(riding, R.id.tv_lock_time).startsWith("00:40:"));
    }

    @Test
    public void theRouteIsRecordedAndUploadedInBatches() {
        ActivityController<RidingActivity> controller = ride("100007");
        RidingActivity riding = controller.get();
        for (int i = 1; i < 20; i++) { // fixes 2 to 20, one each location interval, riding north
            // Each step moves 0.0005 degrees of latitude north, about 55.6 m, and 5 s of looper
            // time lets one location interval pass.
            movePhone(LAT + i * 0.0005, LNG);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The stored trace info must be the key built from the order id, two numbers, then 20, the
        // count of recorded fixes.
        await(() -> PrefUtils.getTraceRouteInfo(app).matches("bd_mobile_" + orderId + ",\\d+,\\d+,20"));
        // An empty phone-trace table means every batched point has left the local database.
        assertEquals(0, DBHelper.queryPhoneTrace(app, PhoneTraceBeanDao.Properties.Time.ge(0)).size());
        controller.pause().resume();
        // 19 steps of about 55.6 m make about 1056 m, which shows as 1.1 km.
        await(() -> "1.1公里".equals(text(riding, R.id.tv_total_distance_of_ride))); // 19 steps of 55 m
    }
}
