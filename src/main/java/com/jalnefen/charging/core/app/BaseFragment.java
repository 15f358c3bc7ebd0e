/*
 * Base class for the app's fragments that bundles argument handling, a leak-safe message handler,
 * runtime permission checks and reusable dialogs. onCreate caches the host activity, creates a
 * handler that forwards messages to handleMsg through a weak reference, and reads back the string
 * stored by newInstance. requestMyPermissions(code) maps a request code to a PermissionManager
 * permission group and requests only the missing permissions. Either path ends in onPermission or
 * onPermissionNotAllow, which subclasses override. The alert, image-alert and interactive dialogs
 * are each created once, refilled on later calls and released in onDestroy. The dialog helpers
 * return early until onCreate has set act.
 */
package com.jalnefen.charging.core.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.dialog.Alert;
import com.jalnefen.charging.dialog.ImgAlert;
import com.jalnefen.charging.dialog.InteractiveDialog;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有Fragment的基类
 * <ul><li>添加对程序运行时权限的简单支持</li></ul>
 * */
public class BaseFragment extends Fragment {
    
    // 用于传递Fragment参数的键
    protected final static String ARG = "fragment_temp_arg";

    /**
     * Host activity cached in onCreate; every dialog helper uses it as the dialog context and does
     * nothing while it is null or finishing.
     */
    protected Activity act;
    /**
     * String stored under ARG by newInstance; it stays null when the fragment has no arguments,
     * because the lookup's exception is swallowed.
     */
    protected String arg;
    /**
     * Created in onCreate as an IHandler bound to this fragment, so messages sent to it reach
     * handleMsg on the thread whose looper it was built on.
     */
    protected Handler handler;

    /** 由 onCreateView 返回的根视图 */
    protected View rootView;
    
    
    /**
     * Puts arg into the argument bundle under ARG, where onCreate reads it back; arguments set
     * this way are kept when the framework recreates the fragment.
     */
    public static BaseFragment newInstance(String arg) {
        final BaseFragment instance = new BaseFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARG, arg);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Holds the fragment only weakly, so queued or delayed messages do not keep a destroyed
     * fragment reachable; once it has been collected, incoming messages are dropped.
     */
    static class IHandler extends Handler {

        private WeakReference<BaseFragment> fragment;

        IHandler(BaseFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
            if (fragment != null && fragment.get() != null) {
                fragment.get().handleMsg(msg);
            }
        }
    } 
    
    /**
     * Hook for subclasses that receive messages posted to handler; the default ignores them.
     */
    public void handleMsg(Message msg) {}
    /**
     * Hook called from setUserVisibleHint each time the fragment becomes visible to the user.
     */
    public void onShow() {}
    
    @Override
    public void onCreate(@Nullable  Bundle savedState) {
        super.onCreate(savedState);
        act = getActivity();
        handler = new IHandler(this);
        try {
            // 未设置参数时 getArguments() 为空，此处捕获异常
            arg = getArguments().getString(ARG);
        } catch (Exception ignore) { }
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
    }

    /**
     * Returns rootView as it stands; nothing in this class assigns it, so a subclass must set it
     * before this runs or override the method, otherwise the fragment has no view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        return rootView;
    }

    /**
     * Throws ClassCastException for any other host activity, and also when the fragment is
     * detached, because instanceof is false for a null getActivity().
     */
    protected BaseActivity getBaseActivity() {
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        else {
            throw new ClassCastException("Activity 必须继承自 BaseActivity");
        }
    }

    // 未授予的权限列表
    private List<String> deniedPermissions = new ArrayList<>();

