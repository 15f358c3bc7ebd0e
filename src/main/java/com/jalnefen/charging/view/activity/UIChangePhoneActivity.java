/*
 * Lets the user change the bound phone number by prefilling the current number, sending an SMS
 * code with a 60-second resend countdown, and submitting the number and code as a user-info update
 * with edit type "1". A text watcher on the code field enables save only while a code is entered,
 * and saving disables the button and shows a spinner until the presenter answers. The countdown's
 * Timer thread only posts CHECK_SEND to handler, and the button text is changed in handleMsg.
 * cancelCheckSend stops the timer, its task and queued ticks; it is called when the countdown
 * ends, when sending fails and on destroy.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.SendCodePresenter;
import com.jalnefen.charging.presenter.UpdateUserInfoPresenter;
import com.jalnefen.charging.presenter.view.SendCodeView;
import com.jalnefen.charging.presenter.view.UpdateUserInfoView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class UIChangePhoneActivity extends BaseActivity implements View.OnClickListener, UpdateUserInfoView, SendCodeView, TextWatcher {
    private TextView tv_title;
    private CommonEditInput settingPhoneTv, setting_code;
    private TextView tv_save;
    private RelativeLayout rl_save;
    private TextView tv_send_code;
    private AVLoadingIndicatorView save_loading_view;

    /**
     * enableTitle is the idle label, and disableTitle is a format string filled with the seconds
     * left during the countdown.
     */
    private String enableTitle;
    private String disableTitle;

    private Timer timer;
    private TimerTask task;

    private static final int CHECK_SEND = 257;
    /**
     * Seconds left before resend is allowed; reset to 60 on each start and again when the
     * countdown reaches zero.
     */
    private int count = 60;

    private UpdateUserInfoPresenter updateUserInfoPresenter;
    private SendCodePresenter sendCodePresenter;

    /**
     * True from a send request until the presenter answers, so repeated taps do not send more
     * codes.
     */
    private boolean isCodeRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_change_phone);

        initUI();
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("更换手机号");

        findViewById(R.id.iv_app_return).setOnClickListener(this);
        enableTitle = "获取验证码";
        disableTitle = getString(R.string.msg_code_link_disable);
        settingPhoneTv = (CommonEditInput) findViewById(R.id.setting_phone_tv);
        if (!TextUtils.isEmpty(Me.info().phone)) {
            settingPhoneTv.setText(Me.info().phone);
        }

        setting_code = (CommonEditInput) findViewById(R.id.setting_code);
        setting_code.addTextChangedListener(this);

        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);

        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        save_loading_view = (AVLoadingIndicatorView) findViewById(R.id.save_loading_view);
        save_loading_view.setIndicator("BallBeatIndicator");
        save_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        save_loading_view.hide();

        // Save starts disabled with no spinner; afterTextChanged enables it once a code is typed.
        btnState(false, false);

        updateUserInfoPresenter = new UpdateUserInfoPresenter(this, this);
        sendCodePresenter = new SendCodePresenter(this, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_save:
                String code;
                // The phone must be non-empty and pass Util.isMobileNo after trimming; it is
                // checked before the code, so a bad number is reported first.
                if (TextUtils.isEmpty(settingPhoneTv.getText().toString().trim()) || !Util.isMobileNo(settingPhoneTv.getText().toString().trim())) {
                    code = "手机号码不正确，请重新输入";
                    alert(code, null);
                    return;
                }
                if (TextUtils.isEmpty(setting_code.getText().toString().trim())) {
                    code = "验证码不能为空...";
                    alert(code, null);
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(Me.info().id);
                userInfo.setTel(settingPhoneTv.getText().toString().trim());
                userInfo.setCode(setting_code.getText().toString().trim());
                userInfo.setEditType("1");
                updateUserInfoPresenter.onUpdate(userInfo);
                // Save stays disabled with its spinner until one of the onUpdateUserInfo callbacks
                // restores it.
                btnState(false, true);
                break;
            case R.id.tv_send_code:
                requestCode();
                break;
            default:
                break;
        }
        // Runs after every click except the save-validation failures, which return early.
        hideSoft();
    }
    private final void requestCode() {
        if (isCodeRequesting) {
            return;
        }
        if (TextUtils.isEmpty(settingPhoneTv.getText())) {
            alert("请填写手机号", null);
            return;
        }
        String mobile = settingPhoneTv.getText().toString();
        if (!Util.isMobileNo(mobile)) {
            alert("请填写正确的手机号", null);
            return;
        }
        // The button is disabled and the countdown started right away without waiting for the
        // reply; onSendCodeFailed undoes this.
        sendCodePresenter.sendCode(mobile, "3" ,"3");
        tv_send_code.setEnabled(false);
        tv_send_code.setClickable(false);
        isCodeRequesting = true;
        startCheckSend();
    }

    /**
     * Resets count, creates a daemon Timer and a task if none exist, and schedules the first tick
     * immediately and then one every 1000 ms.
     */
    private void startCheckSend() {
        count = 60;
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(CHECK_SEND);
                }
            };
        }
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case CHECK_SEND:
                // Trace: ticks show 60, 59, ..., 1 while count drops to 0; the next tick restores
                // the idle label, about 60 seconds after the start.
                if (count > 0) {
                    tv_send_code.setText(String.format(disableTitle, count));
                    count--;
                } else {
                    tv_send_code.setText(enableTitle);
                    if (!tv_send_code.isEnabled()) {
                        tv_send_code.setEnabled(true);
                    }
                    tv_send_code.setClickable(true);
                    count = 60;// 恢复
                    cancelCheckSend();
                }
                break;
            default:
                break;
        }
    }

    private void hideSoft(){
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(settingPhoneTv.getApplicationWindowToken(), 0);
    }

    /**
     * Timer and task are set to null so the next start creates fresh ones, because a cancelled
     * Timer cannot be scheduled again; removing CHECK_SEND drops ticks already queued.
     */
    private void cancelCheckSend() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            handler.removeMessages(CHECK_SEND);
        }
    }

    @Override
    public void onUpdateUserInfoSuccess(UserInfo userInfo) {
        btnState(true, false);
        ToastUtils.showToast(this, "绑定成功");
        // RESULT_OK tells the calling screen that the number was changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateUserInfoFailed(int code, String msg) {
        // Save is re-enabled so the user can correct the input and try again after the alert.
        btnState(true, false);
        alert(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }



    private void btnState(boolean clickable, boolean isLoading) {
        if (clickable) {
            rl_save.setEnabled(true);
            tv_save.setEnabled(true);
            tv_save.setText(getString(R.string.string_operation_save));
            save_loading_view.hide();
        } else {
            rl_save.setEnabled(false);
            tv_save.setEnabled(false);
            if (isLoading) {
                tv_save.setText("");
                save_loading_view.show();
            } else {
                tv_save.setText(getString(R.string.string_operation_save));
                save_loading_view.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before destruction so no further ticks reach a finished screen.
        cancelCheckSend();
        super.onDestroy();
    }

    @Override
    public void onSendCodeSuccess() {
        // Success only clears the flag; the countdown keeps running and blocks resending for the
        // rest of the 60 seconds.
        isCodeRequesting = false;
    }

    @Override
    public void onSendCodeFailed(int code, String msg) {
        // On failure the flag is cleared, the countdown stopped and the idle label restored, so a
        // new code can be requested at once.
        isCodeRequesting = false;
        cancelCheckSend();
        tv_send_code.setEnabled(true);
        tv_send_code.setText(enableTitle);
        tv_send_code.setClickable(true);
        alert(msg, null);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the trimmed length, so a code of only spaces keeps save disabled.
        if (setting_code.getText().toString().trim().length() > 0) {
            btnState(true, false);
        } else {
            btnState(false, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
