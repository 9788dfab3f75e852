/*
 * Checks that AntiShake.check() lets a first tap through, drops one half a second later, and lets
 * another through after a further half second, timed by the main looper's clock.
 */
package com.zenmerix.bike.ui.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiShakeTest {

    @Test
    public void aSecondTapWithinASecondIsDropped() {
        AntiShake antiShake = new AntiShake();
        assertFalse(antiShake.check());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(antiShake.check());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(antiShake.check());
    }
}
