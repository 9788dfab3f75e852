package com.zenmerix.bike;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.activity.LoginActivity;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.server.StandInServer;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/**
 * Base of the tests that run the app against the server stand-in. Each test class gets its own
 * server, started before any test's application (MyApplication reads zenmerix.server.url when it
 * starts); each test has the location permission and the phone at the seed's city centre.
 * Give each test of a class its own mobile number: the server keeps its state for the class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final double LAT = 30.2567;
    public static final double LNG = 120.1662;

    protected static StandInServer server;
    /** The app's requests under way: each runs on RxJava's io scheduler, from RxHelp. */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            REQUESTS.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    REQUESTS.decrementAndGet();
                }
            };
        });
    }
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        System.setProperty(MyApplication.SERVER_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void placePhone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        movePhone(LAT, LNG);
    }

    /**
     * Lets the replies still on their way reach this test's screens rather than the next test's,
     * and runs the posted task that turns ButterKnife's click guard back on.
     */
    @After
    public void settleRequests() throws InterruptedException {
        for (int i = 0; i < 500 && REQUESTS.get() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        REQUESTS.set(0); // a request cancelled before it ran is never counted down
    }

    protected void movePhone(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds: replies come on other threads. Fails after 30 s. */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 3000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast: the app's own toasts carry a view with the text in R.id.text. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen with the code the server's SMS gateway sent. Returns the stored user. */
    protected User logIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> !PrefUtils.getPhoneLocationLat(app).equals("0"));
        type(login, R.id.et_telephone, mobile);
        String before = server.smsCode(mobile);
        click(login, R.id.tv_check_code);
        await(() -> server.smsCode(mobile) != null && !server.smsCode(mobile).equals(before));
        type(login, R.id.et_check_code, server.smsCode(mobile));
        click(login, R.id.tv_login);
        await(() -> DBHelper.queryUser() != null && login.isFinishing());
        return DBHelper.queryUser();
    }

    /** Tops the user's balance up by that many yuan, the payment marked paid by the test. */
    protected static void recharge(User user, String yuan) {
        String uid = String.valueOf(user.getUid());
        String paymentId = server.call("payment/alipay_prepay", "uid", uid, "token", user.getToken(), "relate_type", "recharge",
                "money", yuan).getAsJsonObject("body").get("order_id").getAsString();
        server.markPaid(paymentId);
        server.call("payment/alipay_query", "uid", uid, "token", user.getToken(), "order_id", paymentId);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the view of the latest dialog. */
    public static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, passes the real-name check and has the deposit paid: the gates before riding. */
    protected User logInAsRider(String mobile, String idNumber) {
        User user = logIn(mobile);
        String uid = String.valueOf(user.getUid());
        server.call("user/authentication", "uid", uid, "token", user.getToken(), "userName", "张三", "IDnumber", idNumber);
        String orderId = server.call("payment/alipay_prepay", "uid", uid, "token", user.getToken(), "relate_type", "deposit",
                "money", server.seed().getAsJsonObject("settings").get("deposit").getAsLong() / 100.0 + "")
                .getAsJsonObject("body").get("order_id").getAsString();
        server.markPaid(orderId);
        server.call("payment/alipay_query", "uid", uid, "token", user.getToken(), "order_id", orderId);
        user.setStatus(20);
        DBHelper.updateUser(user);
        return user;
    }
}
