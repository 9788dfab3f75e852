package com.zenmerix.bike.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBean;
import com.zenmerix.bike.greendao.PhoneTraceBeanDao;
import com.zenmerix.bike.network.Api;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceUploadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> reports = new ArrayList<>();
    private final String traceHost = Api.API_BAIDU_HOST;

    @After
    public void restoreHost() {
        Api.API_BAIDU_HOST = traceHost;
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
        upload("bd_mobile_1", 1000);
        assertEquals(1, reports.size());
        assertEquals(true, reports.get(0));
    }

    @Test
    public void unreachableTraceServiceReportsFailureAndKeepsThePoints() throws Exception {
        for (int i = 0; i < 3; i++) {
            PhoneTraceBean bean = new PhoneTraceBean();
            bean.setEntityName("bd_mobile_1");
            bean.setTime(100 + i);
            DBHelper.addPhoneTrace(context, bean);
        }
        try (ServerSocket closed = new ServerSocket(0)) {
            Api.API_BAIDU_HOST = "http://127.0.0.1:" + closed.getLocalPort() + "/api/v3/";
        }
        upload("bd_mobile_1", 1000);
        for (int i = 0; i < 500 && reports.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reports.size());
        assertEquals(false, reports.get(0));
        assertEquals(3, DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.ge(0)).size());
    }
}