    /**
     * onPermission fires only when grantResults is non-empty and every entry is granted; for
     * example results {GRANTED, DENIED} break at the second entry and call onPermissionNotAllow
     * with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allPermissionsGranted = grantResults.length > 0;
        // With an empty grantResults the flag is false and onPermissionNotAllow is called.
        if (grantResults.length > 0) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if ( allPermissionsGranted ) {
            onPermission(requestCode);
        } else {
            onPermissionNotAllow(requestCode);
        }
    }

    /**
     * Any code not listed is ignored, so neither onPermission nor onPermissionNotAllow fires for
     * it.
     */
    protected void requestMyPermissions(int code) {
        switch (code) {
            case PermissionManager.REQUEST_COMMON:
                checkMyPermission(code, PermissionManager.COMMON);
                break;
            case PermissionManager.REQUEST_PHOTO:
                checkMyPermission(code, PermissionManager.PHOTO);
                break;
            case PermissionManager.REQUEST_STORE:
                checkMyPermission(code, PermissionManager.STORE);
                break;
            case PermissionManager.REQUEST_CAMERA_ONLY:
                checkMyPermission(code, PermissionManager.CAMERA);
                break;
            case PermissionManager.REQUEST_LOCATION:
                checkMyPermission(code, PermissionManager.LOCATION);
                break;
            case PermissionManager.REQUEST_CALL:
                checkMyPermission(code, PermissionManager.CALL);
                break;
            default:
                break;
        }
    }

