/*
 * Runs MyCountDownTimer on Robolectric's main looper: an anonymous subclass records each onTick
 * value and counts onFinish calls in the test's fields, and looper time is moved on to drive it.
 * The three tests cover a full run, cancel from inside onTick, and a total of zero.
 */
package com.zenmerix.bike.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCountDownTimerTest {

    private final List<Long> ticks = new ArrayList<>();
    private int finished;

    /**
     * Each test gets a fresh test instance from JUnit, so ticks and finished start empty and zero.
     */
    private MyCountDownTimer timer(long total, long interval, final boolean cancelOnTick) {
        return new MyCountDownTimer(total, interval) {
            @Override
            public void onFinish() {
                finished++;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
                if (cancelOnTick) {
                    cancel();
                }
            }
        };
    }

    @Test
    public void ticksEachIntervalThenFinishesOnce() {
        timer(3000, 1000, false).start();
        // Five seconds is more than the three-second total, so the run reaches its finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, ticks.size());
        // The first tick reports the whole 3000 ms still left.
        assertEquals(3000L, (long) ticks.get(0));
        assertEquals(1, finished);
    }

    @Test
    public void cancelInsideOnTickStopsTheLoop() {
        timer(3000, 1000, true).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks.size());
        assertEquals(0, finished);
    }

    @Test
    public void nonPositiveTotalFinishesAtOnceWithoutTicks() {
        // With a zero total, onFinish runs inside start() itself: nothing is idled before the
        // checks.
        timer(0, 1000, false).start();
        assertEquals(0, ticks.size());
        assertEquals(1, finished);
    }
}
