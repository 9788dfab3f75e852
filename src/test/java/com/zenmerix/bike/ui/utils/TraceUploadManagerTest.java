/*
 * Runs TraceUploadManager under Robolectric against a StandInServer, storing phone-trace points in
 * the database first and then checking the single finish report that the manager gives. With
 * nothing stored, the report is true and comes at once. With points stored, it is true once every
 * batch has gone up, the route info's last count has reached the total and the points are deleted.
 * With an unreachable host, it is false and the points stay. upload records each report in reports
 * through the listener, and awaitReport runs the main looper until a report arrives.
 */
package com.zenmerix.bike.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBean;
import com.zenmerix.bike.greendao.PhoneTraceBeanDao;
import com.zenmerix.bike.network.Api;
import com.zenmerix.server.StandInServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceUploadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> reports = new ArrayList<>();
    /** MyApplication points the trace service at it when each test's application starts. */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        System.setProperty("zenmerix.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so no later test class in the same JVM
        // reads a URL with nothing behind it.
        System.clearProperty("zenmerix.server.url");
        server.stop();
    }

    private void store(int count) {
        for (int i = 0; i < count; i++) {
            PhoneTraceBean bean = new PhoneTraceBean();
            bean.setEntityName("bd_mobile_1");
            // Times run 100, 101, … up to 100+count-1, and all of them are at least 0, so the
            // Time.ge(0) queries in the tests count every stored point.
            bean.setTime(100 + i);
            DBHelper.addPhoneTrace(context, bean);
        }
    }

    private void awaitReport() throws InterruptedException {
        // Waits at most 500 × 20 ms = 10 s. Idling the main looper runs whatever was posted to it,
        // which is where the report can arrive; on a timeout, the caller's size assertion fails.
        for (int i = 0; i < 500 && reports.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void upload(String entityName, long untilSeconds) {
        TraceUploadManager manager = new TraceUploadManager(context, entityName, untilSeconds);
        manager.setTraceUploadAllFinish(new TraceUploadManager.ITraceUploadAllFinish() {
            @Override
            public void traceUploadAllFinish(boolean isAllFinish) {
                reports.add(isAllFinish);
            }
        });
        manager.uploadTrace();
    }

    @Test
    public void nothingStoredReportsDoneAtOnce() {
        // With nothing stored, the report must already be in reports when uploadTrace returns,
        // since this test never idles the looper.
        upload("bd_mobile_1", 1000);
        assertEquals(1, reports.size());
        assertEquals(true, reports.get(0));
    }

    @Test
    public void everyBatchGoesUpBeforeTheReport() throws Exception {
        store(25); // two batches
        PrefUtils.setTraceRouteInfo(context, "bd_mobile_1,100,25,0");
        upload("bd_mobile_1", 1000);
        awaitReport();
        assertEquals(1, reports.size());
        assertEquals(true, reports.get(0));
        // Only the last field changes, from 0 to 25, which is the number of points stored above.
        assertEquals("bd_mobile_1,100,25,25", PrefUtils.getTraceRouteInfo(context));
        assertEquals(0, DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.ge(0)).size());
    }

    @Test
    public void unreachableTraceServiceReportsFailureAndKeepsThePoints() throws Exception {
        store(3);
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket is closed when the try block ends, so nothing listens on that port and
            // connections to it are refused.
            Api.API_BAIDU_HOST = "http://127.0.0.1:" + closed.getLocalPort() + "/api/v3/";
        }
        upload("bd_mobile_1", 1000);
        awaitReport();
        assertEquals(1, reports.size());
        assertEquals(false, reports.get(0));
        // All 3 points survive the failed upload.
        assertEquals(3, DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.ge(0)).size());
    }
}
