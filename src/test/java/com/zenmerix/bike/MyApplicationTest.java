/*
 * Checks that a push message received while logged in clears the login flag and sends the open
 * screen to the main screen with kick_out set. No server is needed: PushManager.pushMessage only
 * leaves a service intent, and the test runs GeTuiIntentService with it by hand.
 */
package com.zenmerix.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.zenmerix.bike.service.GeTuiIntentService;
import com.zenmerix.bike.ui.activity.AboutActivity;
import com.zenmerix.bike.ui.activity.MainActivity;
import com.zenmerix.bike.ui.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void aPushLogsTheUserOutOfTheOpenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts logged in so the push has a login to clear.
        PrefUtils.setLoginStatus(app, true);
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();

        assertTrue(PushManager.getInstance().pushMessage("logged in elsewhere".getBytes()));
        // Robolectric records a started service's intent instead of running the service, so the
        // test takes it and drives the service itself.
        Intent push = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GeTuiIntentService.class, push).create().startCommand(0, 1);
        // Runs the work the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrefUtils.getLoginStatus(app));
        Intent next = shadowOf(about.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kick_out", false));
    }
}
