/*
 * Builds a refresh layout from a header that records each state change and a 50-row list. It
 * drives the layout with synthetic drags and list scrolls and records each listener call. The
 * refresh test checks three things: a short pull does nothing, a long pull passes through the pull
 * and release states to Refreshing, and finishRefresh returns to None once the looper has run. The
 * load-more test checks that reaching the last row loads more without a drag and that
 * finishLoadmore returns to None. It also checks that after setLoadmoreFinished(true) neither
 * another scroll to the end nor an upward drag calls onLoadmore again.
 */
package com.jalnefen.charging.view.refreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    /**
     * Each test gets a fresh instance, so these lists start empty. calls holds the listener calls
     * in order, and states holds each new state the header is told about.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<RefreshState> states = new ArrayList<>();
    private SmartRefreshLayout layout;
    private RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SmartRefreshLayout(activity);
        // The header is the first child and the list the second.
        layout.addView(new StateHeader(activity));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Fifty rows of 100 px make the list far taller than the screen, so its end is
                // reached only by scrolling.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        layout.addView(list);
        // onFinishInflate is normally called by the inflater. These children are added in code, so
        // the test calls it itself once both are in place.
        layout.onFinishInflate();
        activity.setContentView(layout);
        layout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                calls.add("loadmore");
            }
        });
        // Runs pending layout and posted work so each test starts from a settled layout with no
        // state recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingPastTheHeaderRefreshesAndFinishRefreshEndsIt() {
        // A 20 px pull records no state change and calls no listener.
        drag(100, 120);
        assertTrue(calls.isEmpty());
        assertEquals(RefreshState.None, last());

        // A 500 px pull passes through PullDownToRefresh and ReleaseToRefresh and calls onRefresh
        // once.
        drag(100, 600);
        assertEquals(List.of("refresh"), calls);
        assertTrue(states.contains(RefreshState.PullDownToRefresh));
        assertTrue(states.contains(RefreshState.ReleaseToRefresh));
        assertEquals(RefreshState.Refreshing, last());

        layout.finishRefresh();
        assertEquals(RefreshState.RefreshFinish, last());
        // RefreshFinish is reached right away; None comes only after the looper runs for up to one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, last());
    }

    @Test
    public void reachingTheEndLoadsMoreUntilFinished() {
        // Showing the last row is enough to trigger onLoadmore once the looper idles; no drag is
        // needed.
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loadmore"), calls);
        assertEquals(RefreshState.Loading, last());

        layout.finishLoadmore();
        // finishLoadmore returns the state to None without idling the looper.
        assertEquals(RefreshState.None, last());

        layout.setLoadmoreFinished(true);
        // Scrolling away and back to the end, and then dragging upward, must add no second
        // "loadmore" once loading is marked finished.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idle();
        drag(600, 100);
        assertEquals(List.of("loadmore"), calls);
    }

    private RefreshState last() {
        // Returns None when nothing has been recorded, so a test can tell that no state change
        // happened.
        return states.isEmpty() ? RefreshState.None : states.get(states.size() - 1);
    }

    /**
     * Sends a down event, ten evenly spaced moves 10 ms apart and an up event. For example,
     * drag(100, 600) moves 50 px per step: 150, 200, up to 600. The final idle runs whatever the
     * release posted.
     */
    private void drag(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A header that records the states it is told about. */
    private class StateHeader extends View implements RefreshHeader {
        StateHeader(Activity activity) {
            super(activity);
            // Gives the header a 100 px minimum height.
            setMinimumHeight(100);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {
        }

        @Override
        public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        }

        @Override
        public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
        }

        @Override
        public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
        }

        @Override
        public void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
        }

        @Override
        public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {
        }

        @Override
        public int onFinish(RefreshLayout layout, boolean success) {
            return 0;
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            // StateHeader is an inner class, so this adds to the running test's states list.
            states.add(newState);
        }
    }
}
