/*
 * Opens the permission screen under Robolectric with a request code and a required flag, answers
 * its system request directly, and checks what the screen shows and the result it returns. A
 * granted request finishes at once with RESULT_OK. A denied required request keeps the screen open
 * with a settings tip until the cancel button finishes it with RESULT_CANCELED.
 */
package com.jalnefen.charging.model.entity.singleton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The permission screen's outcomes: a grant returns RESULT_OK, a refused required permission keeps
 * the screen with its settings tip until the user cancels; both carry the code and flag back.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static PermissionManager open(int code, boolean required) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionManager.class)
                .putExtra(PermissionManager.REQUEST_CODE, code).putExtra(PermissionManager.REQUIRED, required);
        // setup() takes the activity through create, start and resume, so its system request has
        // already been made when it is returned.
        return Robolectric.buildActivity(PermissionManager.class, intent).setup().get();
    }

    @Test
    public void aGrantReturnsOk() {
        PermissionManager screen = open(PermissionManager.REQUEST_STORE, false);
        // The screen asks for the STORE set on its own as soon as it opens.
        assertArrayEquals(PermissionManager.STORE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.onRequestPermissionsResult(PermissionManager.REQUEST_STORE, PermissionManager.STORE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The request code is echoed in the result intent, and -1 would show it was missing.
        assertEquals(PermissionManager.REQUEST_STORE, shadowOf(screen).getResultIntent().getIntExtra(PermissionManager.REQUEST_CODE, -1));
    }

    @Test
    public void aRefusedRequiredPermissionPointsToTheSettings() {
        PermissionManager screen = open(PermissionManager.REQUEST_CALL, true);
        // The settings tip stays hidden until an answer arrives.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.settings_tip_view).getVisibility());
        screen.onRequestPermissionsResult(PermissionManager.REQUEST_CALL, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_tip_view).getVisibility());
        // The message names the dial permission that matches REQUEST_CALL.
        assertEquals("请在系统设置中找到示例电站应用开启拨号权限!", ((TextView) screen.findViewById(R.id.description_view)).getText().toString());
        // The screen stays open after a required denial, waiting for the user.
        assertTrue(!screen.isFinishing());

        screen.findViewById(R.id.cancel).performClick();
        // Running the main looper's pending work lets the click's effects land before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The required flag set when the screen was opened comes back in the result intent.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(PermissionManager.REQUIRED, false));
    }
}
