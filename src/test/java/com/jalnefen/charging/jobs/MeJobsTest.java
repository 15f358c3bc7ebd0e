package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.Gpu;
import com.jalnefen.charging.R;
import com.jalnefen.charging.index.MainActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Jobs S9 and S10 from the Me tab: calling the service hotline and watching the how-to-charge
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

    /** The Me tab of the main screen, signed in as the seeded user. */
    private static Activity meTab() {
        AppStart.login("13800000001");
        Activity main = next(10000);
        assertTrue(screen(main), main instanceof MainActivity);
        click(main, R.id.tv_tab_me);
        return main;
    }

    /** Taps the view with this id in the dialog shown last (the home tab's dialogs stay up beneath). */
    private static void tapInDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                shown.get(i).findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void s9_callTheServiceHotline() {
        Activity main = meTab();
        click(main, R.id.rl_user_service);
        List<String> shown = texts(main);
        assertEquals(List.of("联系客服", "400-000-0000", "取消", "确定"), shown.subList(shown.size() - 4, shown.size()));
        tapInDialog(R.id.dialog_ok);
        // the app explains the permission, then asks the system for it; the user allows
        assertTrue(screen(main), texts(main).contains("电话权限：用于拨打客服电话"));
        tapInDialog(R.id.tv_ok);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 2000));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    @Config(shadows = Gpu.class)
    public void s10_watchTheHowToChargeVideo() {
        Activity main = meTab();
        click(main, R.id.rl_me_operation);
        Activity op = next(3000);
        assertTrue(screen(op), op instanceof UIOperationActivity);
        assertEquals("操作手册", text(op, R.id.tv_title));
        JzvdStd player = op.findViewById(R.id.jzVideo);
        assertEquals("http://media.example/chargingOperation.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        click(op, R.id.fullscreen);
        Activity full = next(3000);
        assertTrue(screen(full), full instanceof UIVideoFullScreenctivity);
        assertEquals("操作手册", text(full, R.id.tv_title));
        JzvdStd fullPlayer = full.findViewById(R.id.jzVideo);
        assertEquals("http://media.vendor.example/chargingOperation.mp4", fullPlayer.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, fullPlayer.state);
        assertEquals(View.GONE, fullPlayer.fullscreenButton.getVisibility());
    }
}
