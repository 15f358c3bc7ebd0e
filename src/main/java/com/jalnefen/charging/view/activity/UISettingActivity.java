/*
 * Account settings screen. It shows the avatar, nickname and phone from Me.info(), opens
 * sub-screens for phone, password, avatar, account cancellation and about, and logs out through
 * LogoutPresenter. It also drives app updates. An OnUpdate event, taken on the main thread, is
 * kept in mOnUpdate and reveals the version tip, and tapping the version opens VersionUpdateDlg.
 * Its onUpdate callback checks storage permission, asking through PermissionInformDlg if missing,
 * with the grant coming back through handleMsg. The download then runs through
 * VersionUpdateManager when forced, or DownAPKService otherwise, and openApkInstall launches the
 * system installer for the finished APK.
 */
package com.jalnefen.charging.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.dialog.SetNickDlg;
import com.jalnefen.charging.dialog.VersionUpdateDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.VersionCheckModel;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.event.OnUpdate;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.LogoutPresenter;
import com.jalnefen.charging.presenter.view.LogoutView;
import com.jalnefen.charging.update.DownAPKService;
import com.jalnefen.charging.update.DownloadSuccess;
import com.jalnefen.charging.update.VersionUpdateManager;
import com.jalnefen.charging.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UISettingActivity extends BaseActivity implements View.OnClickListener, LogoutView, SetNickDlg.OnOperationListener, VersionUpdateDlg.OnOperationListener, DownloadSuccess, PermissionInformDlg.OnPermissionApplyListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the sub-screens and the
     * unknown-sources settings page apart by them, so they must stay distinct.
     */
    private static final int REQUEST_UPDATE_PHONE = 261;
    private static final int REQUEST_UPDATE_PWD = 262;
    private static final int REQUEST_UPDATE_IMAGE = 263;
    private static final int REQUEST_UNKONWN_CODE = 264;

    private TextView tv_title;
    private ImageView iv_user_image;
    private TextView setting_nick_tv;
    private TextView settingPhoneTv;

    private TextView tv_version;
    private ImageView iv_version_tip;

    private LogoutPresenter presenter;

    /**
     * Latest update announcement; stays null until an OnUpdate event arrives, and while null the
     * version row only reports being up to date.
     */
    private OnUpdate mOnUpdate;

    /**
     * Set by showUpdateDlg, so handleMsg can resume the download after a permission grant without
     * the dialog's arguments.
     */
    private String downloadUrl;
    private String isForce;

    /**
     * Path of the downloaded APK, kept so onActivityResult can retry the install after the user
     * comes back from the unknown-sources settings page.
     */
    private String apkLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_setting);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.settings_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        iv_user_image = findViewById(R.id.iv_user_image);
        iv_user_image.setOnClickListener(this);

        // An empty avatar URL falls back to the bundled default image; both paths are cropped to a
        // circle, and onActivityResult repeats the same choice after an avatar edit.
        if (TextUtils.isEmpty(Me.info().avatar)) {
            Glide.with(this)
                    .load(R.mipmap.user_avatar)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(iv_user_image);
        } else {
            Glide.with(this)
                    .load(Me.info().avatar)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(iv_user_image);
        }

        findViewById(R.id.rl_user_image).setOnClickListener(this);

        setting_nick_tv = findViewById(R.id.setting_nick_tv);
        setting_nick_tv.setOnClickListener(this);
        // A null or empty nickname shows an empty label rather than the text null.
        setting_nick_tv.setText(TextUtils.isEmpty(Me.info().nick) ? "" : Me.info().nick);

        findViewById(R.id.ll_nick).setOnClickListener(this);

        settingPhoneTv = findViewById(R.id.setting_phone_tv);
        // With no stored phone the field keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(Me.info().phone)) {
            settingPhoneTv.setText(Me.info().phone);
        }

        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("已是最新版本 " + "1.0.0");
        tv_version.setOnClickListener(this);
        iv_version_tip = findViewById(R.id.iv_version_tip);
        iv_version_tip.setOnClickListener(this);


        findViewById(R.id.setting_logout_rl).setOnClickListener(this);

        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_pwd).setOnClickListener(this);
        findViewById(R.id.ll_cancel_account).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);

        presenter = new LogoutPresenter(this, this);

        // The model is a local and is not kept; this class reads no result from it directly.
        VersionCheckModel model = new VersionCheckModel();
        model.checkVersion();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Reached once storage permission is granted, through onPermission, or directly from
        // onPermissionApply below API 21. It repeats the download step of onUpdate(String, String)
        // with the downloadUrl and isForce saved by showUpdateDlg. An isForce of "1" means a
        // forced update; any other value, null included, means a background download.
        if (msg.what == PermissionManager.REQUEST_STORE) {//下载更新
            if (!TextUtils.isEmpty(isForce) && isForce.equals("1")) {//执行强制更新
                if (!TextUtils.isEmpty(downloadUrl)) {
                    VersionUpdateManager manager = new VersionUpdateManager(this, this);
                    manager.setDOWNLOAD_URL(downloadUrl);
                    manager.startDoanloadAndShowDialog(getActivity());
                }
            } else {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    // A download service that is already running is left alone, so a second
                    // request does not start a parallel download.
                    boolean isServiceRunning = isServiceRunning("com.jalnefen.charging.update.DownAPKService");
                    if (isServiceRunning) {
                        LogUtils.d("服务正在运行");
                        return;
                    }
                    Intent intent = new Intent(this, DownAPKService.class);
                    intent.putExtra("apk_url", downloadUrl);
                    startService(intent);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.ll_nick:
                onEditNick();
                break;
            case R.id.ll_pwd: {
                Intent intent = new Intent(this, UIChangePwdActivity.class);
                // On API 21 and up, when getActivity() is non-null, the sub-screen opens with a
                // scene transition; otherwise it opens plainly. Either way its result comes back
                // under REQUEST_UPDATE_PWD.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                    startActivityForResult(intent, REQUEST_UPDATE_PWD, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivityForResult(intent, REQUEST_UPDATE_PWD);
                }
            }
            break;
            case R.id.ll_phone: {
                Intent intent = new Intent(this, UIChangePhoneActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                    startActivityForResult(intent, REQUEST_UPDATE_PHONE, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivityForResult(intent, REQUEST_UPDATE_PHONE);
                }
            }
            break;
            case R.id.ll_cancel_account: {
                gotoCancelAccount();
            }
            break;
            case R.id.ll_about:
                gotoAbout();
                break;
            case R.id.iv_user_image:
            case R.id.rl_user_image:
                gotoEditImage();
                break;
            case R.id.setting_nick_tv:
                onEditNick();
                break;
            case R.id.tv_version:
            case R.id.iv_version_tip:
                // Until an OnUpdate event has been received, the version row only shows an
                // up-to-date alert instead of the update dialog.
                if (mOnUpdate != null) {
                    showUpdateDlg(mOnUpdate);
                } else {
                    alert("已是最新版本", null);
                }
                break;
            case R.id.setting_logout_rl:
                onLogout();
                break;
        }
    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // The request code travels as the message's what, and handleMsg acts only when it equals
        // PermissionManager.REQUEST_STORE.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // From API 21 the permission is requested through the base class; below that the request
        // is skipped and the flow goes on as if granted.
        if (Build.VERSION.SDK_INT >= 21) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }

    /**
     * 编辑昵称
     */
    private void onEditNick() {
        SetNickDlg dlg = new SetNickDlg(this);
        dlg.setListener(this);
        dlg.show();
    }

    private void gotoEditImage() {
        Intent intent = new Intent(this, UIEditImageActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            startActivityForResult(intent, REQUEST_UPDATE_IMAGE, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivityForResult(intent, REQUEST_UPDATE_IMAGE);
        }
    }

    /**
     * 注销
     */
    public void onLogout() {
        // The logout request is sent only after the user confirms; cancelling does nothing.
        interactiveDialog(getString(R.string.ui_alert_default_title), getString(R.string.dialog_tip_logout_title), getString(R.string.dialog_ok), getString(R.string.dialog_cancel), new OnDialogClickListener() {
            @Override
            public void onOk() {
                LogOut();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void LogOut() {
        presenter.onLogout();
    }

    /**
     * 去关于
     */
    private void gotoAbout() {
        Intent intent = new Intent(this, UIAboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code refreshes only what its screen can change: the phone text on
        // REQUEST_UPDATE_PHONE and the avatar on REQUEST_UPDATE_IMAGE, both only with RESULT_OK. A
        // password change needs no refresh.
        switch (requestCode) {
            case REQUEST_UPDATE_PHONE:
                if (resultCode == RESULT_OK) {
                    // The new number is read back from Me.info(), so the phone screen must have
                    // stored it there before returning RESULT_OK.
                    settingPhoneTv.setText(Me.info().phone);
                }
                break;
            case REQUEST_UPDATE_PWD:

                break;
            case REQUEST_UPDATE_IMAGE:
                if (resultCode == RESULT_OK) {
                    //修改图片成功，刷新
                    if (TextUtils.isEmpty(Me.info().avatar)) {
                        Glide.with(this)
                                .load(R.mipmap.user_avatar)
                                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                                .into(iv_user_image);
                    } else {
                        Glide.with(this)
                                .load(Me.info().avatar)
                                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                                .into(iv_user_image);
                    }
                }
                break;
            // The install is retried only once installs from this app are allowed.
            case REQUEST_UNKONWN_CODE:
                //不判断resultCode，有安装包就重新尝试安装
                if (!TextUtils.isEmpty(apkLocal) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && getPackageManager().canRequestPackageInstalls()) {
                    // canRequestPackageInstalls is checked again because openApkInstall would
                    // otherwise reopen the settings page each time the user comes back without
                    // allowing installs.
                    openApkInstall(apkLocal);
                }
                break;
        }
    }


    @Override
    public void onLogoutSuccess() {
        // The local session is cleared before the login screen opens; NEW_TASK with CLEAR_TASK
        // empties the task, so back cannot return to this screen.
        Me.info().logout();
        Intent intent = new Intent(this, UIMsgLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onSubmit(String content) {
        // An empty nickname is refused with an alert. Otherwise it is stored under the given key,
        // and the label is read back from Me.info() rather than set from content.
        if (!TextUtils.isEmpty(content)) {
            Me.info().update("clb_auto_check_user_nick", content);
            setting_nick_tv.setText(TextUtils.isEmpty(Me.info().nick) ? "" : Me.info().nick);
        } else {
            alert("编辑昵称不能为空", null);
        }
    }

    @Override
    public void onLogoutFailed(int errorCode, String focusMsg) {
        ToastUtils.showToast(this, focusMsg);
    }


    private void gotoCancelAccount() {
        Intent intent = new Intent(this, UICancelAccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void onUpdate(String downloadUrl, String isForce) {
        // Without storage permission the download is deferred: the inform dialog leads to a
        // permission request, and the grant re-enters through handleMsg. That path uses the values
        // saved by showUpdateDlg, because the arguments here are not stored.
        if (!checkPermission(PermissionManager.STORE)) {
            showPermissionInformDlg(PermissionManager.REQUEST_STORE);
            return;
        }
        // Only an isForce of exactly "1" takes the forced path, which downloads through
        // VersionUpdateManager and shows its dialog. Any other value downloads through
        // DownAPKService, and an empty downloadUrl does nothing in either branch.
        if (!TextUtils.isEmpty(isForce) && isForce.equals("1")) {//执行强制更新
            if (!TextUtils.isEmpty(downloadUrl)) {
                VersionUpdateManager manager = new VersionUpdateManager(this, this);
                manager.setDOWNLOAD_URL(downloadUrl);
                manager.startDoanloadAndShowDialog(this);
            }
        } else {
            if (!TextUtils.isEmpty(downloadUrl)) {
                boolean isServiceRunning = isServiceRunning("com.jalnefen.charging.update.DownAPKService");
                if (isServiceRunning) {
                    LogUtils.d("服务正在运行");
                    return;
                }
                Intent intent = new Intent(this, DownAPKService.class);
                intent.putExtra("apk_url", downloadUrl);
                startService(intent);
            }
        }
    }

    /**
     * Called with the path of a finished download. The path is stored first so that
     * onActivityResult can retry the install if the permission detour below is taken.
     */
    @Override
    public void openApkInstall(String apkLocal) {
        //直接打开安装，没有显示notification
        this.apkLocal = apkLocal;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //整理一下apk 存放的地址。转成Uri APK文件的uri
        File file = new File(apkLocal);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 24 a file Uri may not be handed to another app, so the APK is shared through
        // the FileProvider authority with a read grant; older versions pass the plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.jalnefen.charging.fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the app must be allowed to install unknown apps; if it is not, the
                // settings page opens instead and the install is retried from onActivityResult.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    startInstallPermissionSettingActivity();
                    return;
                }
            }
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkLocal)), "application/vnd.android.package-archive");
        }

        startActivity(intent);
        // The settings screen closes once the installer has been launched.
        finish();
    }


    /**
     * 跳转到允许安装未知来源应用的设置页
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package Uri opens the unknown-sources toggle for this app itself; the user's return
        // comes back under REQUEST_UNKONWN_CODE.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_UNKONWN_CODE);
    }


    /**
     * 显示 更新dialog
     *
     * @param onUpdate
     */
    private void showUpdateDlg(OnUpdate onUpdate) {
        // The URL and force flag are saved here so handleMsg can reuse them if the update path
        // must first ask for storage permission.
        VersionUpdateDlg dlg = new VersionUpdateDlg(this, onUpdate.getContent(), onUpdate.getForce(), onUpdate.getDownloadUrl(), onUpdate.getVersion());
        dlg.setListener(this);
        dlg.show();
        downloadUrl = onUpdate.getDownloadUrl();
        isForce = onUpdate.getForce();
    }


    /**
     * Delivered on the main thread, so the views can be changed directly. A null event is ignored
     * and the earlier mOnUpdate is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(OnUpdate onUpdate) {
        if (onUpdate != null) {
            this.mOnUpdate = onUpdate;
            tv_version.setText("1.0.0");

            iv_version_tip.setVisibility(View.VISIBLE);
        }
    }

    private void showPermissionInformDlg(int requestCode) {
        PermissionInformDlg dlg = new PermissionInformDlg(this, requestCode);
        dlg.setListener(this);
        // The explanation dialog cannot be closed with back or by tapping outside it, so the flow
        // goes on only through the dialog's own buttons.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }


    private boolean isServiceRunning(String className) {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system returns, and on newer
        // Android versions that is only this app's own, which still includes DownAPKService. A
        // match needs the full class name passed in, compared exactly.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (className.equals(serviceList.get(i).service.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

}
