/*
 * Shared base for the app's screens that wires up lifecycle plumbing, permissions, dialogs and
 * app-wide events. onCreate builds a handler that forwards messages to the overridable handleMsg,
 * sets slide transitions on API 21+, styles the status bar and registers with EventBus. onDestroy
 * undoes this by clearing pending messages, dismissing shown dialogs and unregistering.
 * Permissions are requested either directly, with the answer in onRequestPermissionsResult, or
 * through a PermissionManager activity, with the answer in onActivityResult; both end in
 * onPermission or onPermissionNotAllow. The dialog helpers keep one dialog per kind, and two
 * subscribers restart the task at the login or main screen.
 */
package com.jalnefen.charging.core.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.dialog.Alert;
import com.jalnefen.charging.dialog.ImgAlert;
import com.jalnefen.charging.dialog.InteractiveDialog;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.event.ForceUpdate;
import com.jalnefen.charging.model.entity.event.OnRequireLogin;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.utils.StatusBarUtil;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.activity.UIMsgLogin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    /**
     * Per-activity handler created in onCreate, so it is null before that; messages sent here
     * reach handleMsg through IHandler and are dropped in onDestroy.
     */
    protected Handler handler;
    protected final Logger logger = new Logger(this);

    /**
     * Kept as fields so each helper reconfigures one instance per dialog kind and onDestroy can
     * dismiss whichever is still showing.
     */
    protected Alert mAlert;
    protected ImgAlert mImgAlert;
    protected InteractiveDialog mInteractiveDlg;

    /**
     * Refilled on every checkMyPermission call; after the loop it holds only the permissions of
     * that group that are not yet granted.
     */
    private List<String> deniedPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IHandler holds the activity weakly, so a message still queued does not keep a closed
        // screen reachable; created on the main thread, it runs handleMsg there.
        handler = new IHandler(this);

        // Window enter and return transitions exist from API 21. Screens enter from the right edge
        // and slide out to the left on return, each in 200 ms.
        if (Build.VERSION.SDK_INT >= 21) {
            Slide slideEnter = new Slide();
            slideEnter.setSlideEdge(Gravity.RIGHT);
            slideEnter.setDuration(200);
            getWindow().setEnterTransition(slideEnter);

            Slide sildeBack = new Slide();
            sildeBack.setMode(Visibility.MODE_OUT);
            sildeBack.setSlideEdge(Gravity.LEFT);
            sildeBack.setDuration(200);
            getWindow().setReturnTransition(sildeBack);
        }

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);

        // If setStatusBarDarkTheme returns false, the bar is tinted a semi-transparent black
        // instead (alpha 0x55 over black).
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        // Must stay paired with the unregister in onDestroy; onRequireLogin and forceUpdate
        // receive events only while this screen is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token matches everything, so every pending message and posted runnable on
            // this activity's own handler is removed.
            handler.removeCallbacksAndMessages(null);
        }

        // Each dialog still showing is dismissed before super.onDestroy so no dialog window
        // outlives its activity.
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
        }
        if (mImgAlert != null && mImgAlert.isShowing()) {
            mImgAlert.dismiss();
        }
        if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
            mInteractiveDlg.dismiss();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public BaseActivity getActivity() {
        return this;
    }

    public void showToast(int resourceId) {
        Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
    }

    public final MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    /**
     * Returns the application-wide handler, not the handler field; work posted here is not cleared
     * by onDestroy, so it must check the screen's state itself.
     */
    protected final Handler getHandler() {
        return MyApplication.getHandler();
    }

    /**
     * Asks the system only for the permissions in the group that are still missing, using code as
     * the request code; the answer arrives in onRequestPermissionsResult. If nothing is missing,
     * onPermission runs at once. If the request throws, the error is only logged and neither
     * callback follows.
     */
    private final void checkMyPermission(int code, String[] permissions) {
        deniedPermissions.clear();

        if (getActivity() == null) return;
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }
        if (deniedPermissions.size() != 0) {
            try {
                requestPermissions(deniedPermissions.toArray(new String[1]), code);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            onPermission(code);
        }
    }

    protected boolean checkPermission(String permission[]) {
        // Below API 23 there are no runtime checks, so the result is true. Otherwise only the
        // first entry of the array is checked, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, permission[0]) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isDestroy(Activity activity) {
        // A null or finishing activity counts as destroyed; isDestroyed exists only from API 17,
        // so older devices rely on isFinishing alone.
        if (activity == null) {
            return true;
        } else if (activity.isFinishing()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return true;
        }
        return false;
    }

    /**
     * Single snackbar shared by all onOperateTip calls. It is attached to the view passed on the
     * first call; the view argument of later calls is not used.
     */
    private Snackbar tipBar;

    protected void onOperateTip(View view, String content, View.OnClickListener onClickListener) {
        // Built once. Later calls reuse the snackbar with the content and listener they pass.
        if (tipBar == null) {
            tipBar = Snackbar.make(view, content, Snackbar.LENGTH_LONG);
            tipBar.setAction("知道了", onClickListener);

            View tipView = tipBar.getView();
            tipView.setBackgroundColor(getResources().getColor(R.color.main_color));

            TextView tipText = (TextView) tipView.findViewById(R.id.snackbar_text);
            tipText.setTextColor(getResources().getColor(R.color.white));

            tipBar.setActionTextColor(getResources().getColor(R.color.order_pro_selected));
        }
        tipBar.setText(content);
        tipBar.setAction("知道了", onClickListener);
        tipBar.show();
    }

    /**
     * On API 21+ the scene-transition options let the Slide transitions set in onCreate play when
     * the screen opens; older versions start without them.
     */
    public void openActivity(final Intent intent) {
        if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Hook that subclasses override. It is called with the request code once every permission in
     * the group is granted: directly from checkMyPermission, from onRequestPermissionsResult, or
     * from onActivityResult on RESULT_OK.
     */
    protected void onPermission(int requestCode) {

    }

    /**
     * Default reaction when any requested permission is refused: a toast with the permission_title
     * string.
     */
    protected void onPermissionNotAllow(int requestCode) {
        ToastUtils.showToast(this, getString(R.string.permission_title));
    }

    /**
     * Maps a request code to its permission group from PermissionManager; an unknown code falls to
     * default and leads to no callback at all.
     */
    protected void requestMyPermissions(int code) {
        switch (code) {
            case PermissionManager.REQUEST_PHOTO:
                checkMyPermission(code, PermissionManager.PHOTO);
                break;
            case PermissionManager.REQUEST_CAMERA_ONLY:
                checkMyPermission(code, PermissionManager.CAMERA);
                break;

            case PermissionManager.REQUEST_LOCATION:
                checkMyPermission(code, PermissionManager.LOCATION);
                break;

            case PermissionManager.REQUEST_STORE:
                checkMyPermission(code, PermissionManager.STORE);
                break;

            case PermissionManager.REQUEST_COMMON:
                checkMyPermission(code, PermissionManager.COMMON);
                break;

            case PermissionManager.REQUEST_CALL:
                checkMyPermission(code, PermissionManager.CALL);
                break;

            default:
                break;
        }
    }

    /**
     * Hands the request to the PermissionManager activity with the code and required flag as
     * extras. onActivityResult reads the same two keys back from the result intent, so a reply
     * without permission_code is ignored.
     */
    protected void requestMyPermissions(int code, boolean isRequired) {
        Intent permissionIntent = new Intent(this, PermissionManager.class);
        permissionIntent.putExtra("permission_code", code);
        permissionIntent.putExtra("is_required", isRequired);

        startActivityForResult(permissionIntent, PermissionManager.REQUEST_PERMISSION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PermissionManager.REQUEST_PERMISSION_CODE && data != null) {
            // -1 is the fallback when the extra is missing, so such a reply is ignored.
            int code = data.getIntExtra("permission_code", -1);
            if (code == -1) return;

            boolean required = data.getBooleanExtra("is_required", false);
            // A refused required permission closes this screen through the back action.
            if (resultCode == RESULT_CANCELED && required) {
                Toast.makeText(this, "未获得操作权限!", Toast.LENGTH_LONG).show();
                onBackPressed();
            }

            // Example: RESULT_OK with code 3 calls onPermission(3). A cancel with required false
            // does nothing. Other result codes are ignored.
            if (resultCode == RESULT_OK) {
                onPermission(code);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // an empty result array means the request was cancelled, so it counts as not granted
        boolean granted = grantResults.length > 0;

        if (grantResults.length > 0) {
            // Any single refusal decides the outcome; for example, results {GRANTED, DENIED} route
            // to onPermissionNotAllow.
            for (int p : grantResults) {
                if (p != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (granted) {
            onPermission(requestCode);
        } else {
            onPermissionNotAllow(requestCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRequireLogin(OnRequireLogin require) {
        if (!firstDelivery(require)) return;
        Me.info().logout();

        ToastUtils.showToast(this, require.getMsg());

        Intent intent = new Intent(this, UIMsgLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
            public void forceUpdate(ForceUpdate update) {
        if (!firstDelivery(update)) return;
        ToastUtils.showToast(this, "发现新版本啦");

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Static, so it is shared by every BaseActivity instance; it holds the last event object
     * handled, compared by identity.
     */
    private static Object handledEvent;

    // Delivered on the main thread only; the first screen to receive a given event handles it.
    private static boolean firstDelivery(Object event) {
        if (event == handledEvent) return false;
        handledEvent = event;
        return true;
    }

    /**
     * Does nothing once the screen is finishing. The first call creates the Alert at screen width;
     * if it is already showing, it is dismissed, filled with the default title and OK text, and
     * shown again.
     */
    public void alert(String message, View.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }

        if (mAlert == null) {
            mAlert = new Alert(this);
            mAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mAlert.isShowing()) {
            mAlert.dismiss();
        }

        mAlert.setTitle(getString(R.string.ui_alert_default_title));
        mAlert.setOk(getString(R.string.ui_alert_default_ok));
        mAlert.setMsg(message);
        mAlert.setOnClickListener(onClickListener);
        mAlert.show();
    }

    /**
     * 确认弹窗提示
     */
    public void alert(String title, String ok, String message, View.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }

        if (mAlert == null) {
            mAlert = new Alert(this);
            mAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mAlert.isShowing()) {
            mAlert.dismiss();
        }

        mAlert.setTitle(title);
        mAlert.setOk(ok);
        mAlert.setMsg(message);
        mAlert.setOnClickListener(onClickListener);
        mAlert.show();
    }

    /**
     * Same reuse flow on the shared ImgAlert, with the fixed error icon and the default OK text.
     */
    public void imgAlert(String message, View.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }

        if (mImgAlert == null) {
            mImgAlert = new ImgAlert(this);
            mImgAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mImgAlert.isShowing()) {
            mImgAlert.dismiss();
        }

        mImgAlert.setImg(R.mipmap.icon_charging_tip_error);
        mImgAlert.setOk(getString(R.string.ui_alert_default_ok));
        mImgAlert.setMsg(message);
        mImgAlert.setOnClickListener(onClickListener);
        mImgAlert.show();
    }

    /**
     * Caller supplies the image resource and button text; the shared ImgAlert instance is reused.
     */
    public void imgAlert(int imgId, String ok, String message, View.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }

        if (mImgAlert == null) {
            mImgAlert = new ImgAlert(this);
            mImgAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mImgAlert.isShowing()) {
            mImgAlert.dismiss();
        }

        mImgAlert.setImg(imgId);
        mImgAlert.setOk(ok);
        mImgAlert.setMsg(message);
        mImgAlert.setOnClickListener(onClickListener);
        mImgAlert.show();
    }

    /**
     * 交互式弹窗提示
     */
    protected void interactiveDialog(String title, String msg, OnDialogClickListener onDialogClickListener) {
        if (isFinishing()) {
            return;
        }

        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(this);
            mInteractiveDlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mInteractiveDlg.isShowing()) {
            mInteractiveDlg.dismiss();
        }

        mInteractiveDlg.setTitle(title);
        mInteractiveDlg.setSummary(msg);
        mInteractiveDlg.setOnDialogClickListener(onDialogClickListener);
        mInteractiveDlg.show();
    }

    /**
     * Also sets the OK and cancel button labels on the shared InteractiveDialog before showing it.
     */
    protected void interactiveDialog(String title, String msg, String ok, String cancel, OnDialogClickListener onDialogClickListener) {
        if (isFinishing()) {
            return;
        }

        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(this);
        } else if (mInteractiveDlg.isShowing()) {
            mInteractiveDlg.dismiss();
        }

        mInteractiveDlg.setTitle(title);
        mInteractiveDlg.setSummary(msg);
        mInteractiveDlg.setOkTitle(ok);
        mInteractiveDlg.setCancelTitle(cancel);
        mInteractiveDlg.setOnDialogClickListener(onDialogClickListener);
        mInteractiveDlg.show();
    }

    /**
     * 网页请求定位时询问用户是否允许该来源获取地理位置，不记住这次授权
     */
    protected void askGeolocation(final String origin, final GeolocationPermissions.Callback callback) {
        // Not cancellable, so the user has to press a button and the web page gets an answer; the
        // last argument false asks WebView not to retain the choice.
        new AlertDialog.Builder(this)
                .setTitle(origin)
                .setMessage("是否允许获取您的位置信息？")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; once the activity
     * has been collected, messages are dropped.
     */
    static class IHandler extends Handler {

        private WeakReference<BaseActivity> ui;

        IHandler(BaseActivity activity) {
            ui = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ui == null || ui.get() == null) {
                return;
            }
            ui.get().handleMsg(msg);
        }
    }

    /**
     * Receives every message sent to the handler field; does nothing by default, and subclasses
     * such as EntryActivity override it.
     */
    public void handleMsg(Message msg) {
    }
}
