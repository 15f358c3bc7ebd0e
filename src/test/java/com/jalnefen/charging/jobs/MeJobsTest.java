/*
 * Two Robolectric tests drive the app to the Me tab on the phone layout and check what the user
 * sees and what gets launched. One follows the hotline dialog through the permission explanation
 * and the system grant to a dial intent. The other opens the operation screen and then the
 * full-screen player, checking each screen's title, video address and player state. Each test
 * starts from AppStart.fresh, and the player's static state is released before AppStart.end.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.meTab;
import static com.jalnefen.charging.jobs.Jobs.systemAllows;
import static com.jalnefen.charging.jobs.Jobs.tapInDialog;
import static com.jalnefen.charging.jobs.Jobs.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.Gpu;
import com.jalnefen.charging.R;
import com.jalnefen.charging.view.activity.UIOperationActivity;
import com.jalnefen.charging.view.activity.UIVideoFullScreenctivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * From the Me tab: calling the service hotline and watching the how-to-charge
 * video, run from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() {
        AppStart.fresh();
    }

    @After
    public void tearDown() {
        // the player keeps its playing view in a static, as on leaving its screen
        Jzvd.releaseAllVideos();
        AppStart.end();
    }

    @Test
    public void callTheServiceHotline() {
        Activity main = meTab(PHONE);
        click(main, R.id.rl_user_service);
        List<String> shown = texts(main);
        // The dialog's texts are the last four on screen, so only that tail of the list is
        // compared. A screen with fewer than four texts would make subList throw.
        assertEquals(List.of("联系客服", "400-000-0000", "取消", "确定"), shown.subList(shown.size() - 4, shown.size()));
        // Confirming leads first to the app's own permission explanation, not straight to dialing.
        tapInDialog(R.id.dialog_ok);
        // the app explains the permission, then asks the system for it; the user allows
        assertTrue(screen(main), texts(main).contains("电话权限：用于拨打客服电话"));
        tapInDialog(R.id.tv_ok);
        // The returned request is the one the activity made, so its permission list can be checked
        // below.
        ShadowActivity.PermissionsRequest asked = systemAllows(main, 0);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // The dial intent starts only after the grant is handled, so the test idles for up to 2000
        // until one is queued. Peeking leaves it in place for getNextStartedActivity to take.
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 2000));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number is the one the dialog showed.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    @Config(shadows = Gpu.class)
    public void watchTheHowToChargeVideo() {
        Activity main = meTab(PHONE);
        click(main, R.id.rl_me_operation);
        Activity op = next(3000);
        assertTrue(screen(op), op instanceof UIOperationActivity);
        assertEquals("操作手册", text(op, R.id.tv_title));
        JzvdStd player = op.findViewById(R.id.jzVideo);
        assertEquals("http://media.example/chargingOperation.mp4", player.jzDataSource.getCurrentUrl());
        // Opening the screen is enough to start the inline player preparing its video.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        click(op, R.id.fullscreen);
        Activity full = next(3000);
        assertTrue(screen(full), full instanceof UIVideoFullScreenctivity);
        assertEquals("操作手册", text(full, R.id.tv_title));
        JzvdStd fullPlayer = full.findViewById(R.id.jzVideo);
        // The full-screen player is expected to use a different host from the inline one.
        assertEquals("http://media.vendor.example/chargingOperation.mp4", fullPlayer.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, fullPlayer.state);
        // The player is already full screen, so its full-screen button is hidden.
        assertEquals(View.GONE, fullPlayer.fullscreenButton.getVisibility());
    }
}
