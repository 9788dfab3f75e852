/*
 * Tests app-wide behaviour against the server started by AppTestCase: the daily operation log that
 * screens' requests append to and that the next splash start sends, the double back press that
 * closes every open screen, and the upload bench screen's request, upload and download buttons.
 * Replies come on io threads, so each check waits through await, which pumps the main looper until
 * the condition holds.
 */
package com.zenmerix.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.widget.TextView;

import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.test.UploadTestActivity;
import com.zenmerix.bike.ui.activity.AboutActivity;
import com.zenmerix.bike.ui.activity.MainActivity;
import com.zenmerix.bike.ui.activity.SettingActivity;
import com.zenmerix.bike.ui.activity.SplashActivity;
import com.zenmerix.corelib.utils.PathUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppWideTest extends AppTestCase {

    /**
     * Reads the whole file as UTF-8 on each call, so an await condition sees lines appended since
     * its last try.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void operationLogIsWrittenAsScreensWorkAndUploadedAtTheNextStart() throws Exception {
        User user = logIn("13900001551");
        // The line waited for below records the user/get-bind request with this user's uid and ret
        // 200, which the test expects the settings screen to make.
        Robolectric.buildActivity(SettingActivity.class).setup();
        // Locale.US keeps the date digits ASCII, so the name matches the yyyy-MM-dd_operation.log
        // file the app writes.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        File today = new File(MyApplication.filePath, day.format(new Date()) + "_operation.log");
        String line = "url=r=user/get-bind,uid=" + user.getUid() + ",ret=200,message=";
        await(() -> today.exists() && read(today).contains(line));
        // a day later the file is a past day's, and the next start sends it
        File past = new File(MyApplication.filePath, day.format(new Date(System.currentTimeMillis() - 86400000L)) + "_operation.log");
        // renameTo returns false rather than throwing when it fails, hence the assert.
        assertTrue(today.renameTo(past));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One kept log on the server and the local file gone together show the upload finished and
        // the sent file was removed.
        await(() -> server.kept("logs").size() == 1 && !past.exists());
        assertTrue(server.kept("logs").get(0).getAsJsonObject().get("content").getAsString().contains(line));
    }

    @Test
    public void backTwiceWithinASecondClosesTheApp() throws Exception {
        // The about screen is opened first so that its finishing later shows the exit closes the
        // other screens too, not only the main one.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出青禾出行", lastToast());
        Thread.sleep(1100); // the exit reads the wall clock
        main.onBackPressed();
        // The 1.1 s sleep put this press outside the one-second window, so it counts as a new
        // first press and the app stays open.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void uploadBenchRequestsUploadsAndDownloadsAgainstTheServer() throws Exception {
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, UploadTestActivity.class), 0).exported); // am start can open it
        UploadTestActivity bench = Robolectric.buildActivity(UploadTestActivity.class).setup().get();
        TextView log = bench.findViewById(R.id.tv_content);
        click(bench, R.id.tv_request);
        await(() -> log.getText().toString().contains("index.php?r=public/update: {\"ret\":\"200\""));
        click(bench, R.id.tv_down_single);
        // Checked without await: the message is expected at once, since there is nothing uploaded
        // to fetch.
        assertTrue(log.getText().toString().contains("download: upload a file first"));
        for (int i = 1; i <= 2; i++) {
            click(bench, R.id.tv_upload);
            int uploads = i;
            // Each upload adds one "uploaded: <server>uploads/" line, so after upload i the text
            // splits into i + 1 pieces, e.g. 3 after the second.
            await(() -> log.getText().toString().split("uploaded: " + server.url() + "uploads/").length == uploads + 1);
        }
        click(bench, R.id.tv_down_more);
        // Two "downloaded: " lines split the text into 3 pieces, one per uploaded file.
        await(() -> log.getText().toString().split("downloaded: ").length == 3);
        for (int i = 0; i < 2; i++) {
            // down_test_0 and down_test_1 must hold what the two uploads sent.
            assertTrue(read(new File(PathUtils.getPrivateFilePath(bench), "down_test_" + i)).startsWith("upload test "));
        }
    }
}
