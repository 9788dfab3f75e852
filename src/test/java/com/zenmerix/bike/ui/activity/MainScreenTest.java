/*
 * Drives the main map screen through Robolectric against the shared server and its seeded bikes,
 * parks and regions. It reads results back from map markers, overlays, views, toasts, dialogs and
 * started intents. Static helpers find markers by title prefix, turn a map position into a screen
 * point for a synthetic tap, and advance the main looper's clock so animations and delayed camera
 * moves run without real waiting. Tests that need a logged-in rider or an open order set it up
 * first through server routes called with the user's uid and token, and only then open the screen.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.VisibleRegion;
import com.google.gson.JsonObject;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.ViewPagerDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;

/** The main screen: the map with its bikes, parks and areas, the notices and banners, the drawer. */
public class MainScreenTest extends AppTestCase {

    /**
     * Builds, creates, starts and resumes the main screen with the given intent_from extra (a null
     * argument puts a null extra). It returns only once at least one marker titled bike_ is on the
     * map, so callers can look bikes up straight away.
     */
    private static ActivityController<MainActivity> openMain(String from) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("intent_from", from)).setup();
        await(() -> !titles(map(main.get()), "bike_").isEmpty());
        return main;
    }

    /**
     * The AMap behind the screen's map view, from which markers, overlays and the camera position
     * are read.
     */
    private static AMap map(Activity main) {
        return ((MapView) main.findViewById(R.id.map)).getMap();
    }

    /**
     * Collects the titles of the on-screen markers that start with the prefix; String.valueOf
     * turns a missing title into the text null, so untitled markers such as the phone's own are
     * skipped instead of throwing.
     */
    private static List<String> titles(AMap map, String prefix) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (String.valueOf(marker.getTitle()).startsWith(prefix)) titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Returns the first on-screen marker whose title starts with the prefix, or null when none
     * does; passing a full title such as bike_1_100001 picks one bike.
     */
    private static Marker marker(AMap map, String prefix) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (String.valueOf(marker.getTitle()).startsWith(prefix)) return marker;
        }
        return null;
    }

    /** A finger put down at (x, y), moved by dy and lifted: a tap when dy is 0, else a drag. */
    public static void touch(MapView view, float x, float y, float dy) {
        // All three events share the down time t; the move comes 50 ms and the lift 100 ms after
        // it, and the lift happens at the moved point, so with dy 200 the gesture ends 200 px
        // below where it began.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy != 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the map where the point shows on the screen. */
    private static void tap(MapView view, LatLng point) {
        // Idling first lets any pending camera change settle, so the visible region read next
        // matches what is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        VisibleRegion shown = view.getMap().getProjection().getVisibleRegion();
        // Interpolates linearly between the top-left and bottom-right corners: x grows with
        // longitude from farLeft, y grows as latitude falls below farLeft. For example, longitude
        // 120.16 in a region from 120.15 to 120.17 on a 1000 px wide view gives x 500.
        touch(view, (float) ((point.longitude - shown.farLeft.longitude) / (shown.nearRight.longitude - shown.farLeft.longitude) * view.getWidth()),
                (float) ((shown.farLeft.latitude - point.latitude) / (shown.farLeft.latitude - shown.nearRight.latitude) * view.getHeight()), 0);
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks due by then, which is how
     * these tests let animations and delayed posts happen.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bikesAndServiceAreaShowAroundThePhoneAndFollowTheCamera() {
        MainActivity main = openMain(SplashActivity.CLASS_NAME).get();
        AMap map = map(main);
        MapView view = main.findViewById(R.id.map);
        // bikes within 3 km of the phone; 100008 is in maintenance, 100010 is 3 km north
        assertEquals(8, titles(map, "bike_").size());
        assertFalse(titles(map, "bike_").toString().contains("100008"));
        assertFalse(titles(map, "bike_").toString().contains("100010"));
        assertTrue(marker(map, "bike_1_100001").isInfoWindowShown()); // the nearest
        // Right after opening, the camera is still at zoom 10; it reaches 14.5 only once the
        // timers in the next step have run.
        assertEquals(10, map.getCameraPosition().zoom, 0);
        idleFor(200 + 1000 + 100); // the last marker's grow animation, then the delayed zoom
        assertEquals(14.5f, map.getCameraPosition().zoom, 0);
        await(() -> map.getOverlays(Polygon.class).size() == 3); // the service region and the two docks near the centre
        // The region polygon is the first polygon overlay and must contain the phone's own
        // position LAT, LNG.
        assertTrue(map.getOverlays(Polygon.class).get(0).contains(new LatLng(LAT, LNG)));
        assertEquals("计费标准 ：1元/30分钟，不足30分钟按30分钟计", text(main, R.id.tv_billing_way));

        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 200); // the map dragged down: the camera goes 1.1 km north
        // Moving the camera reloads bikes around the new centre, so bike 100010, 3 km north of the
        // phone, comes into range.
        await(() -> titles(map, "bike_").toString().contains("bike_10_100010"));

        idleFor(1000);
        // The locate button returns the camera to the phone at zoom 17, and bike 100010, out of
        // range of the phone, drops out again.
        click(main, R.id.img_click_location);
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
        await(() -> !titles(map, "bike_").toString().contains("bike_10_100010"));
    }

    @Test
    public void farFromAnyBikeTheScreenSaysSoAndStillZoomsIn() {
        movePhone(30.40, 120.30); // 20 km from the service region
        // Built directly rather than through openMain, whose wait for a bike marker would never
        // end here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("intent_from", SplashActivity.CLASS_NAME)).setup().get();
        AMap map = map(main);
        // Only the region polygon is drawn, and the empty-area toast uses a custom layout whose
        // text view has the id text.
        await(() -> map.getOverlays(Polygon.class).size() == 1 && ShadowToast.showedCustomToast("附近暂无车辆!", R.id.text));
        assertTrue(titles(map, "bike_").isEmpty());
        // After 1.5 s of looper time the delayed zoom has run even with no bike markers to
        // animate.
        idleFor(1500);
        assertEquals(14.5f, map.getCameraPosition().zoom, 0);
        assertTrue(ShadowToast.showedCustomToast("您已超出服务区域", R.id.text)); // where the camera stopped
    }

    @Test
    public void noticesAndBannersOpenTheirPages() {
        ActivityController<MainActivity> controller = openMain(GuideActivity.CLASS_NAME);
        MainActivity main = controller.get();
        // Window focus is given by hand before the notices dialog is awaited; the dialog then
        // holds a single page, the use-guide placard.
        controller.windowFocusChanged(true);
        await(() -> ShadowDialog.getLatestDialog() instanceof ViewPagerDialog);
        Dialog notices = ShadowDialog.getLatestDialog();
        ViewPager pages = notices.findViewById(R.id.vp_dialog);
        assertEquals(1, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        // The page click starts the web screen as a placard for the use-guide route; the short
        // class name is relative to the app package, hence the leading dot.
        Intent placard = shadowOf(main).getNextStartedActivity();
        assertEquals(".ui.activity.WebViewActivity", placard.getComponent().getShortClassName());
        assertEquals("index.php?r=public/use-guide", placard.getStringExtra("web_url"));
        assertEquals(WebViewActivity.INTENT_TYPE_PLACARD, placard.getStringExtra("intent_type"));
        notices.findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's listeners take clicks again
        assertFalse(notices.isShowing());
        assertEquals("1", PrefUtils.getUserNoticeId(app)); // sent back as lastId: the notice is not shown again

        BGABanner banner = main.findViewById(R.id.banner_main_alpha);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, banner.getItemCount());
        banner.getItemView(0).performClick(); // a web page for everyone
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(".ui.activity.WebViewActivity", page.getComponent().getShortClassName());
        assertEquals("使用指南", page.getStringExtra("web_title"));
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick(); // recharge, for the logged in only
        // Logged out, the recharge banner leads to the login screen with a toast instead of the
        // recharge.
        assertEquals(".ui.activity.LoginActivity", nextScreen(main));
        assertEquals("请先登录", lastToast());
    }

    @Test
    public void aTappedBikeShowsItsPlaceDistanceRangeAndWalkingRouteTillAMapTap() {
        MainActivity main = openMain(null).get();
        AMap map = map(main);
        MapView view = main.findViewById(R.id.map);
        View card = main.findViewById(R.id.linearLayout_bike_info);
        Marker bike = marker(map, "bike_2_100002_2"); // a red-packet bike
        // The tap goes through the map's projection at the marker's own position, so it hits the
        // marker as a finger would.
        tap(view, bike.getPosition());
        await(() -> text(main, R.id.tv_battery).equals("25")); // 25000 m left
        assertEquals("杭州市上城区延安路258号湖滨银泰", text(main, R.id.tv_bike_position));
        // calculateLineDistance gives the straight line in metres as a float; Math.round makes it
        // whole and the 0.01 delta demands that exact whole number, e.g. 812.4 m must show as 812.
        float metres = AMapUtils.calculateLineDistance(new LatLng(LAT, LNG), bike.getPosition());
        assertEquals(Math.round(metres), Float.parseFloat(text(main, R.id.tv_distance)), 0.01); // the route's whole metres
        Polyline route = map.getOverlays(Polyline.class).stream() // the blue walking route, not a green region drawn after it
                .filter(line -> line.getColor() == main.getColor(R.color.color_blue_0085f5)).findFirst().get();
        // LatLng values are compared through their text forms; the route must run from the phone's
        // position to the bike.
        assertEquals(new LatLng(LAT, LNG).toString(), route.getPoints().get(0).toString());
        assertEquals(bike.getPosition().toString(), route.getPoints().get(route.getPoints().size() - 1).toString());
        assertTrue(bike.isInfoWindowShown());
        assertEquals("这是一辆红包车，在服务区内还车后得红包", text(main, R.id.tv_info_window_tips));
        // Half a second later the info card has slid fully into place, at translation 0.
        idleFor(500);
        assertEquals(0, card.getTranslationY(), 0);

        touch(view, 2, view.getHeight() - 2, 0); // the map, away from any marker
        idleFor(500);
        // The map tap removes the route and the info window and slides the card up by its own
        // height, while the zoom stays at 17.
        assertFalse(map.getOverlays(Polyline.class).contains(route));
        assertFalse(bike.isInfoWindowShown());
        assertEquals(-card.getHeight(), card.getTranslationY(), 0);
        assertEquals(17, map.getCameraPosition().zoom, 0);

        // the address search fails when the network drops before it answers
        tap(view, marker(map, "bike_5_100005").getPosition());
        // The looper is idled only after the network is gone, so the address lookup queued by the
        // tap runs with no active network; the check is on the toast's raw text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1806", lastToast());
    }

    @Test
    public void parkingPointsShowTheirDetailsAndADestinationSearchBringsItsParks() {
        MainActivity main = openMain(null).get();
        AMap map = map(main);
        MapView view = main.findViewById(R.id.map);
        // The near-park tab swaps the bike markers for park markers titled park_ followed by the
        // park's name.
        click(main, R.id.tv_near_park);
        await(() -> titles(map, "park_").size() == 3); // within 2 km of the phone
        assertTrue(titles(map, "bike_").isEmpty());
        Marker park = marker(map, "park_人民路与和平街交叉口停车点");
        tap(view, park.getPosition());
        shadowOf(Looper.getMainLooper()).idle();
        // A route of 1043 m is shown in kilometres to two places: 1043 / 1000 = 1.043, shown as
        // 1.04公里.
        assertEquals("1.04公里", text(main, R.id.tv_ride_parking_distance)); // the walking route's 1043 m
        assertEquals("人民路与和平街交叉口停车点", text(main, R.id.tv_parking_points_address));
        view.getChildAt(0).performClick(); // the info window
        Intent details = shadowOf(main).getNextStartedActivity();
        // The started intent is fed to a freshly built details screen, which must show the same
        // distance and address it was handed.
        ParkingPointDetailsActivity detailsScreen = Robolectric.buildActivity(ParkingPointDetailsActivity.class, details).setup().get();
        assertEquals("1.04公里", text(detailsScreen, R.id.tv_parking_point_distance));
        assertEquals("人民路与和平街交叉口停车点", text(detailsScreen, R.id.tv_parking_point_address));
        // The image URL is the server's base URL plus the park's static image path.
        assertEquals(server.url() + "static/park2.png", details.getStringExtra("imgUrl"));

        idleFor(1000);
        click(main, R.id.ll_search_parks);
        Intent search = shadowOf(main).getNextStartedActivity();
        // The destination screen is built from the intent the main screen started, since
        // Robolectric does not launch started activities by itself.
        SetDestinationActivity destination = Robolectric.buildActivity(SetDestinationActivity.class, search).setup().get();
        EditText box = destination.findViewById(R.id.edit_destination);
        assertEquals("请输入目的地", box.getHint().toString());
        box.setText("武林广场");
        RecyclerView list = destination.findViewById(R.id.recyclerView);
        // Typing the place name fills the list with a single suggestion, which is then clicked.
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(destination).getResultCode());
        // The result is handed back by hand; receiveResult calls the main screen's
        // onActivityResult with the request code that went with the search intent.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, shadowOf(destination).getResultIntent());
        await(() -> titles(map, "park_").size() == 3 && titles(map, "park_").toString().contains("地铁站A口停车点"));
        // The camera and the centre indicator both move to the destination's latitude 30.2717,
        // with three parks around it.
        assertEquals(30.2717, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(30.2717, marker(map, "center_indicator").getPosition().latitude, 1e-9);

        SetDestinationActivity.actionStartForResult(app, LAT, LNG, MainActivity.REQUEST_MAIN_SET_DESTINATION, ""); // from no screen
        // Started from the application context, the screen is launched with
        // FLAG_ACTIVITY_NEW_TASK; masking with that flag ignores any other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void withoutAFixTheParkSearchBarOpensNothing() {
        // Both location permissions are denied, and the screen is built with no intent_from extra.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> PrefUtils.getIsShowParkPoints(main) == 1 && main.findViewById(R.id.ll_include_main_tab).isShown());
        click(main, R.id.tv_near_park);
        idleFor(1000);
        click(main, R.id.ll_search_parks);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aBikeLetGoAfterTheLocateButtonFreesTheCentreMarkerAndTheDocksLeaveNoOutline() {
        MainActivity main = openMain(null).get();
        AMap map = map(main);
        MapView view = main.findViewById(R.id.map);
        await(() -> map.getOverlays(Polygon.class).size() == 3); // the service region and two docks
        Marker bike = marker(map, "bike_5_100005");
        tap(view, bike.getPosition());
        idleFor(1000);
        // With the bike tapped, the locate button rebuilds the markers: the tapped marker object
        // is gone while a new marker with the same title is present.
        click(main, R.id.img_click_location);
        await(() -> !map.getMapScreenMarkers().contains(bike) && marker(map, "bike_5_100005") != null); // the bikes again
        touch(view, 2, view.getHeight() - 2, 0); // the map, away from any marker
        idleFor(500);
        // A 100 px drag moves the camera; the centre indicator must sit exactly at the new camera
        // target.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 100);
        assertEquals(map.getCameraPosition().target.toString(), marker(map, "center_indicator").getPosition().toString());
        await(() -> map.getOverlays(Polygon.class).size() == 1); // no dock in the view at zoom 17
        assertTrue(map.getOverlays(Polyline.class).stream().noneMatch(line -> line.getColor() == main.getColor(R.color.color_yellow_fed650)));
        tap(view, new LatLng(LAT, LNG)); // the phone's own marker, which has no title: nothing happens
    }

    /** Calls a route of the server as the user. */
    private static JsonObject as(User user, String route, String... namesAndValues) {
        // Prepends uid and token to the given pairs, which must alternate name and value; as(u,
        // "order/unlock", "frameID", "100001") sends uid, token and frameID, and callers read the
        // reply under body.
        List<String> params = new ArrayList<>(Arrays.asList("uid", String.valueOf(user.getUid()), "token", user.getToken()));
        params.addAll(Arrays.asList(namesAndValues));
        return server.call(route, params.toArray(new String[0]));
    }

    private static String nextScreen(Activity activity) {
        // Reading the next started intent takes it off the queue, so each call sees the one after;
        // null when nothing is queued.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void theSideMenuShowsTheRidersFiguresAndOpensEachRow() {
        User rider = logInAsRider("13800000001", "11010519491231002X");
        // An unlock of bike 100001, three units of server time and a give-back 1001 m north leave
        // one finished ride, shown below as a ride distance of 1.0.
        recharge(rider, "12.5");
        String orderId = as(rider, "order/unlock", "frameID", "100001").getAsJsonObject("body").get("orderId").getAsString();
        server.advance(3);
        as(rider, "order/give-back", "orderId", orderId, "lat", "30.2655", "lng", "120.1668"); // 1001 m north

        MainActivity main = openMain(null).get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The menu icon is found among the toolbar's children as an ImageButton and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the menu icon
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) { // the frames in which the drawer slides out and the figures count up
            // Sixty frames of 20 ms make 1.2 s, with computeScroll driving the drawer's settle
            // step once per frame.
            drawer.computeScroll();
            idleFor(20);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The phone number is masked to its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", text(main, R.id.tv_login));
        assertEquals("1.0", text(main, R.id.tv_ride_distance));
        assertEquals("75", text(main, R.id.tv_economy_carbon));
        assertEquals("g", text(main, R.id.tv_carbon_unit));
        ListView rows = main.findViewById(R.id.flv_nav);
        // Row 1 of the menu list carries the balance of 12.5 in its status text.
        assertEquals("12.5元", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());

        String[] screens = {".ui.activity.MyJourneyActivity", ".ui.activity.MyWalletActivity", ".ui.activity.MyRedEnvelopeActivity",
                ".ui.activity.WebViewActivity", ".ui.activity.SettingActivity"};
        for (int row = 0; row < screens.length; row++) {
            // performItemClick gets the row view, its position and the position again as id; each
            // click must start the screen listed for that row.
            rows.performItemClick(rows.getChildAt(row), row, row);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[row], next.getComponent().getShortClassName());
            if (row == 3) assertEquals("index.php?r=public/use-guide", next.getStringExtra("web_url"));
        }
    }

    @Test
    public void theGatesSendALoggedOutUnverifiedOrUnpaidUserToTheirScreens() {
        ActivityController<MainActivity> loggedOut = openMain(null);
        MainActivity main = loggedOut.get();
        assertEquals("登录/注册", text(main, R.id.tv_login));
        click(main, R.id.tv_login);
        assertEquals(".ui.activity.LoginActivity", nextScreen(main));
        ((ListView) main.findViewById(R.id.flv_nav)).performItemClick(null, 1, 1); // my wallet
        assertEquals("请先登录", lastToast());
        assertEquals(".ui.activity.LoginActivity", nextScreen(main));
        idleFor(1000);
        click(main, R.id.ll_click_unlock);
        assertEquals("请先登录!", lastToast());
        assertEquals(".ui.activity.LoginActivity", nextScreen(main));
        loggedOut.pause().stop().destroy();

        User user = logIn("13800000002");
        main = openMain(null).get();
        shadowOf(main).clearNextStartedActivities(); // the login screen's
        click(main, R.id.ll_click_unlock);
        assertEquals("请进行实名认证!", lastToast());
        assertEquals(".ui.activity.AuthenticationActivity", nextScreen(main));

        as(user, "user/authentication", "userName", "李四", "IDnumber", "110101199003074477");
        main = openMain(null).get(); // its settings bring the status: no deposit yet
        // The local user record is checked until the screen has stored status 10, and only then is
        // unlock clicked.
        await(() -> DBHelper.queryUser().getStatus() == 10);
        click(main, R.id.ll_click_unlock);
        assertEquals(".ui.activity.PayDepositActivity", nextScreen(main));

        // The 299 deposit is paid by marking its prepay order paid on the server and then querying
        // it, with no payment app involved.
        String deposit = as(user, "payment/alipay_prepay", "relate_type", "deposit", "money", "299")
                .getAsJsonObject("body").get("order_id").getAsString();
        server.markPaid(deposit);
        as(user, "payment/alipay_query", "order_id", deposit);
        main = openMain(null).get(); // a rider now, with no balance
        await(() -> DBHelper.queryUser().getStatus() == 20);
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.ll_click_unlock);
        // A rider with no balance gets a dialog and no new screen.
        assertNull(nextScreen(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the recharge prompt
    }

    @Test
    public void comingBackWithAnOpenOrderOpensItsScreen() {
        User rider = logInAsRider("13800000003", "440308199901010012");
        recharge(rider, "10");
        String orderId = as(rider, "order/subscribe", "bicycleId", "1", "lat", "" + LAT, "lng", "" + LNG)
                .getAsJsonObject("body").get("orderId").getAsString();
        // The local flag that a riding order exists is set once, for all four rounds.
        PrefUtils.setisHaveRidingOrder(app, true);
        String[] screens = {".ui.activity.ReservationBikeActivity", ".ui.activity.RidingActivity",
                ".ui.activity.RidingActivity", ".ui.activity.PayOrderActivity"};
        // Each round moves the order one step on the server, from reserved to unlocked,
        // temporarily locked and given back, then opens a new main screen that finishes itself and
        // starts the screen for that state.
        for (int state = 0; state < screens.length; state++) {
            if (state == 1) as(rider, "order/unlock", "frameID", "100001");
            if (state == 2) as(rider, "order/temp-lock", "orderId", orderId);
            if (state == 3) as(rider, "order/give-back", "orderId", orderId, "lat", "" + LAT, "lng", "" + LNG);
            server.advance(3);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            await(main::isFinishing);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[state], next.getComponent().getShortClassName());
            // Only round 2, the temporary lock, carries is_temp_lock true, and the stored order id
            // stays the subscribed one throughout.
            assertEquals(state == 2, next.getBooleanExtra("is_temp_lock", false));
            assertEquals(orderId, PrefUtils.getOrderId(app));
            // Each screen is torn down before the next round builds another.
            controller.pause().stop().destroy();
        }
    }
}