    /**
     * 检查权限，<br/>
     * 未授予的权限记入 deniedPermissions 并一次性请求，全部已授予时直接回调 onPermission
     * @param permissions 一组权限
     */
    private final void checkMyPermission(int code, String[] permissions) {
        // The list is shared by all requests, so it is cleared first; otherwise permissions left
        // over from an earlier code would be requested again.
        deniedPermissions.clear();
        // When detached, nothing is checked and no callback fires.
        if (getActivity() == null) return;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(p);
            }
        }
        if (deniedPermissions.size() == 0) {
            // Called synchronously when nothing is missing, so the system dialog is never shown in
            // that case.
            onPermission(code);
        } else {
            try {
                // toArray returns an array sized to the list, which is non-empty here; the answer
                // comes back through onRequestPermissionsResult with the same code.
                requestPermissions(deniedPermissions.toArray(new String[1]), code);
            } catch (Exception e) {
                // A failed request is only logged, and no callback is invoked for it.
                LogUtils.e(e.getMessage());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only mAlert is dismissed when the page is hidden; the image and interactive dialogs stay
        // open.
        if (!isVisibleToUser) {
            if (mAlert != null && mAlert.isShowing()) mAlert.dismiss();
        } else {
            onShow();
        }
    }

    /**
     * Each dialog is built on first use and then reused, so at most one instance of each type
     * exists per fragment.
     */
    protected Alert mAlert;
    protected ImgAlert mImgAlert;
    protected InteractiveDialog mInteractiveDlg;

    @Override
    public void onDestroy() {
        // Showing dialogs are dismissed and all three references cleared before super.onDestroy,
        // so the dialogs built with the activity as context are no longer held.
        if (mAlert != null && mAlert.isShowing()) mAlert.dismiss();
        if (mImgAlert != null && mImgAlert.isShowing()) mImgAlert.dismiss();
        if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) mInteractiveDlg.dismiss();
        mAlert = null;
        mImgAlert = null;
        mInteractiveDlg = null;
        super.onDestroy();
    }

    public void alert(String title, String ok, String msg, View.OnClickListener listener) {
     // An already showing alert is dismissed and refilled rather than stacked. Its width is set to
     // the screen width in pixels from MyApplication.onCreate, and only when the dialog is
     // created.
     if (act == null || act.isFinishing()) return;
     if (mAlert == null) {
         mAlert = new Alert(act);
         mAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
     }else if (mAlert.isShowing()) {
         mAlert.dismiss();
     }
     mAlert.setTitle(title);
     mAlert.setOk(ok);
     mAlert.setMsg(msg);
     mAlert.setOnClickListener(listener);
     mAlert.show();
 }

    /**
     * Same flow as the four-argument alert, with the title and button text taken from string
     * resources.
     */
    protected void alert(String msg, View.OnClickListener listener) {
        if (act == null || act.isFinishing()) return;
        if (mAlert == null) {
            mAlert = new Alert(act);
            mAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mAlert.isShowing()) {
            mAlert.dismiss();
        }
        mAlert.setTitle(getString(R.string.ui_alert_default_title));
        mAlert.setOk(getString(R.string.ui_alert_default_ok));
        mAlert.setMsg(msg);
        mAlert.setOnClickListener(listener);
        mAlert.show();
    }

    /**
     * Image variant of alert, using the same create-once, dismiss-and-refill steps on mImgAlert.
     */
    public void imgAlert(int imgRes, String ok, String msg, View.OnClickListener listener) {
        if (act == null || act.isFinishing()) return;
        if (mImgAlert == null) {
            mImgAlert = new ImgAlert(act);
            mImgAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mImgAlert.isShowing()) {
            mImgAlert.dismiss();
        }
        mImgAlert.setImg(imgRes);
        mImgAlert.setOk(ok);
        mImgAlert.setMsg(msg);
        mImgAlert.setOnClickListener(listener);
        mImgAlert.show();
    }

    /**
     * Uses the fixed success icon and the default OK text.
     */
    public void imgAlert(String msg, View.OnClickListener listener) {
        if (act == null || act.isFinishing()) return;
        if (mImgAlert == null) {
            mImgAlert = new ImgAlert(act);
            mImgAlert.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        } else if (mImgAlert.isShowing()) {
            mImgAlert.dismiss();
        }
        mImgAlert.setImg(R.mipmap.icon_charging_tip_success);
        mImgAlert.setOk(getString(R.string.ui_alert_default_ok));
        mImgAlert.setMsg(msg);
        mImgAlert.setOnClickListener(listener);
        mImgAlert.show();
    }

    /**
     @param title 标题, summary 提示信息, okTitle 确定按钮的Text, cancelTitle 取消按钮的Text,
     listener 点击按钮时触发的监听接口
     */
    protected void interactiveDialog(String title, String summary, String okTitle, String cancelTitle,
                                     OnDialogClickListener listener) {
        if (act == null || act.isFinishing()) return;
        // Unlike the two alerts, the interactive dialog keeps its default window width.
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(act);
        } else if (mInteractiveDlg.isShowing()) {
            mInteractiveDlg.dismiss();
        }
        mInteractiveDlg.setTitle(title);
        mInteractiveDlg.setSummary(summary);
        mInteractiveDlg.setOkTitle(okTitle);
        mInteractiveDlg.setCancelTitle(cancelTitle);
        mInteractiveDlg.setOnDialogClickListener(listener);
        mInteractiveDlg.show();
    }

    /**
     * True below API 23, where permissions are granted at install time. Otherwise only
     * permissions[0] is checked, so the array must be non-empty and later entries do not change
     * the result.
     */
    protected boolean checkPermission(String[] permissions) {
        return
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        ||
                        ContextCompat.checkSelfPermission(getContext(), permissions[0])
                                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 通过 PermissionManager 界面请求权限
     * @param code 请求码
     * @param required 是否为必需权限
     */
    protected void requestMyPermissions(int code, boolean required) {
        // Hands the request to the PermissionManager activity with the code and required flag as
        // extras; its result arrives in onActivityResult under REQUEST_PERMISSION_CODE.
        final Intent intent = new Intent(act, PermissionManager.class);
        intent.putExtra("permission_code", code);
        intent.putExtra("is_required", required);
        startActivityForResult(intent, PermissionManager.REQUEST_PERMISSION_CODE);
    }

    /**
     * 对权限被拒绝的处理回调
     * */
    protected void onPermissionNotAllow(int requestCode) {
        // Default reaction to a denial; subclasses override it for their own handling.
        ToastUtils.showToast(getActivity(), getString(R.string.permission_title));
    }

    /**
     * 对权限允许的处理回调
     * */
    protected void onPermission(int requestCode) {}
}
