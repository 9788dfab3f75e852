/*
 * Covers finding a bike to unlock, by scanning or by typing its number, and the confirm-and-unlock
 * step with the lock polled, against the test server's bikes. A scan is faked by handing text to
 * CaptureManager.setScannedText, which the scanner picks up as the main looper runs; the text is
 * cleared after each test so the next scanner starts empty. Each test logs in its own rider
 * number, funded or not, and the helpers chain the input screen, EnsureBikeInfoActivity and the
 * unlocking dialog, with lockOpensAfter moving the server's clock on so the lock's polls find it
 * open.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.journeyapps.barcodescanner.CaptureManager;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

/** J17 scan, J18 type a bike number, J19 confirm and unlock, B07 the lock polled. */
public class UnlockBikeTest extends RiderTestCase {
    /**
     * Scanned text starts with this prefix and names the bike by appending d= and a frame id or h=
     * and a head number; text on another host is refused.
     */
    private static final String CODE = "https://www.scan-host.example/bike?";

    @After
    public void nothingBeforeTheCamera() {
        // The scanned text is static, so a value left from one test would reach the next scanner.
        CaptureManager.setScannedText(null);
    }

    /**
     * The scanner is set up before the text is given, and the looper idled so the scan is
     * delivered.
     */
    private static ScanBikeActivity scan(String text) {
        ScanBikeActivity scanner = Robolectric.buildActivity(ScanBikeActivity.class).setup().get();
        CaptureManager.setScannedText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    /** J18 up to the confirm screen: the typed number looked up, and EnsureBikeInfoActivity as it opens. */
    private static EnsureBikeInfoActivity confirmScreen(String frameId) {
        InputBikeIdActivity input = Robolectric.buildActivity(InputBikeIdActivity.class).setup().get();
        type(input, R.id.edit_bike_id, frameId);
        click(input, R.id.btn_confirm);
        // Robolectric does not run a started activity, so the captured intent builds the screen;
        // windowFocusChanged(true) then gives it window focus as a real opening would.
        return Robolectric.buildActivity(EnsureBikeInfoActivity.class, awaitStarted(EnsureBikeInfoActivity.class)).setup().windowFocusChanged(true).get();
    }

    private static void awaitDialog(Class<?> type) {
        // The latest dialog may be an earlier one already dismissed, so both its type and
        // isShowing are checked.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanningABikeShowsItsDetailsToConfirm() {
        // No recharge: scanning and seeing a bike's details need no balance.
        rider(1, 0);
        ScanBikeActivity scanner = Robolectric.buildActivity(ScanBikeActivity.class).setup().get();
        click(scanner, R.id.ll_click_flashlight);
        assertEquals(app.getString(R.string.close_flashlight), text(scanner, R.id.tv_flashlight));
        // Given without idling: awaitTicking inside awaitStarted moves the looper on and delivers
        // it.
        CaptureManager.setScannedText(CODE + "d=100001");

        Intent details = awaitStarted(EnsureBikeInfoActivity.class);
        assertEquals("100001", details.getStringExtra("bike_frame_id"));
        assertEquals(20, details.getIntExtra("bike_status", 0));
        assertEquals(30000f, details.getFloatExtra("remaining_battery", 0), 0);
        assertTrue(details.getBooleanExtra("is_bike_in_park", false));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanningTheReservedBikeByItsHeadNumberUnlocksIt() {
        User user = rider(2, 10);
        // Bicycle 4 is reserved first, then scanned by its head number 880004, which maps to frame
        // 100004.
        order(user, "subscribe", "bicycleId", "4", "lat", "" + LAT, "lng", "" + LNG);
        ScanBikeActivity scanner = scan(CODE + "h=880004");
        lockOpensAfter(2);

        assertEquals("100004", awaitStarted(RidingActivity.class).getStringExtra("bike_frame_id"));
        assertEquals("100004", PrefUtils.getFrameIdInOrder(app));
        assertEquals(app.getString(R.string.unlock_success), lastToast());
        assertTrue(scanner.isFinishing());
        // Status 10 is the open ride, as after confirming in
        // confirmingTheBikeUnlocksItAndOpensTheRide.
        assertEquals(10, order(user, "is-have-order").get("status").getAsInt());
    }

    @Test
    public void aRepairScanAfterTheInputScreenSentItBackLooksTheHeadNumberUp() {
        // Started for a repair report, the scanner returns the frame id as its result instead of
        // going on to unlock.
        ScanBikeActivity scanner = Robolectric.buildActivity(ScanBikeActivity.class,
                new Intent().putExtra(UiConstants.EXTRA_INTENT_TYPE, ReportRepairActivity.CLASS_NAME)).setup().get();
        click(scanner, R.id.ll_manual_input);
        Intent request = shadowOf(scanner).getNextStartedActivity();
        InputBikeIdActivity input = Robolectric.buildActivity(InputBikeIdActivity.class, request).setup().get();
        click(input, R.id.ll_go_scan_bike); // back to the camera
        // Robolectric does not deliver results between activities itself, so the input screen's
        // result is handed back by hand.
        shadowOf(scanner).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        CaptureManager.setScannedText(CODE + "h=880004");
        await(scanner::isFinishing);
        assertEquals("100004", shadowOf(scanner).getResultIntent().getStringExtra("frameId"));
    }

    @Test
    public void scanningWhatIsNoFreeBikeSaysWhy() {
        // Rider 3 reserves bicycle 3, then rider 4 logs in and scans it as frame 100003.
        order(rider(3, 10), "subscribe", "bicycleId", "3", "lat", "" + LAT, "lng", "" + LNG);
        rider(4, 0);
        ScanBikeActivity reserved = scan(CODE + "d=100003");
        await(reserved::isFinishing);
        assertEquals("我已经被别人预约啦，请选择其它小鹿单车吧!", lastToast());

        ScanBikeActivity unknown = scan(CODE + "d=999999");
        await(unknown::isFinishing);
        assertEquals("车辆不存在", lastToast()); // the server's 422

        ScanBikeActivity other = scan("https://www.example.com/?d=100001");
        // Refused at once without a server round trip: finishing is checked without waiting.
        assertTrue(other.isFinishing());
        assertEquals("不是单车二维码哦!", lastToast());
    }

    @Test
    public void typingABikeNumberShowsItsDetailsToConfirm() {
        rider(5, 0);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // A camera with a flash must exist for the torch to be switched, and its mode is read from
        // camera "0".
        shadowOf(cameras).addCamera("0", withFlash);
        InputBikeIdActivity input = Robolectric.buildActivity(InputBikeIdActivity.class).setup().get();
        // The billing hint comes from the server, so it is awaited before the flashlight is
        // tapped.
        await(() -> text(input, R.id.tv_billing_hint).startsWith("计费标准 ："));
        click(input, R.id.ll_click_flashlight);
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        type(input, R.id.edit_bike_id, "100006");
        click(input, R.id.btn_confirm);
        Intent details = awaitStarted(EnsureBikeInfoActivity.class);
        assertEquals("100006", details.getStringExtra("bike_frame_id"));
        assertEquals(12000f, details.getFloatExtra("remaining_battery", 0), 0);
        assertTrue(input.isFinishing());
    }

    @Test
    public void theTypedNumberIsChecked() {
        rider(6, 0);
        InputBikeIdActivity input = Robolectric.buildActivity(InputBikeIdActivity.class).setup().get();
        type(input, R.id.edit_bike_id, "  ");
        // Spaces only are rejected on the phone; the screen stays open.
        click(input, R.id.btn_confirm);
        assertEquals("请输入车牌号!", lastToast());
        assertFalse(input.isFinishing());

        type(input, R.id.edit_bike_id, "abc"); // the app checks no form: the server finds no such bike
        click(input, R.id.btn_confirm);
        await(input::isFinishing);
        assertEquals("车辆不存在", lastToast());
    }

    @Test
    public void confirmingTheBikeUnlocksItAndOpensTheRide() {
        User user = rider(7, 10);
        // The stale order id must not stop the unlock.
        PrefUtils.setOrderId(app, "999"); // an order id another account left: logging out keeps it, the lookup clears it
        movePhone(30.2504, 120.1614); // beside bike 100007, away from the parking points
        EnsureBikeInfoActivity details = confirmScreen("100007");
        assertEquals("100007", text(details, R.id.tv_bike_id));
        assertEquals("22", text(details, R.id.tv_remaining_battery));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The pointer turns in proportion to the battery: 22 / 80 * 180 = 49.5 degrees, reached
        // after the three seconds of looper time above.
        assertEquals(22 / 80f * 180f, details.findViewById(R.id.iv_battery_pointer).getRotation(), 0.01);

        click(details, R.id.btn_unlock_bike);
        // The phone is away from the parking points, so a warning comes first; sure unlocks all
        // the same.
        assertEquals(app.getString(R.string.now_bike_not_in_park), dialogText(R.id.tv_title));
        tapInDialog(R.id.tv_sure);
        lockOpensAfter(2);
        assertEquals("100007", awaitStarted(RidingActivity.class).getStringExtra("bike_frame_id"));
        assertTrue(details.isFinishing());
        assertTrue(PrefUtils.getIsHaveRidingOrder(app));
        assertEquals(10, order(user, "is-have-order").get("status").getAsInt());
    }

    @Test
    public void aBikeOutsideTheRegionAndFarAwayIsRefused() {
        rider(8, 10);
        // No movePhone, so the phone stays at LAT, LNG, far from this bike.
        EnsureBikeInfoActivity details = confirmScreen("100010");
        click(details, R.id.btn_unlock_bike);
        awaitDialog(CustomDialogTwo.class);
        assertEquals("车辆在服务区外", dialogText(R.id.tv_title));
        tapInDialog(R.id.tv_sure);
        awaitDialog(CustomDefaultDialog.class);
        assertEquals("距车辆较远，请使用其它小鹿", dialogText(R.id.tv_content));
    }

    @Test
    public void theLockTimesOutOrFails() {
        User user = rider(9, 10);
        movePhone(30.2574, 120.1556); // beside bike 100009, whose lock never answers
        click(confirmScreen("100009"), R.id.btn_unlock_bike);
        tapInDialog(R.id.tv_sure); // away from a parking point: unlock all the same
        // Thirty server seconds pass, yet the lock of 100009 never opens, so the app's polls run
        // on until it gives up.
        lockOpensAfter(30);
        awaitTicking(() -> "开锁超时!".equals(lastToast()));
        // The unlocking dialog is closed after the timeout.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        movePhone(LAT, LNG); // some 400 m from bike 100002, whose lock can't open
        server.jamLock("100002");
        click(confirmScreen("100002"), R.id.btn_unlock_bike);
        tapInDialog(R.id.tv_sure);
        awaitDialog(CustomDefaultDialog.class);
        // A second warning about the distance comes before the unlock is sent.
        assertEquals("和车辆距离较远，确定打开这辆车?", dialogText(R.id.tv_content));
        tapInDialog(R.id.tv_sure);
        lockOpensAfter(2);
        awaitTicking(() -> "车锁故障，开锁失败，请换一辆车".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Status 30 after the failed unlock: the order is closed rather than left riding.
        assertEquals(30, order(user, "is-have-order").get("status").getAsInt()); // no order left open
    }
}
