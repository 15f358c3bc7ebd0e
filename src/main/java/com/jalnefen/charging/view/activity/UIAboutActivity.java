/*
 * Shows the about screen (logo, version label and links to agreement and filing pages) and drives
 * the app-update flow. initUI starts a version check. An OnUpdate event, received on the main
 * thread, is stored in mOnUpdate and turns the version label into an update prompt; tapping it
 * opens VersionUpdateDlg, whose callback onUpdate(url, force) first makes sure storage permission
 * is held. If permission is missing, a dialog asks for it, and the grant comes back through
 * onPermission and handler into handleMsg, which reruns the download using the downloadUrl and
 * isForce fields saved by showUpdateDlg. A forced update downloads through VersionUpdateManager;
 * otherwise DownAPKService downloads in the background. openApkInstall then launches the
 * installer, detouring through the unknown-sources settings page on API 26 and later.
 */
package com.jalnefen.charging.view.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.dialog.VersionUpdateDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.VersionCheckModel;
import com.jalnefen.charging.model.entity.event.OnUpdate;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.update.DownAPKService;
import com.jalnefen.charging.update.DownloadSuccess;
import com.jalnefen.charging.update.VersionUpdateManager;
import com.jalnefen.charging.view.custom.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIAboutActivity extends BaseActivity implements View.OnClickListener, VersionUpdateDlg.OnOperationListener, DownloadSuccess, PermissionInformDlg.OnPermissionApplyListener {

    private TextView tv_version;
    private TextView tv_title;
    private ImageView iv_logo;

    /**
     * Latest update event, or null until one arrives; until then, tapping the version label does
     * nothing.
     */
    private OnUpdate mOnUpdate;

    /**
     * 下载连接
     */
    private String downloadUrl;
    /**
     * Path of the downloaded APK, kept so onActivityResult can retry the install after the user
     * returns from the install-permission settings page.
     */
    private String apkLocal;
    /**
     * Force flag from the last update dialog, where "1" selects the foreground
     * VersionUpdateManager download; written together with downloadUrl by showUpdateDlg and read
     * by handleMsg.
     */
    private String isForce;


    /**
     * getAppTasks and finishAndRemoveTask need API 21. From API 21 every task of this app is
     * finished and removed from recents, not just this activity. Below it the activities of this
     * task are finished.
     */
    @TargetApi(21)
    private void exitApp(){
        // 退出程序
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.finishAffinity(this);
            return;
        }
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks)
            task.finishAndRemoveTask();
    }

    /**
     * Binds the views and loads the launcher icon through Glide with a rounded transform of radius
     * 10, using the same icon as placeholder and error image. The version text stays at its fixed
     * value until onUpdate replaces it.
     */
    private void initUI(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .transform(new GlideRoundTransform(this, 10))
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .dontAnimate();
        RequestBuilder<Drawable> builder = Glide.with(this).load(R.mipmap.ic_launcher);
        builder.apply(options);
        builder.into(iv_logo);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("版本1.0.0");
        tv_version.setOnClickListener(this);
        findViewById(R.id.tip_msg_tip_protocol).setOnClickListener(this);
        findViewById(R.id.tip_msg_tip_secret).setOnClickListener(this);
        findViewById(R.id.tvFilings).setOnClickListener(this);

        // The check runs each time the screen is created.
        VersionCheckModel model = new VersionCheckModel();
        model.checkVersion();
    }

    /**
     * 判断服务是否开启
     */
    private boolean isServiceRunning(String serviceName) {
        // Compares the given full class name against each running service reported; a null or
        // empty list counts as not running.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningService : runningServices) {
            if (serviceName.equals(runningService.service.getClassName()))
                return true;
        }
        return false;
    }


    private void showPermissionInformDlg(int type) {
        // The dialog cannot be cancelled by back or an outside touch, so the user has to go
        // through it; its apply action arrives in onPermissionApply with the same type.
        PermissionInformDlg dlg = new PermissionInformDlg(this, type);
        dlg.setListener(this);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void showUpdateDlg(OnUpdate update) {
        VersionUpdateDlg dlg = new VersionUpdateDlg(this,
                update.getContent(), update.getForce(), update.getDownloadUrl(), update.getVersion());
        dlg.setListener(this);
        dlg.show();

        // Saved so handleMsg can resume the download after a permission grant, when the dialog's
        // arguments are no longer at hand.
        downloadUrl = update.getDownloadUrl();
        isForce = update.getForce();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 1 is matched in onActivityResult to retry the install.
        startActivityForResult(intent, 1);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        // msg.what carries the code posted by onPermission or onPermissionApply; only the storage
        // code is acted on here, and any other code is left to the base class.
        switch(msg.what) {
            case PermissionManager.REQUEST_STORE: { //存储权限
                // 已授权
                if (!TextUtils.isEmpty(isForce) && isForce.equals("1")) {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // Forced path: the manager downloads while showing its own dialog and
                        // reports the finished file back through this activity's openApkInstall.
                        // An empty URL does nothing.
                        VersionUpdateManager dlg = new VersionUpdateManager(getActivity(), this);
                        dlg.setDOWNLOAD_URL(downloadUrl);
                        dlg.startDoanloadAndShowDialog(getActivity());
                    }
                } else {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // Prevents a second background download from being started while one is
                        // still running.
                        if (isServiceRunning("com.jalnefen.charging.update.DownAPKService")) { //开启下载service下载APK
                            LogUtils.d("服务正在运行");
                            return;
                        }
                        Intent intent = new Intent(this, DownAPKService.class);
                        intent.putExtra("apk_url", downloadUrl);
                        startService(intent);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. The install is retried only once installs from this app are
        // allowed.
        if (requestCode == 1) {  //8.0的权限回调
            if (!TextUtils.isEmpty(apkLocal) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && getPackageManager().canRequestPackageInstalls())
                openApkInstall(apkLocal);
        }
    }

    /**
     * Dismissing the update dialog leaves the screen as it is.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_version:
                // The update dialog can only open after an OnUpdate event has set mOnUpdate.
                if (mOnUpdate != null){
                    showUpdateDlg(mOnUpdate);
                }
                break;
            case R.id.tip_msg_tip_protocol: // 用户协议
                onGotoProtocol();
                break;
            case R.id.tip_msg_tip_secret: // 隐私协议
                onGotoSecret();
                break;
            case R.id.tvFilings: // 备案信息
                onGotoFilings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_about);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onExit() {
        // Called from the update dialog; closes the app through exitApp.
        exitApp();
    }


    public void onGotoFilings() { // 备案信息
        Intent intent = new Intent(this, UIStaticWeb.class);
        intent.putExtra("web_url", "http://beian.miit.gov.cn/");
        startActivity(intent);
    }

    public void onGotoProtocol() { // 用户协议
        Intent intent = new Intent(this, UIStaticWeb.class);
        intent.putExtra("web_title", "用户协议");
        intent.putExtra("web_url", "https://terms.example/yh/index.html");
        startActivity(intent);
    }

    public void onGotoSecret() { // 隐私协议
        Intent intent = new Intent(this, UIStaticWeb.class);
        intent.putExtra("web_title", "隐私协议");
        intent.putExtra("web_url", "https://terms.example/yszc/index.html");
        startActivity(intent);
    }

    @Override
    protected void onPermission(int permission) {
        super.onPermission(permission);
        // The granted permission code is posted to the handler so that handleMsg resumes the
        // pending download.
        handler.sendEmptyMessage(permission);
    }

    @Override
    public void onPermissionApply(int type) {
        // Below API 21 nothing is requested at runtime; the code is posted straight to handleMsg
        // as if the permission had been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(type);
        } else {
            handler.sendEmptyMessage(type);
        }
    }

    @Subscribe
    (threadMode = ThreadMode.MAIN)
    public void onUpdate(OnUpdate evt) {
        if (evt != null){
            mOnUpdate = evt;
            tv_version.setText("发现新版本 " + evt.getVersion() + " 啦，去更新");
            tv_version.setTextColor(getResources().getColor(R.color.app_color));
            tv_version.setEnabled(true);
        }
    }

    @Override
    public void onUpdate(String downloadUrl, String force) {
        if (!checkPermission(PermissionManager.STORE)) {
            showPermissionInformDlg(PermissionManager.REQUEST_STORE);
            return;
        }

        if (!TextUtils.isEmpty(force) && force.equals("1")) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                VersionUpdateManager dlg = new VersionUpdateManager(this, this);
                dlg.setDOWNLOAD_URL(downloadUrl);
                dlg.startDoanloadAndShowDialog(this );
            }
        } else {
            if (!TextUtils.isEmpty(downloadUrl)) {
                if (isServiceRunning("com.jalnefen.charging.update.DownAPKService")) { //开启下载service下载APK
                    LogUtils.d("服务正在运行");
                    return;
                }
                Intent intent = new Intent(this, DownAPKService.class);
                intent.putExtra("apk_url", downloadUrl);
                startService(intent);
            }
        }
    }

    @Override
    public void openApkInstall(String local) {
        // Stored before any early return so onActivityResult can call this again with the same
        // path.
        this.apkLocal = local;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(local);
        // NEW_TASK lets the installer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //增加读权限
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.jalnefen.charging.fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isGranted = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    isGranted = getPackageManager().canRequestPackageInstalls();
                    // Without install permission the settings page is opened and the installer is
                    // not started; the retry happens in onActivityResult.
                    if (!isGranted) {
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }

            }

        } else {
            intent.setDataAndType(Uri.fromFile(new File(local)), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // The about screen closes once the installer has been launched.
        finish();
    }
}
