/*
 * Sends synthetic touches to the letter index bar. It checks that touching and moving report the
 * letter under the finger to the listener and to the bubble text, and that releasing hides the
 * bubble. It also confirms that app resources resolve under the test runner.
 */
package com.jalnefen.charging.view.custom;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalnefen.charging.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityChooseViewTest {

    @Test
    public void touchReportsTheLetterUnderTheFingerAndReleaseHidesIt() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("示例充电", context.getString(R.string.app_name));

        CityChooseView bar = new CityChooseView(context);
        // With 230 px of height, each of the 23 letters gets a 10 px slice.
        bar.layout(0, 0, 40, 230);
        TextView bubble = new TextView(context);
        List<String> letters = new ArrayList<>();
        bar.setTextView(bubble);
        bar.setOnSlidingListener(letters::add);

        // 23 letters over 230 px: y=125 is in slice 12, "N".
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 125));
        // y=126 stays in slice 12 and adds nothing, so the listener fires only when the slice
        // changes. y=5 falls in slice 0, which is "A".
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 126));
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5));
        assertEquals(List.of("N", "A"), letters);
        assertEquals("A", bubble.getText().toString());

        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 5));
        assertEquals(View.GONE, bubble.getVisibility());
    }

    /**
     * x=10 lies inside the bar's 40 px width. Both the down time and the event time are now.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }
}
