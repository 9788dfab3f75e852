package com.zenmerix.bike.greendao;

import android.content.Context;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * The app's access to its database: the one user row and the trace points of rides. The user
 * methods take no Context, so the session is opened once by init() when the application starts;
 * the trace methods open it from their Context if that has not happened yet.
 */
public final class DBHelper {
    private static final String DB_NAME = "bike.db";
    private static DaoSession daoSession;

    private DBHelper() {
    }

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    private static DaoSession session(Context context) {
        if (daoSession == null) {
            init(context);
        }
        return daoSession;
    }

    /**
     * @return the stored user, or null when nobody is logged in
     */
    public static User queryUser() {
        List<User> users = daoSession.getUserDao().loadAll();
        return users.isEmpty() ? null : users.get(0);
    }

    public static void addUser(User user) {
        daoSession.getUserDao().insert(user);
    }

    public static void updateUser(User user) {
        daoSession.getUserDao().update(user);
    }

    public static void clearUserData() {
        daoSession.getUserDao().deleteAll();
    }

    public static void addPhoneTrace(Context context, PhoneTraceBean phoneTraceBean) {
        session(context).getPhoneTraceBeanDao().insert(phoneTraceBean);
    }

    public static List<PhoneTraceBean> queryPhoneTrace(Context context, WhereCondition condition) {
        return session(context).getPhoneTraceBeanDao().queryBuilder().where(condition).list();
    }

    public static void deletePhoneTrace(Context context, List<PhoneTraceBean> phoneTraceBeans) {
        session(context).getPhoneTraceBeanDao().deleteInTx(phoneTraceBeans);
    }

    public static void deletePhoneTraceAll(Context context) {
        session(context).getPhoneTraceBeanDao().deleteAll();
    }
}
