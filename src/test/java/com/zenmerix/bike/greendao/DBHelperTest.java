/*
 * Checks DBHelper's two stores on a Robolectric database with no server: the single logged-in user
 * row, added, updated, read back after init and cleared; and phone trace points, selected by
 * greenDAO conditions on their time and deleted by batch or all at once.
 */
package com.zenmerix.bike.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginUserIsStoredUpdatedAndCleared() {
        // The test expects no user before it adds one.
        assertNull(DBHelper.queryUser());
        // The user is parsed with Gson from JSON shaped like the server's reply; uid arrives as
        // the number 12 and is read back below as the string "12".
        DBHelper.addUser(new Gson().fromJson("{\"uid\":12,\"token\":\"t1\",\"mobile\":\"13800000000\","
                + "\"wechatId\":\"w1\",\"wechatName\":\"Li\",\"status\":10}", User.class));
        User user = DBHelper.queryUser();
        user.setStatus(20);
        DBHelper.updateUser(user);

        DBHelper.init(context); // a new session reads the table, not the cached row
        User stored = DBHelper.queryUser();
        assertEquals("12", stored.getUid());
        assertEquals("t1", stored.getToken());
        assertEquals("13800000000", stored.getMobile());
        assertEquals("w1", stored.getWechatId());
        assertEquals("Li", stored.getWechatName());
        assertEquals(20, stored.getStatus());

        // After clearing, queryUser answers null again rather than a stale cached row.
        DBHelper.clearUserData();
        assertNull(DBHelper.queryUser());
    }

    @Test
    public void tracePointsAreQueriedByTimeRangeAndDeleted() {
        // Three points at times 100, 200 and 300, with latitudes 30.1, 30.2 and 30.3 from 30 +
        // time / 1000.
        for (long time = 100; time <= 300; time += 100) {
            PhoneTraceBean bean = new PhoneTraceBean();
            bean.setLat(30 + time / 1000.0);
            bean.setLng(120.5);
            bean.setEntityName("bd_mobile_7");
            bean.setTime(time);
            DBHelper.addPhoneTrace(context, bean);
        }
        // between is inclusive at both ends, so times 100 and 200 match and 300 does not.
        List<PhoneTraceBean> batch = DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.between(100, 200));
        assertEquals(2, batch.size());
        // The first result is the time-100 point: 30 + 100 / 1000 = 30.1.
        assertEquals(30.1, batch.get(0).getLat(), 1e-9);
        assertEquals(120.5, batch.get(0).getLng(), 1e-9);
        assertEquals("bd_mobile_7", batch.get(0).getEntityName());
        assertEquals(200, batch.get(1).getTime());

        DBHelper.deletePhoneTrace(context, batch);
        // ge(0) matches every stored point, so this lists what is left.
        List<PhoneTraceBean> left = DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.ge(0));
        assertEquals(1, left.size());
        assertEquals(300, left.get(0).getTime());

        // Deleting all empties the table, whichever times its rows had.
        DBHelper.deletePhoneTraceAll(context);
        assertEquals(0, DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.ge(0)).size());
    }
}
