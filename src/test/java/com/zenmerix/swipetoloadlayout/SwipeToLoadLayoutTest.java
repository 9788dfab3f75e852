/*
 * Puts a SwipeToLoadLayout around a RecyclerView with the id swipe_target inside a Robolectric
 * activity, then replays finger drags and list scrolls. Each refresh or load-more call is recorded
 * in calls together with the layout's state at the time of the call. The tests check that a short
 * pull does nothing and a long one refreshes, and that no second refresh starts while one runs.
 * They also check that stopping a refresh resets the list's offset, that load-more fires only when
 * enabled, and that scrolling the list to its end also loads more.
 */
package com.zenmerix.swipetoloadlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerix.bike.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeToLoadLayoutTest {
    private SwipeToLoadLayout layout;
    private RecyclerView list;
    /** One entry per call: "refresh" or "more", with the state the layout was in at the call. */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        layout = new SwipeToLoadLayout(activity);
        list = new RecyclerView(activity);
        list.setId(R.id.swipe_target);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        activity.setContentView(layout);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh " + layout.isRefreshing());
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls.add("more " + layout.isLoadingMore());
            }
        });
        // Runs the pending main-looper work, including the first layout pass, before any test
        // drags.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        // Every event is at x = 50; the moves come 10 ms apart and the up comes at 200 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // For example drag(100, 400) moves through 130, 160, … up to 400 in ten equal steps.
            float y = fromY + (toY - fromY) * step / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle(); // a fling the list started ends
    }

    @Test
    public void pullingDownFarEnoughRefreshesUntilStopped() {
        assertEquals(layout.getWidth(), list.getWidth());
        // A pull of 40 px is too short to refresh; the 300 px pull below is long enough.
        drag(100, 140);
        assertEquals(0, calls.size());

        drag(100, 400);
        assertEquals("[refresh true]", calls.toString());
        drag(100, 400); // no second refresh while one runs
        assertEquals(1, calls.size());

        layout.setRefreshing(false);
        assertFalse(layout.isRefreshing());
        // Stopping the refresh puts the list back at offset 0.
        assertEquals(0f, list.getTranslationY(), 0f);
    }

    @Test
    public void pullingUpAtTheEndLoadsMoreOnlyWhenEnabled() {
        layout.setLoadMoreEnabled(false);
        // The finger moves up 300 px over a list without an adapter, so the list is already at its
        // end.
        drag(400, 100);
        assertEquals(0, calls.size());

        layout.setLoadMoreEnabled(true);
        drag(400, 100);
        assertEquals("[more true]", calls.toString());
        layout.setLoadingMore(false);
        assertFalse(layout.isLoadingMore());
    }

    @Test
    public void scrollingTheListToItsEndLoadsMore() {
        // 40 rows of 100 px make the content 4000 px tall.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // 1000 px does not reach the end; the 100000 px scroll below stops at the end and triggers
        // exactly one load-more.
        list.scrollBy(0, 1000);
        assertEquals(0, calls.size());
        list.scrollBy(0, 100000);
        assertEquals("[more true]", calls.toString());
    }
}
