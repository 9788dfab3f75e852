/*
 * Robolectric tests of the paged list screens reached from the map screen's drawer and its message
 * bell. Rides are produced through the test server's routes before any screen is built, so each
 * list fetches them on its first load. The static open, started and row helpers are shared with
 * the other screen tests. started consumes the application's queue of started activities, so an
 * intent can be taken only once, and row waits for the adapter before laying the list out to get a
 * real row view.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.swipetoloadlayout.SwipeToLoadLayout;

import java.io.IOException;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J30 journeys, J31 coupons, J32 messages: the paged lists of the drawer and the bell. */
public class ListsTest extends AppTestCase {

    /** The screen of the given class that the app started, opened for real. */
    static <T extends Activity> T open(Class<T> cls) {
        // Builds the screen from the app's own intent, so it sees the same extras.
        Intent intent = started(cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent started(Class<?> cls) {
        return started(cls.getName());
    }

    /** The next start of the screen of this class or action (starts of other screens before it are dropped). */
    static Intent started(String classOrAction) {
        // Each getNextStartedActivity call removes the intent it returns, so non-matching starts
        // ahead of the wanted one are lost; an intent with no component is matched by its action.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            if (classOrAction.equals(name)) return intent;
        }
        throw new AssertionError(classOrAction + " not started");
    }

    /** The list's row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        // Waits for the asynchronous load to reach the position, then runs pending main-thread
        // work so that the adapter's updates are applied.
        await(() -> list.getAdapter().getItemCount() > position);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        // The tall 4000-pixel layout gives room for rows well down the list, such as position 19
        // in the coupon test, to be laid out and found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }

    /** A finished ride on the server, paid from the balance on the pay-order page. */
    private void ride(User user, String frameId) throws IOException {
        String uid = String.valueOf(user.getUid());
        String token = user.getToken();
        // The ride goes unlock, then confirmation two clock units later, then return at a fixed
        // point 600 units after that, so every ride made here has the same timing.
        String orderId = server.call("order/unlock", "uid", uid, "token", token, "frameID", frameId)
                .getAsJsonObject("body").get("orderId").getAsString();
        server.advance(2);
        server.call("order/check-unlock", "uid", uid, "token", token, "orderId", orderId);
        server.advance(600);
        server.call("order/give-back", "uid", uid, "token", token, "orderId", orderId, "lat", "30.2563", "lng", "120.1665");
        // The route is opened outside the app; only opening and closing the stream matters, and
        // the response body is not read.
        new URL(server.url() + "index.php?r=payment/pay-order&q=1&pay=1&uid=" + uid + "&token=" + token
                + "&orderId=" + orderId).openStream().close();
    }

    /** A rider with a balance (the recharge marked paid by test code) who has ridden the bike the given times. */
    private User riderWithRides(String mobile, String idNumber, String frameId, int rides) throws IOException {
        User user = logInAsRider(mobile, idNumber);
        recharge(user, "50");
        // With rides at 0, the result is a rider with a balance and no journeys.
        for (int i = 0; i < rides; i++) ride(user, frameId);
        return user;
    }

    /** The screen a row of the map screen's drawer opens. */
    private static <T extends Activity> T fromDrawer(int position, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView nav = main.findViewById(R.id.flv_nav);
        // The row's view is passed along with its position, the way a real tap reports it.
        nav.performItemClick(nav.getChildAt(position), position, position);
        return open(cls);
    }

    @Test
    public void journeysListTheRidesAndOpenTheirDiaryPage() throws IOException {
        riderWithRides("13900001401", "11010519491231002X", "100001", 1);
        MyJourneyActivity journeys = fromDrawer(0, MyJourneyActivity.class);
        RecyclerView list = journeys.findViewById(R.id.swipe_target);
        View journey = row(list, 0);
        // One ride on 100001 shows its bike number and a fare of ¥1.0.
        assertEquals("车牌号：100001", text(journey, R.id.tv_journey_bike_num));
        assertEquals("¥1.0", text(journey, R.id.tv_journey_money));

        ((SwipeToLoadLayout) journeys.findViewById(R.id.stll_refresh)).setRefreshing(true);
        // The pull-to-refresh completes with the refresh_finish toast, and the list still holds
        // the one ride.
        await(() -> lastToast() != null && lastToast().equals(journeys.getString(R.string.refresh_finish)));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getAdapter().notifyDataSetChanged(); // as a reply does: the rows wait to be laid out again
        journey.performClick(); // a row tapped meanwhile opens nothing

        // Once laid out again, the fresh row does open the diary.
        row(list, 0).performClick();
        WebViewActivity diary = open(WebViewActivity.class);
        // The diary is passed as a relative route with the order id and device=app.
        assertTrue(diary.getIntent().getStringExtra("web_url").matches("index\\.php\\?r=order/share&orderId=\\d+&device=app"));
        assertEquals("行程日记", text(diary.getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void anEmptyListShowsItsBackgroundUntilARefreshBringsRides() throws IOException {
        User user = riderWithRides("13900001402", "110105198001010016", "100001", 0);
        ActivityController<MyJourneyActivity> controller = Robolectric.buildActivity(MyJourneyActivity.class);
        controller.get().setNeedLoadMore(false); // as a screen without paging would, before its layout is there
        MyJourneyActivity journeys = controller.setup().get();
        View empty = journeys.findViewById(R.id.linear_journey_nodata_bg);
        // The empty background appears once the first fetch returns no rides.
        await(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView list = journeys.findViewById(R.id.swipe_target);
        assertEquals(0, list.getAdapter().getItemCount());
        SwipeToLoadLayout swipe = journeys.findViewById(R.id.stll_refresh);
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // The drag starts at y 400 and moves up in steps of 30, from 370 to 100 in ten moves; with
        // load-more turned off, this pull-up must not start loading.
        for (int y = 370; y >= 100; y -= 30) swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 100, 0)); // pulled up at the end
        assertFalse(swipe.isLoadingMore());

        ride(user, "100001");
        swipe.setRefreshing(true);
        // After a new ride and a refresh, the list gets its row and the empty background is
        // hidden.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void couponsFromTheDrawerArePagedToTheEnd() throws IOException {
        // each ride on the red-packet bike 100002 returned in the service area earns a coupon
        riderWithRides("13900001403", "110101199003074477", "100002", 21);
        // Drawer row 2 opens the coupons.
        MyRedEnvelopeActivity coupons = fromDrawer(2, MyRedEnvelopeActivity.class);
        // Waiting for row 19 means at least 20 coupons came in before any load-more.
        View coupon = row(coupons.findViewById(R.id.swipe_target), 19);
        assertEquals("1元", text(coupon, R.id.tv_money));
        assertEquals(coupons.getString(R.string.reimburse_red_envelope), text(coupon, R.id.tv_sort));

        SwipeToLoadLayout swipe = coupons.findViewById(R.id.stll_refresh);
        swipe.setLoadingMore(true);
        await(() -> !swipe.isLoadingMore());
        RecyclerView list = coupons.findViewById(R.id.swipe_target);
        // One load-more brings the total to all 21 coupons.
        assertEquals(21, list.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        await(() -> !swipe.isLoadingMore());
        // A further load-more finds nothing, reports it by toast and leaves the count at 21.
        assertEquals(coupons.getString(R.string.no_more), lastToast());
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void messagesFromTheBellOpenTheirNotice() {
        logIn("13900001404");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bell icon opens the message list; a freshly logged-in user is expected to have two
        // messages from the server.
        click(main, R.id.iv_message);
        MyMessageActivity messages = open(MyMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.swipe_target);
        row(list, 1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // The notice row starts WebViewActivity with the use-guide route and its title as extras.
        Intent notice = started(WebViewActivity.class);
        assertEquals("index.php?r=public/use-guide", notice.getStringExtra("web_url"));
        assertEquals("邀请好友一起骑行", notice.getStringExtra("web_title"));
    }
}
