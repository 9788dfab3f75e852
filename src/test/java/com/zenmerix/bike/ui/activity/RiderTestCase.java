package com.zenmerix.bike.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the reserve and unlock tests share: riders past the deposit and balance gates, and waiting on screens. */
public abstract class RiderTestCase extends AppTestCase {

    /** Logs in rider n (own mobile and ID number), with the deposit and a recharge of that many yuan paid by test code. */
    protected User rider(int n, int yuan) {
        String id = String.format("11010119900101%03d", n);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        User user = logInAsRider(String.format("138000000%02d", n), id + "10X98765432".charAt(sum % 11));
        if (yuan > 0) recharge(user, String.valueOf(yuan));
        return user;
    }

    /** The body of the server's answer to the user's call of an order route. */
    protected static JsonObject order(User user, String route, String... more) {
        List<String> args = new ArrayList<>(Arrays.asList("uid", String.valueOf(user.getUid()), "token", user.getToken()));
        args.addAll(Arrays.asList(more));
        return server.call("order/" + route, args.toArray(new String[0])).getAsJsonObject("body");
    }

    /** Like await, with the main looper's clock moving on meanwhile (timers, the lock's 3 s polls). */
    protected static void awaitTicking(Callable<Boolean> condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The next screen of this class that has been started (others started meanwhile are passed over). */
    protected static Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        awaitTicking(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Lets the lock open (the server's unlock delay) once the unlocking dialog polls it. */
    protected static void lockOpensAfter(long serverSeconds) {
        await(() -> ShadowDialog.getLatestDialog() instanceof UnlockingDialog);
        server.advance(serverSeconds);
    }
}
