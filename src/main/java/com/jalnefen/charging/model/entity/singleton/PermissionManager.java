/*
 * An activity that asks for one permission group and reports the outcome to its caller through
 * setResult. The caller starts it with a group code under REQUEST_CODE and optionally REQUIRED;
 * onCreate maps the code to a permission array through requestMyPermissions, and checkMyPermission
 * first looks for app-ops that are ignored, then requests any runtime permissions not yet granted.
 * A full grant finishes with RESULT_OK; a refusal finishes with RESULT_CANCELED unless the group
 * is required, in which case a tip view explains what to enable and offers a settings button.
 * Returning from settings runs the same check again, and both result intents carry the code and
 * the required flag.
 */
package com.jalnefen.charging.model.entity.singleton;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager extends AppCompatActivity implements View.OnClickListener {


    /**
     * Intent extra key for the group code, read in onCreate and echoed back in every result
     * intent.
     */
    public static final String REQUEST_CODE = "permission_code";

    /**
     * Intent extra key; when true, a refusal keeps the activity open with the settings tip instead
     * of finishing.
     */
    public static final String REQUIRED = "is_required";

    public static final int REQUEST_PERMISSION_CODE = 273;

    /**
     * Request code for the system settings screen, matched in onActivityResult to re-run the
     * check.
     */
    public static final int REQUEST_SETTINGS_CODE = 274;

    /**
     * Group codes 1001 to 1007: each selects a permission array in requestMyPermissions and a
     * message in onShowDeniedDlg, and is also passed on as the system permission request code.
     */
    public static final int REQUEST_COMMON = 1001;

    public static final int REQUEST_PHOTO = 1002;
    public static final int REQUEST_STORE = 1003;
    public static final int REQUEST_STORE_ONLY = 1004;
    public static final int REQUEST_CAMERA_ONLY = 1005;
    public static final int REQUEST_LOCATION = 1006;
    public static final int REQUEST_CALL = 1007;

    /**
     * 常用权限
     */
    public static final String[] COMMON = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE};

    /**
     * 定位权限
     */
    public static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 获取相册权限
     */
    public static final String[] PHOTO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * 使用相机权限
     */
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * 操作SD卡权限
     */
    public static final String[] STORE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 拨号权限
     */
    public static final String[] CALL = {Manifest.permission.CALL_PHONE};


    /**
     * Stays -1 when no code was supplied, and onCreate then finishes at once.
     */
    private int code = -1;

    /**
     * Cleared and rebuilt on each check; holds permission names that still need a runtime grant.
     */
    private List<String> deniedPermissions = new ArrayList();

    /**
     * Holds app-op names, not permission names, whose mode is ignored; any entry stops the check
     * before a system dialog is shown.
     */
    private List<String> ignoredPermissions = new ArrayList();

    private boolean isRequired = false;

    private View settingsTipView;

    private TextView descriptionView;

    /**
     * Runs in two passes, app-ops first and then runtime grants, so an ignored op leads to the
     * settings tip or a cancel rather than a request dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private final void checkMyPermission(int requestCode, String[] permissions) {
        this.deniedPermissions.clear();
        this.ignoredPermissions.clear();
        for (String item : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(item);
            // Permissions with no matching op are skipped; only an op reported as MODE_IGNORED for
            // this package counts.
            if (!TextUtils.isEmpty(op) && AppOpsManagerCompat.noteProxyOp(this, op, this.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED) {
                this.ignoredPermissions.add(op);
            }
        }

        if (this.ignoredPermissions.size() != 0) {
            if (this.isRequired) {
                this.onShowDeniedDlg(requestCode);
            } else {
                onCancel();
            }
            return;
        }

        for (String item : permissions) {
            if (ContextCompat.checkSelfPermission(this, item) != PackageManager.PERMISSION_GRANTED) {
                this.deniedPermissions.add(item);
            }
        }

        if (this.deniedPermissions.size() != 0) {
            try {
                // With a one-slot array, a single denied permission is copied into it, and for
                // more a right-sized array is returned; an exception here is only logged.
                this.requestPermissions(this.deniedPermissions.toArray(new String[1]), requestCode);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            // Everything is already granted, so the activity finishes at once with RESULT_OK and
            // no dialog.
            this.onPermission();
        }

    }

    /**
     * Used both for a user cancel and for a refusal that is not required; the caller gets
     * RESULT_CANCELED plus the code and the required flag.
     */
    private final void onCancel() {
        Intent intent = new Intent();
        intent.putExtra(REQUEST_CODE, this.code);
        intent.putExtra(REQUIRED, this.isRequired);
        this.setResult(RESULT_CANCELED, intent);
        this.finish();
    }

    private void onPermission() {
        Intent intent = new Intent();
        intent.putExtra(REQUEST_CODE, this.code);
        intent.putExtra(REQUIRED, this.isRequired);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private final void onSettings() {
        // Opens the general system settings screen, from which the user has to reach this app's
        // permissions.
        Intent intent = new Intent("android.settings.SETTINGS");
        this.startActivityForResult(intent, REQUEST_SETTINGS_CODE);
    }

    private void onShowDeniedDlg(int requestCode) {
        String strDescription = null;

        // An unrecognised code leaves the text null, so the description is cleared.
        switch (requestCode) {
            case REQUEST_COMMON:
                strDescription = "请在系统设置中找到示例电站应用开启电话、存储空间、相机、话筒和拨号权限!";
                break;
            case REQUEST_PHOTO:
                strDescription = "请在系统设置中找到示例电站应用开启相机及存储空间权限!";
                break;
            case REQUEST_STORE:
                strDescription = "请在系统设置中找到示例电站应用开启电话、存储空间权限!";
                break;
            case REQUEST_STORE_ONLY:
                strDescription = "请在系统设置中找到示例电站应用开启存储空间权限!";
                break;
            case REQUEST_CAMERA_ONLY:
                strDescription = "请在系统设置中找到示例电站应用开启相机权限!";
                break;
            case REQUEST_LOCATION:
                strDescription = "请在系统设置中找到示例电站应用开启定位、电话和存储空间权限!";
                break;
            case REQUEST_CALL:
                strDescription = "请在系统设置中找到示例电站应用开启拨号权限!";
                break;
        }

        // Made visible on the first refusal only; later refusals just update the text.
        if (this.settingsTipView != null && this.settingsTipView.getVisibility() != View.VISIBLE) {
            this.settingsTipView.setVisibility(View.VISIBLE);
        }

        this.descriptionView.setText(strDescription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from settings, whatever its resultCode, re-runs the full check for the
        // original code, so a grant made there finishes with RESULT_OK.
        if (requestCode == REQUEST_SETTINGS_CODE) {
            this.requestMyPermissions(this.code);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other click, that is the cancel button, cancels.
        if (view.getId() == R.id.settings) {
            onSettings();
        } else {
            onCancel();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        this.code = intent.getIntExtra(REQUEST_CODE, -1);
        // Without a group code the activity finishes before inflating its layout, and the caller
        // receives the default cancelled result with no data.
        if (this.code == -1) {
            this.finish();
            return;
        }
        this.setContentView(R.layout.permission_manager);
        this.isRequired = this.getIntent().getBooleanExtra(REQUIRED, false);

        this.settingsTipView = this.findViewById(R.id.settings_tip_view);
        // Takes up its space in the layout but stays hidden until a required group is refused.
        this.settingsTipView.setVisibility(View.INVISIBLE);
        this.descriptionView = (TextView) this.findViewById(R.id.description_view);

        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.settings).setOnClickListener(this);

        this.requestMyPermissions(this.code);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key, so the activity ends only through a button or a check result.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 结果为空时按未授权处理
        boolean b = grantResults.length > 0;

        // One refused entry is enough to treat the whole group as refused; results [granted,
        // denied] give false.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                b = false;
                break;
            }
        }

        if (b) {
            this.onPermission();
        } else {
            if (this.isRequired) {
                // requestCode here is the group code passed to requestPermissions, so it selects
                // the matching message.
                this.onShowDeniedDlg(requestCode);
            } else {
                onCancel();
            }
        }
    }

    protected void requestMyPermissions(int requestCode) {
        // The store and store-only codes share the STORE array but keep distinct codes, so they
        // get different tip messages; an unrecognised code starts no check.
        switch (requestCode) {
            case REQUEST_COMMON:
                this.checkMyPermission(requestCode, COMMON);
                break;
            case REQUEST_PHOTO:
                this.checkMyPermission(requestCode, PHOTO);
                break;
            case REQUEST_STORE:
            case REQUEST_STORE_ONLY:
                this.checkMyPermission(requestCode, STORE);
                break;
            case REQUEST_CAMERA_ONLY:
                this.checkMyPermission(requestCode, CAMERA);
                break;
            case REQUEST_LOCATION:
                this.checkMyPermission(requestCode, LOCATION);
                break;
            case REQUEST_CALL:
                this.checkMyPermission(requestCode, CALL);
                break;
        }
    }

}
