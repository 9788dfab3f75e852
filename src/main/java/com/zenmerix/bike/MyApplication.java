package com.zenmerix.bike;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenmerix.bike.event.KickEvent;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.service.GeTuiIntentService;
import com.zenmerix.bike.ui.activity.MainActivity;
import com.zenmerix.corelib.Config;
import com.zenmerix.corelib.CorelibApplication;
import com.zenmerix.corelib.utils.MiSystemUtils;
import com.zenmerix.corelib.utils.PathUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: points the network at the configured server, opens the database, registers
 * for pushes, keeps the list of open screens and turns push messages into events.
 */
public class MyApplication extends CorelibApplication {
    /**
     * System property naming the server, e.g. "http://127.0.0.1:8080/" (ending in "/"). When set,
     * every request goes there, the trace upload included.
     */
    public static final String SERVER_URL_PROPERTY = "zenmerix.server.url";
    /** Message.what of a push payload handed on by GeTuiIntentService. */
    private static final int MSG_PUSH_PAYLOAD = 1;
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /** The folder of the operation log files, "yyyy-MM-dd_..." one a day. */
    public static String filePath;

    private static MyApplication instance;
    private static List<Activity> activities;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new LinkedList<>();
        // GeTuiIntentService hands on every payload as what 1, unread; the app's one use of a
        // push is BaseActivity's sticky KickEvent, so each becomes one (a resumed screen logs out).
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PUSH_PAYLOAD) {
                    EventBus.getDefault().postSticky(new KickEvent(true));
                }
            }
        };
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null) {
            Api.API_HOST = serverUrl;
            Api.API_BAIDU_HOST = serverUrl + "api/v3/";
        }
        Config.UPLOAD_FILE_URL = Api.API_HOST + "index.php?r=public/upload";
        filePath = PathUtils.getLogFilePath(this);
        DBHelper.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

        // Pushes reach GeTuiIntentService, or on Xiaomi phones the Xiaomi push.
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        if (MiSystemUtils.isMiSystem()) {
            MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        }
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Hands a message to the main thread; what 1 is a push payload (obj, the text).
     */
    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public static void finishAllActivities() {
        for (Activity activity : new LinkedList<>(activities)) {
            activity.finish();
        }
    }

    public static void finishAllActivitiesExceptMain() {
        for (Activity activity : new LinkedList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
