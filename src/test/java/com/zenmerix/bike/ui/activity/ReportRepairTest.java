/*
 * Robolectric tests drive the repair report screen from the service page's repair link through to
 * a report kept by the test server. The tests pick a bike by typed number or scanned code through
 * the scan and input screens, take a photo through a fake media store, tick fault tags, type a
 * description and submit. Results pass between activities by hand: returnTo relays a finished
 * screen's result to its caller and tears the finished screen down, and takePhoto answers the
 * camera intent after writing a real JPEG where the fake recorded the path. Api.API_HOST and
 * Config.UPLOAD_FILE_URL are static and swapped for single steps, so each is restored in a finally
 * block.
 */
package com.zenmerix.bike.ui.activity;

import static com.zenmerix.bike.ui.activity.FeedbackTest.servicePage;
import static com.zenmerix.bike.ui.activity.ListsTest.row;
import static com.zenmerix.bike.ui.activity.ListsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureManager;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.Api;
import com.zenmerix.corelib.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** J35 report a broken bike: the bike number, a photo, the fault tags and a description. */
public class ReportRepairTest extends AppTestCase {

    /** The device's media store: a file:// output handed to the camera is scanned into an entry of its own. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static and overwritten by every call, so it holds the path of the latest request;
         * takePhoto reads it only after the screen has asked the media store.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle entry = new Bundle();
            // Every call answers with the same content Uri whatever the extras, which is what
            // takePhoto then expects as the camera's output extra.
            entry.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return entry;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only call is used by the screen; the remaining provider methods return null or zero.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() {
        // targetSdkVersion 22: the manifest's permissions are granted at install
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // Registered before each test under MediaStore.AUTHORITY, so the screen's media store
        // calls land in MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The report screen, opened from the service page's repair link. */
    private ReportRepairActivity reportFromServicePage() {
        WebViewActivity service = servicePage();
        ShadowWebView web = shadowOf(service.mWebView);
        // Feeds the custom-scheme URL to the page's WebViewClient, as a tap on the repair link
        // would, which starts ReportRepairActivity.
        web.getWebViewClient().shouldOverrideUrlLoading(service.mWebView, "zenmerix://api/app_repair");
        return ListsTest.open(ReportRepairActivity.class);
    }

