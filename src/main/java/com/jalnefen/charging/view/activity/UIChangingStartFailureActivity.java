/*
 * Shows the screen for a failed charging start and offers either a retry or a call to customer
 * service. The launch extras are copied into fields and passed on unchanged: to the start screen
 * on retry, or to the charging state screen when a start result reports status "0". Which action
 * is shown depends first on how old the order is, taken from createTime. Later it depends on the
 * status and error reported through the ChangingStartView callbacks. Calling service goes through
 * a confirmation dialog and a permission check, and if permission is missing, a prompt whose
 * outcome comes back through the handler into handleMsg.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.ChangingStartPresenter;
import com.jalnefen.charging.presenter.view.ChangingStartView;
import com.jalnefen.charging.utils.TimeUtiles;
import com.wang.avi.AVLoadingIndicatorView;

public class UIChangingStartFailureActivity extends BaseActivity implements View.OnClickListener, ChangingStartView, PermissionInformDlg.OnPermissionApplyListener {

    /**
     * Extra keys this screen reads in onCreate; the same values are re-sent under the target
     * screens' own keys when navigating on.
     */
    public static String QUERY_CHARGE_PILE_ID = "query_charge_pile_id";
    public static String QUERY_ORDER_NO = "query_order_no";
    public static String QUERY_RECORD_ID = "query_record_id";
    public static String QUERY_PORT_ID = "query_port_id";
    public static String QUERY_CHARGE_STATION_ID = "query_charge_station_id";
    public static String QUERY_CHARGE_STATION_NAME = "query_charge_station_name";
    public static String QUERY_CHARGE_DEPT_ID = "query_charge_dept_id";
    public static String QUERY_CHARGE_DEPT_NAME = "query_charge_dept_name";
    public static String QUERY_CAR_NUMBER = "query_car_number";
    public static String QUERY_IS_COLOR = "query_is_color";
    public static String QUERY_CAR_NORMAL_TYPE = "query_car_normal_type";
    public static String QUERY_CREATE_TIME = "query_create_time";

    private TextView tv_title;
    private ImageView iv_loading;
    private TextView tv_start_state;
    private TextView tv_start_tip_msg;
    private RelativeLayout rl_restart;
    private TextView tv_restart;
    private AVLoadingIndicatorView restart_loading_view;
    private TextView tv_link_service;

    private ChangingStartPresenter changingStartPresenter;

    private String orderNo;
    private String recordId;
    private String portId;
    private String chargeStationId;
    private String chargepileId;
    private String carNumber;
    private String isColor;
    private String carNormalType;
    private String deptId;
    private String stationName;
    private String createTime;
    private String deptName;

    /**
     * Read by onStartErr: above 2 it switches to the contact-service message instead of the retry
     * message.
     */
    private int time = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_changing_start_failure);
        // Each extra may be absent and then stays null; a null createTime skips the order-age
        // check in initUI.
        orderNo = getIntent().getStringExtra(QUERY_ORDER_NO);
        recordId = getIntent().getStringExtra(QUERY_RECORD_ID);
        portId = getIntent().getStringExtra(QUERY_PORT_ID);
        chargeStationId = getIntent().getStringExtra(QUERY_CHARGE_STATION_ID);
        stationName = getIntent().getStringExtra(QUERY_CHARGE_STATION_NAME);
        deptId = getIntent().getStringExtra(QUERY_CHARGE_DEPT_ID);
        deptName = getIntent().getStringExtra(QUERY_CHARGE_DEPT_NAME);
        chargepileId = getIntent().getStringExtra(QUERY_CHARGE_PILE_ID);
        carNumber = getIntent().getStringExtra(QUERY_CAR_NUMBER);
        isColor = getIntent().getStringExtra(QUERY_IS_COLOR);
        carNormalType = getIntent().getStringExtra(QUERY_CAR_NORMAL_TYPE);
        createTime = getIntent().getStringExtra(QUERY_CREATE_TIME);
        initUI();
    }


    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.string_charging_start_err_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        tv_start_state = (TextView) findViewById(R.id.tv_start_state);
        tv_start_tip_msg = (TextView) findViewById(R.id.tv_start_tip_msg);
        rl_restart = (RelativeLayout) findViewById(R.id.rl_restart);
        tv_restart = (TextView) findViewById(R.id.tv_restart);
        tv_restart.setOnClickListener(this);
        restart_loading_view = (AVLoadingIndicatorView) findViewById(R.id.restart_loading_view);
        tv_link_service = (TextView) findViewById(R.id.tv_link_service);
        tv_link_service.setOnClickListener(this);

        // After 6 minutes since the order was created, only offer contacting the service
        if (!TextUtils.isEmpty(createTime)) {
            long currentTime = System.currentTimeMillis();
            // 360000 ms is 6 minutes: an order created 7 minutes ago gives a difference of 420000
            // and shows only the service link, while one created 2 minutes ago (120000) shows
            // retry.
            if (currentTime - TimeUtiles.getTimesTamp(createTime) >= 360000L) {
                rl_restart.setVisibility(View.GONE);
                tv_link_service.setVisibility(View.VISIBLE);
                // Returning early skips btnState, so the retry button keeps its layout defaults in
                // this branch.
                return;
            }
        }

        rl_restart.setVisibility(View.VISIBLE);
        tv_link_service.setVisibility(View.GONE);
        btnState(true, false);

    }

    /**
     * isStop=true is the idle state: enabled, retry text, spinner hidden. isStop=false disables
     * both views; handle then chooses between a blank label with the spinner shown and the plain
     * retry text.
     */
    private void btnState(boolean isStop, boolean handle) {
        if (isStop) {
            rl_restart.setEnabled(true);
            tv_restart.setEnabled(true);
            tv_restart.setText(getString(R.string.string_charging_start_retry));
            restart_loading_view.hide();
        } else {
            rl_restart.setEnabled(false);
            tv_restart.setEnabled(false);
            if (handle) {
                tv_restart.setText("");
                restart_loading_view.show();
            } else {
                tv_restart.setText(getString(R.string.string_charging_start_retry));
                restart_loading_view.hide();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_restart:
                // Retry hands off to the start screen rather than restarting from here.
                gotoChangingStart();
                break;
            case R.id.tv_link_service:
                // Goes through the confirmation dialog and permission check in callPhone, not
                // straight to the dialer.
                callPhone(getString(R.string.me_menu_service_num));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onChangingStartSuccess(ChargingDeviceDetail startResult) {
        // The button is reset to idle before the result is examined, including when startResult is
        // null, which otherwise does nothing.
        btnState(true, false);
        if (startResult != null) {
            // Only status "0" counts as started; any other value, including a null or empty
            // status, is treated as an error.
            if (!TextUtils.isEmpty(startResult.getStatus())&&startResult.getStatus().equals("0")) {
                gotoChangingState();
            }else {
                // An empty string is used instead of a null error so the tip text is cleared
                // rather than left unset.
                String tipMsg = "";
                if (!TextUtils.isEmpty(startResult.getError())){
                    tipMsg = startResult.getError();
                }
                onStartErr(startResult.getStatus(), tipMsg);
            }
        }
    }

    @Override
    public void onChangingStartFail(int status, String error) {
        btnState(true, false);
        // The numeric status is not passed on; the null status makes onRestartErr keep the retry
        // button visible.
        onStartErr(null, error);
    }


    private void onStartErr(String status, String error) {
        // Title and image are set to the failure state on every error, whichever message branch
        // follows.
        tv_title.setText(getString(R.string.string_charging_start_err_title));
        iv_loading.setImageResource(R.mipmap.icon_charging_start_fail_bg);
        if (time > 2) {
            onLinkServerErr(error);
        } else {
            onRestartErr(status, error);
        }
    }


    private void onRestartErr(String status, String error) {
        tv_start_state.setText(getString(R.string.string_charging_start_state_err));
        tv_start_tip_msg.setText(error);
        // Statuses "16", "17" and "11", or no status at all, keep retry available; any other
        // status hides it. For example, "16" keeps retry, "5" hides it, and null from
        // onChangingStartFail keeps it.
        if (!TextUtils.isEmpty(status) && !status.equals("16") && !status.equals("17") && !status.equals("11")) {
            // Visibility is changed only when it differs from the target.
            if (rl_restart.getVisibility() != View.GONE)
                rl_restart.setVisibility(View.GONE);
        } else {
            if (rl_restart.getVisibility() != View.VISIBLE)
                rl_restart.setVisibility(View.VISIBLE);
        }
    }


    private void onLinkServerErr(String error) {
        tv_start_state.setText(getString(R.string.string_charging_start_state_err_2));
        tv_start_tip_msg.setText(error);
        if (rl_restart.getVisibility() != View.GONE)
            rl_restart.setVisibility(View.GONE);
        // Unlike onRestartErr, this branch also shows the service link, so after repeated failures
        // only contacting service is offered.
        tv_link_service.setVisibility(View.VISIBLE);
    }


    /**
     * Forwards all twelve extras so the start screen can retry the same order, station, port and
     * car, including createTime for the next age check.
     */
    private void gotoChangingStart() {
        Intent intent = new Intent(UIChangingStartFailureActivity.this, UIChangingStartActivity.class);
        intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_PILE_ID, chargepileId);
        intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_ID, chargeStationId);
        intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_NAME, stationName);
        intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_ID, deptId);
        intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_NAME, deptName);
        intent.putExtra(UIChangingStartActivity.QUERY_PORT_ID, portId);
        intent.putExtra(UIChangingStartActivity.QUERY_ORDER_NO, orderNo);
        intent.putExtra(UIChangingStartActivity.QUERY_RECORD_ID, recordId);
        intent.putExtra(UIChangingStartActivity.QUERY_CAR_NUMBER, carNumber);
        intent.putExtra(UIChangingStartActivity.QUERY_IS_COLOR, isColor);
        intent.putExtra(UIChangingStartActivity.QUERY_CAR_NORMAL_TYPE, carNormalType);
        intent.putExtra(UIChangingStartActivity.QUERY_CREATE_TIME, createTime);
        openActivity(intent);
        // Finishing removes this failure screen, so going back from the start screen does not
        // return here.
        finish();
    }


    /**
     * Forwards only the order, device and car extras; station name, department and createTime are
     * not passed. This screen is not finished.
     */
    private void gotoChangingState() {
        Intent intent = new Intent(UIChangingStartFailureActivity.this, UIChangingStateDetailActivity.class);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHARGE_PILE_ID, chargepileId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHARGE_STATION_ID, chargeStationId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_PORT_ID, portId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_ORDER_NO, orderNo);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHANGING_RECORD_ID, recordId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NUMBER, carNumber);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_IS_COLOR, isColor);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NORMAL_TYPE, carNormalType);
        openActivity(intent);
    }


    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Reached through onPermission or onPermissionApply, which post the permission code as the
        // message's what value.
        if (msg.what == PermissionManager.REQUEST_CALL) {
            String serviceNum = getString(R.string.me_menu_service_num);
            // The number is read again from resources instead of coming from the message, which
            // carries only the code.
            if (!TextUtils.isEmpty(serviceNum)){
                call(serviceNum);
            }

        }

    }

    private void callPhone(String mobile) {
        final String finalMobile = mobile;
        // The confirmation dialog shows the number; cancelling does nothing.
        interactiveDialog("拨号", mobile, "确定", "取消", new OnDialogClickListener() {
            @Override
            public void onOk() {
                // Without the call permission the user is first shown the explanation dialog, and
                // the call continues later through handleMsg.
                if (!checkPermission(PermissionManager.CALL)) {

                    showPermissionInformDlg(PermissionManager.REQUEST_CALL);

                } else {
                    call(finalMobile);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void call(String mobile) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; the "tel:" scheme is needed for
        // the dialer to accept it.
        phoneIntent.setData(Uri.parse("tel:" + mobile));
        // Returns silently when CALL_PHONE is not granted, so the tap has no visible effect in
        // that case.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phoneIntent);
    }

    /**
     * 权限申请提示框
     *
     * @param permission
     */
    private void showPermissionInformDlg(int permission) {
        // Cannot be dismissed by back or outside taps; the user must choose an action, which
        // reaches onPermissionApply via the listener.
        PermissionInformDlg permissionInformDlg = new PermissionInformDlg(this, permission);
        permissionInformDlg.setListener(this);
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }

    @Override
    protected void onPermission(int permission) {
        super.onPermission(permission);
        // Forwards the granted permission code to the handler, which runs handleMsg.
        handler.sendEmptyMessage(permission);
    }

    @Override
    public void onPermissionApply(int permission) {
        // From API 21 the permission is requested at runtime, and the result returns through
        // onPermission. Below that, the message is posted at once and the dial flow continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(permission);
        } else {
            handler.sendEmptyMessage(permission);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
