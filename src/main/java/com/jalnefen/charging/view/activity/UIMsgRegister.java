/*
 * Registration screen that collects a phone number, an SMS code, a password and its confirmation,
 * then hands them to MsgLoginPresenter to register. A code request goes through SendCodePresenter
 * and starts a 60-second countdown. During the countdown a Timer task posts CHECK_SEND messages
 * once a second, and handleMsg rewrites the code link on each one until it re-enables the link.
 * The isCodeRequesting flag and the timer, task and count fields are shared by the click path, the
 * presenter callbacks and the countdown. On successful registration the trimmed phone number goes
 * back to the caller as the "account" extra with RESULT_OK.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.MsgLoginPresenter;
import com.jalnefen.charging.presenter.SendCodePresenter;
import com.jalnefen.charging.presenter.view.MsgLoginView;
import com.jalnefen.charging.presenter.view.SendCodeView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class UIMsgRegister extends BaseActivity implements View.OnClickListener, TextWatcher, SendCodeView, MsgLoginView {

    /**
     * Message code for countdown ticks; handleMsg switches on it and cancelCheckSend removes
     * pending messages by it.
     */
    private static final int CHECK_SEND = 0x0101;
    private SendCodePresenter sendCodePresenter;
    private TextView codeLinkView;
    private String enableTitle;
    private String disableTitle;
    private EditText phone_input_reg;
    private EditText code_input_reg;
    private EditText pwd_input_reg;
    private EditText repwd_input_reg;
    private ImageView iv_repwd_no_see;
    private ImageView iv_pwd_no_see;
    private ImageView iv_repwd_see;
    private ImageView iv_pwd_see;
    private MsgLoginPresenter msgLoginPresenter;
    //注册按钮
    private TextView reg_button;
    /**
     * Seconds left in the countdown; set back to 60 both when a countdown starts and when one
     * finishes.
     */
    private int count = 60;

    private Timer timer;
    private TimerTask task;
    /**
     * True from a code request until the presenter reports success or failure; requestCode returns
     * early while it is set, so repeated taps cannot send a second request.
     */
    private boolean isCodeRequesting = false;
    private ImageView iv_phone_delete;
    private AVLoadingIndicatorView reg_loading_view;

    /**
     * Stops the countdown in three steps: Timer.cancel discards the scheduled task, both fields
     * are nulled so startCheckSend builds fresh ones, and removeMessages drops ticks already
     * queued so a late tick cannot rewrite the link text afterwards. Called when the countdown
     * reaches zero, when sending fails, and in onDestroy so the timer thread stops posting once
     * the screen is gone.
     */
    private void cancelCheckSend() {
        if (timer != null) {
            timer.cancel();//将原任务从队列中移除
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

    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phone_input_reg.getApplicationWindowToken(), 0); //隐藏键盘
    }

    private final void initUI() {
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        enableTitle = "点击获取验证码";
        disableTitle = getString(R.string.msg_code_link_disable);
        phone_input_reg = (EditText) findViewById(R.id.phone_input_reg);
        iv_phone_delete = (ImageView) findViewById(R.id.iv_phone_delete);
        iv_phone_delete.setOnClickListener(this);
        // The phone is prefilled before the text watcher is attached, so this setText does not run
        // afterTextChanged; the button and delete icon keep their initial state until the next
        // edit.
        if (!TextUtils.isEmpty(Me.info().phone)) {
            phone_input_reg.setText(Me.info().phone);
        }
        phone_input_reg.addTextChangedListener(this);
        code_input_reg = (EditText) findViewById(R.id.code_input_reg);
        code_input_reg.addTextChangedListener(this);
        codeLinkView = (TextView) findViewById(R.id.msg_code_link_reg);
        codeLinkView.setOnClickListener(this);
        pwd_input_reg = (EditText) findViewById(R.id.pwd_input_reg);
        pwd_input_reg.addTextChangedListener(this);
        repwd_input_reg = (EditText) findViewById(R.id.repwd_input_reg);
        repwd_input_reg.addTextChangedListener(this);
        iv_repwd_no_see = (ImageView) findViewById(R.id.iv_repwd_no_see);
        iv_pwd_no_see = (ImageView) findViewById(R.id.iv_pwd_no_see);
        iv_repwd_no_see.setOnClickListener(this);
        iv_pwd_no_see.setOnClickListener(this);
        iv_repwd_see = (ImageView) findViewById(R.id.iv_repwd_see);
        iv_pwd_see = (ImageView) findViewById(R.id.iv_pwd_see);
        iv_repwd_see.setOnClickListener(this);
        iv_pwd_see.setOnClickListener(this);
        reg_button = (TextView) findViewById(R.id.reg_button);
        reg_button.setOnClickListener(this);
        reg_loading_view = (AVLoadingIndicatorView) findViewById(R.id.reg_loading_view);
        reg_loading_view.hide();
        // Both presenters receive this activity as context and as the callback view, so their
        // results arrive in the onSendCode and onRegister methods below.
        sendCodePresenter = new SendCodePresenter(this, this);
        msgLoginPresenter = new MsgLoginPresenter(this, this);
    }

    private final void requestCode() {
        if (isCodeRequesting) {
            return;
        }
        // An empty number, or one rejected by Util.isMobileNo, only shows an alert; nothing is
        // sent and no countdown starts.
        if (TextUtils.isEmpty(phone_input_reg.getText()) || !Util.isMobileNo(phone_input_reg.getText().toString().trim())) {
            alert("请输入正确的手机号", null);
            return;
        }
        sendCodePresenter.sendCode(phone_input_reg.getText().toString().trim(), "1", "1");
        // The link is disabled and the countdown started right after sending, without waiting for
        // the result; onSendCodeFailed undoes both.
        codeLinkView.setEnabled(false);
        codeLinkView.setClickable(false);
        isCodeRequesting = true;
        startCheckSend();
    }

    /**
     * 开始倒记时
     */
    private void startCheckSend() {
        count = 60;
        if (timer == null) {
            // The true argument makes the timer thread a daemon, so it does not keep the process
            // alive.
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, so it only posts a message; the text change
                    // happens later in handleMsg.
                    handler.sendEmptyMessage(CHECK_SEND);
                }
            }; //创建新的定时任务
        }
        // A delay of 0 and a period of 1000 ms give a first tick at once and then one tick per
        // second.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Fires for edits in the phone, code, password and confirmation fields, the ones registered with this
     * watcher. The button is enabled only when all four fields hold non-blank text.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        //判断注册键是否可用
        if (phone_input_reg.getText().toString().trim().length() > 0 &&
                code_input_reg.getText().toString().trim().length() > 0 &&
                pwd_input_reg.getText().toString().trim().length() > 0 &&
                repwd_input_reg.getText().toString().trim().length() > 0) {
            reg_button.setEnabled(true);
        } else {
            reg_button.setEnabled(false);
        }
        // The clear-phone icon is visible only while the phone field holds non-blank text.
        iv_phone_delete.setVisibility(phone_input_reg.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case CHECK_SEND:
                // The link shows disableTitle formatted with the current count, then decrements
                // it. Worked example: the first tick shows 60 and leaves 59, the 60th tick (about
                // 59 s) shows 1 and leaves 0, and the 61st tick (about 60 s) restores enableTitle,
                // resets count and stops the timer.
                if (count > 0) {
                    codeLinkView.setText(String.format(disableTitle, count--));
                } else {
                    codeLinkView.setText(enableTitle);
                    if (!codeLinkView.isEnabled()) {
                        codeLinkView.setEnabled(true);
                    }
                    codeLinkView.setClickable(true);
                    count = 60;
                    cancelCheckSend();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        reg_button.setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_app_return) {
            finish();
        } else if (view.getId() == R.id.msg_code_link_reg) {
            requestCode();
        } else if (view.getId() == R.id.iv_phone_delete) {
            // Clearing the text runs afterTextChanged, which disables the register button and
            // hides this icon.
            phone_input_reg.setText("");
        } else if (view.getId() == R.id.iv_pwd_no_see) {
            iv_pwd_see.setVisibility(View.VISIBLE);
            iv_pwd_no_see.setVisibility(View.GONE);
            pwd_input_reg.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if (view.getId() == R.id.iv_pwd_see) {
            iv_pwd_see.setVisibility(View.GONE);
            iv_pwd_no_see.setVisibility(View.VISIBLE);
            pwd_input_reg.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (view.getId() == R.id.iv_repwd_no_see) {
            iv_repwd_see.setVisibility(View.VISIBLE);
            iv_repwd_no_see.setVisibility(View.GONE);
            repwd_input_reg.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if (view.getId() == R.id.iv_repwd_see) {
            iv_repwd_see.setVisibility(View.GONE);
            iv_repwd_no_see.setVisibility(View.VISIBLE);
            repwd_input_reg.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (view.getId() == R.id.reg_button) {
            // Checks run in order; each failure alerts and returns before hideSoft, so the
            // keyboard stays up for correction. The password match compares untrimmed text.
            if (TextUtils.isEmpty(phone_input_reg.getText()) || !Util.isMobileNo(phone_input_reg.getText().toString().trim())) {
                alert("请输入正确的手机号", null);
                return;
            }
            if (TextUtils.isEmpty(code_input_reg.getText())) {
                alert("请输入验证码", null);
                return;
            }
            if (TextUtils.isEmpty(pwd_input_reg.getText())) {
                alert("请输入密码", null);
                return;
            }
            if (TextUtils.isEmpty(repwd_input_reg.getText())) {
                alert("请输入确认密码", null);
                return;
            }
            if (!repwd_input_reg.getText().toString().equals(pwd_input_reg.getText().toString())) {
                alert("两次密码不一致，请重新输入", null);
                return;
            }
            msgLoginPresenter.onRegister(phone_input_reg.getText().toString().trim(), phone_input_reg.getText().toString().trim(), code_input_reg.getText().toString().trim(), pwd_input_reg.getText().toString().trim());
        }
        // Reached after every branch except the validation returns above, so back, code request,
        // eye toggles and a valid submission all close the keyboard.
        hideSoft();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_msg_register);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before super.onDestroy, so no further ticks reach this
        // activity.
        cancelCheckSend();
        super.onDestroy();
    }

    @Override
    public void onLoginFail(int code, String msg) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onRegisterFail(int code, String msg) {
        // Restores the button label and enabled state and hides the spinner, then shows the
        // presenter's message.
        reg_button.setText("注册");
        reg_button.setEnabled(true);
        reg_loading_view.hide();
        alert(msg, null);
    }

    @Override
    public void onRegisterSuccess() {
        reg_button.setText("注册");
        reg_button.setEnabled(true);
        reg_loading_view.hide();
        ToastUtils.showToast(this, "注册成功");
        // The trimmed phone number is returned under "account" to the activity that started this
        // one for a result.
        Intent intent = new Intent();
        intent.putExtra("account", phone_input_reg.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSendCodeFailed(int code, String msg) {
        // Clears the flag, stops the countdown and restores the link at once, so the user can
        // request another code without waiting out the 60 seconds.
        isCodeRequesting = false;
        cancelCheckSend();
        codeLinkView.setEnabled(true);
        codeLinkView.setText(enableTitle);
        codeLinkView.setClickable(true);
        alert(msg, null);
    }

    @Override
    public void onSendCodeSuccess() {
        // Only clears the request flag; the countdown keeps running and the link stays disabled
        // until it ends.
        isCodeRequesting = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
