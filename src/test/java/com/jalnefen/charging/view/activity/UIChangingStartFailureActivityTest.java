/*
 * Starts the start-failure screen through an intent carrying a record id and an order creation
 * time set some minutes in the past. It then reads the visibility and text of its retry and
 * service views. The service case also clicks the link and reads the number shown in the dialog it
 * opens.
 */
package com.jalnefen.charging.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The failed start's retry rule: a retry is offered until 6 minutes after the order was created,
 * then only the service line.
 */
@RunWith(RobolectricTestRunner.class)
public class UIChangingStartFailureActivityTest {

    /**
     * The creation time is passed as "yyyy-MM-dd HH:mm:ss" text, which drops the milliseconds. The
     * time the screen reads is therefore up to a second earlier, and the elapsed time is never
     * less than createdMsAgo, so the six-minute case does not fall just short.
     */
    private static UIChangingStartFailureActivity failedAt(long createdMsAgo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIChangingStartFailureActivity.class);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_RECORD_ID, "CR1");
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CREATE_TIME,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - createdMsAgo)));
        // setup() takes the activity through create, start and resume, so its views are ready to
        // be inspected.
        return Robolectric.buildActivity(UIChangingStartFailureActivity.class, intent).setup().get();
    }

    @Test
    public void retryOfferedWithinSixMinutesOfTheOrder() {
        UIChangingStartFailureActivity a = failedAt(5 * 60000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_restart).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_link_service).getVisibility());
        assertEquals("重新启动", ((TextView) a.findViewById(R.id.tv_restart)).getText().toString());
    }

    @Test
    public void afterSixMinutesOnlyTheServiceLine() {
        UIChangingStartFailureActivity a = failedAt(6 * 60000);
        assertEquals(View.GONE, a.findViewById(R.id.rl_restart).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_link_service).getVisibility());
        a.findViewById(R.id.tv_link_service).performClick();
        // Idling the main looper runs whatever the click posted, so the dialog is showing when
        // getLatestDialog fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_description);
        assertEquals("400-000-0000", number.getText().toString());
    }
}