    /** Hands the caller the result the finished screen set; the finished screen goes. */
    private static void returnTo(Activity caller, Intent request, ActivityController<?> callee) {
        // A result is only ready once the callee has finished itself; otherwise the relayed code
        // and intent would be empty.
        assertTrue(callee.get().isFinishing());
        // Delivers onActivityResult to the caller with the callee's result code and intent,
        // matched to the request as startActivityForResult would.
        shadowOf(caller).receiveResult(request, shadowOf(callee.get()).getResultCode(), shadowOf(callee.get()).getResultIntent());
        callee.pause().stop().destroy();
        // Runs work the caller posted while handling the result, so the next assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app writes a picture to the media store entry of the file the screen asked for. */
    private static void takePhoto(ReportRepairActivity repair) throws IOException {
        click(repair, R.id.tv_take_photo);
        Intent camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals("content://media/external/file/1", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // A 1600 by 1200 JPEG at the scanned path gives the screen a real image to read and
        // upload.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(MediaScanner.scanned));
        // The data intent is null, as with EXTRA_OUTPUT set, so the screen must find the picture
        // from its own request.
        shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the request starts, opened for real, its first posts run. */
    private static <T extends Activity> ActivityController<T> opened(Class<T> cls, Intent request) {
        // setup runs create, start, resume and visible; idling then runs what those posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, request).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Results are relayed input to scan, then scan to report, because each caller needs its
     * child's result before it can finish itself.
     */
    @Test
    public void aReportIsSentWithTheTypedBikeThePhotoAndTheTags() throws IOException {
        logIn("13900001421");
        ReportRepairActivity repair = reportFromServicePage();
        click(repair, R.id.rl_scan);
        Intent scanRequest = started(ScanBikeActivity.class);
        ActivityController<ScanBikeActivity> scan = opened(ScanBikeActivity.class, scanRequest);
        click(scan.get(), R.id.ll_manual_input);
        Intent inputRequest = started(InputBikeIdActivity.class);
        ActivityController<InputBikeIdActivity> input = opened(InputBikeIdActivity.class, inputRequest);
        type(input.get(), R.id.edit_bike_id, "100004");
        click(input.get(), R.id.btn_confirm);
        // Confirm may finish the input screen only after posted work, so the test waits rather
        // than asserting at once.
        await(input.get()::isFinishing);
        returnTo(scan.get(), inputRequest, input);
        returnTo(repair, scanRequest, scan);

        takePhoto(repair);
        await(() -> "上传成功!".equals(lastToast()));
        // The tags sent at the end record the group value and each tapped item, as the expected
        // JSON below shows.
        row(repair.findViewById(R.id.recycle_bike_damage), 3).performClick(); // 刹车
        row(repair.findViewById(R.id.recycle_other), 1).performClick(); // 私自上锁
        type(repair, R.id.et_report_describe, "刹车失灵");
        String host = Api.API_HOST;
        // Nothing listens on port 1 of loopback, so the first submit fails with the connect-failed
        // toast; the host is restored before the retry.
        Api.API_HOST = "http://127.0.0.1:1/";
        try {
            click(repair, R.id.tv_submit); // the first try does not reach the server
            await(() -> repair.getString(R.string.connect_failed_please_check).equals(lastToast()));
        } finally {
            Api.API_HOST = host;
        }
        click(repair, R.id.tv_submit);
        // A successful submit finishes the screen, which is the signal that the report was sent.
        await(repair::isFinishing);

        assertEquals(repair.getString(R.string.report_repair_success), lastToast());
        // Only the CLEAR_TOP bit is checked; other flags on the intent may vary.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        JsonArray reports = server.kept("repairs");
        // The server list is shared, so the report sent here is the last one kept.
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("100004", report.get("frameID").getAsString());
        assertEquals("[{\"value\":\"车辆损坏\",\"info\":[\"刹车\"]},{\"value\":\"其他\",\"info\":[\"私自上锁\"]}]",
                report.get("tags").getAsString());
        JsonObject info = report.getAsJsonObject("repairInfo");
        assertEquals("刹车失灵", info.get("content").getAsString());
        // The image URL points under the server's uploads, so the photo upload finished before
        // submit.
        assertTrue(info.get("imgUrl").getAsString().startsWith(server.url() + "uploads/"));
    }

    /**
     * The screen is rebuilt between starting the camera and receiving its result, so the photo
     * target must survive recreation.
     */
    @Test
    public void thePhotoComesBackToTheScreenRebuiltWhileTheCameraWasOpen() throws IOException {
        logIn("13900001423");
        WebViewActivity service = servicePage();
        shadowOf(service.mWebView).getWebViewClient().shouldOverrideUrlLoading(service.mWebView, "zenmerix://api/app_repair");
        // Opened through a controller rather than ListsTest.open so the test can call recreate on
        // it.
        ActivityController<ReportRepairActivity> controller = opened(ReportRepairActivity.class, started(ReportRepairActivity.class));
        click(controller.get(), R.id.tv_take_photo);
        Intent camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(MediaScanner.scanned));

        ReportRepairActivity repair = controller.recreate().get();
        shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> "上传成功!".equals(lastToast()));
        // The photo view is visible only after the rebuilt screen handled the result and uploaded.
        assertEquals(View.VISIBLE, repair.findViewById(R.id.iv_photo).getVisibility());
        click(repair, R.id.rl_scan);
        started(ScanBikeActivity.class);
    }

    @Test
    public void aReportNeedsTheBikeAndAnUploadedPhoto() throws IOException {
        logIn("13900001422");
        // Counted first so the test can show that no failed submit adds a report.
        int reports = server.kept("repairs").size();
        ReportRepairActivity repair = reportFromServicePage();
        click(repair, R.id.tv_submit);
        assertEquals(repair.getString(R.string.please_scan_bike_id), lastToast());

        // The screen takes the bike number from the scanned URL's d parameter, 100006 here.
        CaptureManager.setScannedText("http://www.scan-host.example/?d=100006");
        click(repair, R.id.rl_scan);
        Intent scanRequest = started(ScanBikeActivity.class);
        returnTo(repair, scanRequest, opened(ScanBikeActivity.class, scanRequest));
        assertEquals("车辆编号 : 100006", text(repair.findViewById(R.id.rl_scan), R.id.tv_bike_id));
        click(repair, R.id.tv_submit);
        // With a bike but no photo, submit stops at the photo check.
        assertEquals("请拍摄故障车辆的图片！", lastToast());

        String uploadUrl = Config.UPLOAD_FILE_URL;
        // Uploads to this path fail, giving the upload-failed toast instead of an image URL.
        Config.UPLOAD_FILE_URL = server.url() + "lost";
        try {
            takePhoto(repair);
            await(() -> "上传失败!".equals(lastToast()));
        } finally {
            Config.UPLOAD_FILE_URL = uploadUrl;
        }
        click(repair, R.id.tv_submit);
        // A failed upload counts as no photo, so submit asks for a new upload.
        assertEquals("图片上传失败,请重新上传!", lastToast());
        assertEquals(reports, server.kept("repairs").size());

        // a layout change of a few pixels is no keyboard: the form stays where it was scrolled
        ScrollView form = repair.findViewById(R.id.sv_contain);
        form.scrollTo(0, 100);
        View root = repair.findViewById(R.id.ll_root);
        // Shrinking the root by 5 pixels is too small to count as the keyboard.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom() - 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, form.getScrollY());
        // Halving the root's height is large enough to count as the keyboard, so the form scrolls
        // further down.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom() / 2); // the keyboard opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form.getScrollY() > 100);
    }
}
