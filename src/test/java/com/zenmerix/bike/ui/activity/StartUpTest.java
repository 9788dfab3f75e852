/*
 * Drives the splash screen through each route it can take at launch, and the guide and update
 * flows around it, against the test server. Each test sets server state through server.seed() or
 * calls made with a rider's credentials, then builds SplashActivity with Robolectric and reads the
 * intent it starts once it is finishing. Tests that do not mark the guide as seen expect the
 * splash to go to GuideActivity. The update flag seeded on the server is turned off after every
 * test, so a test that turns it on does not leave the next launch stopping at the update dialog.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmerix.bike.MyApplication;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.utils.PathUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** J01 launch and resume, J02/B04 the update, J03 the guide: from the launcher, SplashActivity. */
public class StartUpTest extends RiderTestCase {

    /**
     * Runs after each test, whatever it seeded, so a later launch finds no update on the server.
     */
    @After
    public void noUpdate() {
        server.seed().getAsJsonObject("appVersion").addProperty("update", false);
    }

    /** Launches the splash screen and waits until it has gone on to the next screen. */
    private Intent launch() {
        // setup() runs create, start and resume, but the route is chosen asynchronously; only once
        // the splash is finishing does its next started activity hold that route.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The guide was seen: the splash screen routes by itself. */
    private void guideSeen() {
        // Sets both the welcome-shown flag and the guide version; with both stored, the launches
        // in these tests skip the guide and route by the order state.
        PrefUtils.setIsHaveShowWelcome(app, true);
        PrefUtils.setVersionCodeForGuide(app, "2.1.0");
    }

    /** A rider whose balance pays for a ride, who has seen the guide. */
    private User rider(int n) {
        // Ten yuan is the recharge paid by the inherited rider(n, yuan); each n logs in its own
        // mobile and ID number, so tests using different n do not share an account.
        guideSeen();
        return rider(n, 10);
    }

    /** The server's ret for the user's call of a route, with the token the app now holds. */
    private String call(User user, String route, String... namesAndValues) {
        // Lays out alternating names and values: four slots for uid and token, then the caller's
        // pairs copied in from index 4. For call(user, "user/my") the array has length 4.
        String[] all = new String[namesAndValues.length + 4];
        all[0] = "uid";
        all[1] = String.valueOf(user.getUid());
        all[2] = "token";
        // The token is read from preferences rather than from user, because a launch may have
        // replaced it (launchRefreshesTheTokenAndResumesTheReservation checks this).
        all[3] = PrefUtils.getUserToken(app);
        System.arraycopy(namesAndValues, 0, all, 4, namesAndValues.length);
        // Only the ret field of the answer is returned, as a string such as "200".
        return server.call(route, all).get("ret").getAsString();
    }

    @Test
    public void launchRefreshesTheTokenAndResumesTheReservation() {
        User user = rider(1);
        // Kept so the refresh at launch can be detected.
        String oldToken = PrefUtils.getUserToken(app);
        // Reserves bicycle id 1 on the server before the launch, giving the splash an order state
        // to resume.
        assertEquals("200", call(user, "order/subscribe", "bicycleId", "1"));

        Intent next = launch();

        String token = PrefUtils.getUserToken(app);
        assertNotEquals(oldToken, token);
        // A 200 from user/my with the new token shows the server accepts it, not only that the app
        // stored a different string.
        assertEquals("200", call(user, "user/my"));
        assertEquals(ReservationBikeActivity.class.getName(), next.getComponent().getClassName());
        // Bicycle id 1 comes back as frame id "100001", both as the extra and in preferences.
        assertEquals("100001", next.getStringExtra("bike_frame_id"));
        assertEquals("100001", PrefUtils.getFrameIdInOrder(app));
        assertTrue(next.getLongExtra("now_time", 0) > 0);
    }

    @Test
    public void eachOrderStateOpensItsScreen() {
        User user = rider(2);
        // No unlock delay, so order/unlock opens the ride at once and the next launch already sees
        // it.
        server.seed().getAsJsonObject("rules").addProperty("unlockDelaySeconds", 0);
        // A stale order id with no open order behind it on the server; the first launch must clear
        // it (checked below).
        PrefUtils.setOrderId(app, "1");

        Intent none = launch();
        assertEquals(MainActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(SplashActivity.CLASS_NAME, none.getStringExtra("intent_from"));
        assertEquals(null, PrefUtils.getOrderId(app));

        // The unlock's answer is not checked here; the next launch's route is what shows it took
        // effect.
        call(user, "order/unlock", "frameID", "100002");
        Intent riding = launch();
        assertEquals(RidingActivity.class.getName(), riding.getComponent().getClassName());
        assertEquals("100002", riding.getStringExtra("bike_frame_id"));
        assertFalse(riding.getBooleanExtra("is_temp_lock", false));

        // The order id the riding launch stored is reused for temp-lock and give-back.
        String orderId = PrefUtils.getOrderId(app);
        call(user, "order/temp-lock", "orderId", orderId);
        Intent tempLocked = launch();
        assertEquals(RidingActivity.class.getName(), tempLocked.getComponent().getClassName());
        assertTrue(tempLocked.getBooleanExtra("is_temp_lock", false));
        // the guide's start button routes the same way
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        // At its last page the guide's start button routes by the same temp-locked order.
        click(guide, R.id.tv_start_tide);
        await(guide::isFinishing);
        assertTrue(shadowOf(guide).getNextStartedActivity().getBooleanExtra("is_temp_lock", false));

        // Giving the bike back leaves the order unpaid, so the launch goes to PayOrderActivity
        // with the order and frame as web params.
        call(user, "order/give-back", "orderId", orderId, "lat", "" + LAT, "lng", "" + LNG);
        Intent unpaid = launch();
        assertEquals(PayOrderActivity.class.getName(), unpaid.getComponent().getClassName());
        HashMap<?, ?> params = (HashMap<?, ?>) unpaid.getSerializableExtra("web_params");
        assertEquals(orderId, params.get("orderId"));
        assertEquals("100002", params.get("frameId"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() {
        User user = logIn("13800000003");
        guideSeen();
        // After this call the server no longer accepts the token the app holds, which is what the
        // launch must detect.
        server.call("user/token", "uid", String.valueOf(user.getUid()), "token", user.getToken());

        Intent next = launch();

        assertFalse(PrefUtils.getLoginStatus(app));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kick_out", false));
    }

    @Test
    public void eachOldLogIsDeletedWhenItsOwnUploadIsAnswered() throws Exception {
        logIn("13800000004");
        guideSeen();
        File first = new File(MyApplication.filePath, "2000-01-01_operation.log");
        File second = new File(MyApplication.filePath, "2000-01-02_operation.log");
        Files.write(first.toPath(), "one\n".getBytes("UTF-8"));
        Files.write(second.toPath(), "two\n".getBytes("UTF-8"));
        // Counted first so the check below is relative to logs already kept by earlier tests.
        int logs = server.kept("logs").size();
        // the requests wait for the test: the first upload is answered before the second is sent
        List<Runnable> held = new ArrayList<>();
        // Each IO task is queued into held instead of run, so the test decides when every request
        // goes out.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(held::add));
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Runs only the first queued task, the first upload, then idles the main looper so its
            // answer is handled before anything else is sent.
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so later tests get a normal IO scheduler even if this part
            // fails.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Runs what was queued meanwhile, the second upload among it, and lets its answer be
        // handled.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // One kept entry per log file, and both files gone once their uploads are answered.
        assertEquals(logs + 2, server.kept("logs").size());
        assertFalse(first.exists() || second.exists());
    }

    @Test
    public void offlineTheSplashAsksForTheNetworkAndGoesOnWhenItIsBack() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored at the second step.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未连接到网络,请设置您的网络!", dialogText(R.id.tv_content));
        tapInDialog(R.id.tv_sure);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Pausing and resuming stands for returning from the system settings; the splash checks
        // the network again on resume.
        controller.pause().resume();
        await(splash::isFinishing);
        // The dialog kept from before must now be closed.
        assertFalse(dialog.isShowing());
        // No guide seen in this test, so the splash goes on to GuideActivity.
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // cancel closes the app
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tapInDialog(R.id.tv_cancel);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aServerOutOfReachDoesNotHoldTheStart() {
        String host = Api.API_HOST;
        // Api.API_HOST is static and shared by every later test, hence the saved value and the
        // restore in finally.
        Api.API_HOST = "http://127.0.0.1:1/";
        try {
            Intent next = launch();
            // A failed request shows a toast but the launch still moves on.
            assertEquals(app.getString(R.string.connect_failed_please_check), lastToast());
            assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            Api.API_HOST = host;
        }
    }

    @Test
    public void anUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        server.seed().getAsJsonObject("appVersion").addProperty("update", true);
        // the host plays the package manager: the app is signed, and so is the file it will download
        PackageManager pm = app.getPackageManager();
        // The same Signature is set on the installed package and on the archive, so the downloaded
        // file's signer matches the app's.
        Signature signature = new Signature("30820122");
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        File apk = new File(PathUtils.getPrivateFilePath(app), "zenmerix.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        // Registered under the path the app saves the download to, so the package manager can
        // answer for that file.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1. 优化开锁速度\n2. 修复已知问题", dialogText(R.id.tv_content));
        tapInDialog(R.id.tv_sure);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closes when the download ends, at 100.
        await(() -> !progress.isShowing());

        assertEquals(100, progress.getProgress());
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The file holds the server's package text; here the notes' line break is the two
        // characters backslash and n, unlike the dialog text checked above.
        assertEquals("update package: 1. 优化开锁速度\\n2. 修复已知问题", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void anUpdatePutOffIsNotAskedAgainAtLaunchButIsFromSettings() {
        server.seed().getAsJsonObject("appVersion").addProperty("update", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Cancel puts the update off, and the splash goes on to the guide.
        tapInDialog(R.id.tv_cancel);
        assertTrue(splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Dialog shown = ShadowDialog.getLatestDialog();
        launch();
        // A second launch shows no new dialog: the latest dialog is still the one already shown.
        assertEquals(shown, ShadowDialog.getLatestDialog());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.ll_check_update);
        // From Settings the check shows a new dialog even though the update was put off.
        await(() -> ShadowDialog.getLatestDialog() != shown);
        assertEquals("稍后再说", dialogText(R.id.tv_cancel));

        server.seed().getAsJsonObject("appVersion").addProperty("update", false);
        click(settings, R.id.ll_check_update);
        // With no update on the server, Settings shows tv_is_new instead of a dialog.
        await(() -> settings.findViewById(R.id.tv_is_new).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theGuideShowsItsPagesThenStartOpensTheMainScreen() {
        // launch() without the guide seen routes here, and its intent builds the guide so the
        // guide sees how it was started.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        View indicator = guide.findViewById(R.id.indicator);
        View start = guide.findViewById(R.id.tv_start_tide);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // On page index 1 the indicator is shown and the start button hidden; on the last page,
        // index 2, it is the other way round.
        assertTrue(indicator.isShown() && !start.isShown());
        pages.setCurrentItem(2);
        assertTrue(!indicator.isShown() && start.isShown());
        click(guide, R.id.tv_start_tide);
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // intent_from marks that the main screen was opened by the guide.
        assertEquals(GuideActivity.CLASS_NAME, main.getStringExtra("intent_from"));

        // the next launch goes straight to the main screen
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // from Settings, the guide's start button just closes it
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opened from Settings, the guide's start button only closes the guide.
        click(settings, R.id.ll_visit_welcome_page);
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((ViewPager) again.findViewById(R.id.vp_guide)).setCurrentItem(2);
        click(again, R.id.tv_start_tide);
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theGuideIndicatorFollowsAPageJumpAndAPageKeepsItsPictureWhenRecreated() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        // A second of looper time lets the first layout and any pending posts run before the jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) guide.get().findViewById(R.id.vp_guide)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup indicator = guide.get().findViewById(R.id.indicator);
        // The indicator's first child is a group whose second child is compared with the
        // indicator's second child; after the jump to page 1 their left edges must match.
        assertEquals(((ViewGroup) indicator.getChildAt(0)).getChildAt(1).getLeft(), indicator.getChildAt(1).getLeft());

        // After recreate the page's iv_guide_up image must still have a drawable.
        guide.recreate();
        assertNotNull(((ImageView) guide.get().findViewById(R.id.iv_guide_up)).getDrawable());
    }
}
