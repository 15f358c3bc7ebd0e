/*
 * Lets the user type a device code and look the device up through ScanChangingResultPresenter. The
 * TextWatcher enables the button only while the trimmed input is non-empty. A tap hides the
 * keyboard, shows the loading state and sends the trimmed code. Each result callback first
 * restores the button. On success the code then routes on the device status: "0" opens the device
 * detail screen with the detail as an extra, "2", "3" and "5" show an image alert, and any other
 * status shows a plain alert with the returned error.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.ScanChangingResultPresenter;
import com.jalnefen.charging.presenter.view.ScanChangingResultView;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

public class UIChangingDeviceInputCodeActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ScanChangingResultView {
    private CommonEditInput et_input_sn;
    private TextView tv_title, tv_changing;
    private RelativeLayout rl_changing;
    private AVLoadingIndicatorView av_loading;

    private ScanChangingResultPresenter scanChangingResultPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_changing_device_input_code);

        initUI();
    }

    /**
     * The input is empty at start, so the button begins disabled and idle.
     */
    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("输入编码");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        et_input_sn = findViewById(R.id.et_input_sn);
        et_input_sn.addTextChangedListener(this);

        rl_changing = findViewById(R.id.rl_changing);
        tv_changing = findViewById(R.id.tv_changing);
        tv_changing.setOnClickListener(this);
        av_loading = findViewById(R.id.av_loading);
        btnState(false, false);

        scanChangingResultPresenter = new ScanChangingResultPresenter(this, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_changing:
                // The keyboard is hidden before validation, so it is gone even when the empty-code
                // alert appears.
                hideKeyboard(this);
                if (TextUtils.isEmpty(et_input_sn.getText().toString().trim())) {
                    alert("设备编号不能为空", null);
                    return;
                }
                btnState(false, true);
                // The loader shows until onChangingDeviceInfoFail or onChangingDeviceInfoSuccess
                // calls btnState again.
                scanChangingResultPresenter.getChangingDeviceInfo(et_input_sn.getText().toString().trim());
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        // peekDecorView gives null if the window's decor has not been created yet; then there is
        // no token and nothing is hidden. The method is static, so any activity can be passed.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Disabled without waiting turns off only rl_changing and leaves tv_changing's enabled state
     * as it is; waiting disables both, clears the label and shows the loader, returning before the
     * label is reset.
     */
    private void btnState(boolean isEnable, boolean isWaiting) {
        if (isEnable) {
            rl_changing.setEnabled(true);
            tv_changing.setEnabled(true);
        } else {
            rl_changing.setEnabled(false);
            if (isWaiting) {
                tv_changing.setEnabled(false);
                tv_changing.setText("");
                av_loading.show();
                return;
            }
        }
        tv_changing.setText("立即充电");
        av_loading.hide();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: "  " trims to length 0, so the button is disabled.
        if (et_input_sn.getText().toString().trim().length() > 0) {
            btnState(true, false);
        } else {
            btnState(false, false);
        }
    }

    @Override
    public void onChangingDeviceInfoFail(int code, String msg) {
        // Restored before the alert so the button works again once it is dismissed.
        btnState(true, false);
        alert(msg, null);
    }

    @Override
    public void onChangingDeviceInfoSuccess(ChargingDeviceDetail deviceDetail) {
        // Restored before routing, so the button is enabled when the user comes back from the
        // detail screen.
        btnState(true, false);
        // A null detail or an empty status shows nothing.
        if (deviceDetail != null && !TextUtils.isEmpty(deviceDetail.getStatus())) {
            if (deviceDetail.getStatus().equals("0")) {
                Intent intent = new Intent(this, UIChargingDeviceDetailActivity.class);
                intent.putExtra(UIChargingDeviceDetailActivity.QUERY_DEVICE_INFO, deviceDetail);
                openActivity(intent);
            } else if (deviceDetail.getStatus().equals("1")) {
                alert(deviceDetail.getError(), null);
            } else if (deviceDetail.getStatus().equals("2") || deviceDetail.getStatus().equals("3")) {
                imgAlert(deviceDetail.getError(), null);
            } else if (deviceDetail.getStatus().equals("4")) {
                alert(deviceDetail.getError(), null);
            } else if (deviceDetail.getStatus().equals("5")) {
                imgAlert(deviceDetail.getError(), null);
            } else if (deviceDetail.getStatus().equals("6")) {
                alert(deviceDetail.getError(), null);
            } else if (deviceDetail.getStatus().equals("7")) {
                alert(deviceDetail.getError(), null);
            } else {
                alert(deviceDetail.getError(), null);
            }
        }

    }
}
