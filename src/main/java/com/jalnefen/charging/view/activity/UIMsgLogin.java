/*
 * Runs a login screen where a phone number signs in with either a verification code or a password,
 * chosen by flag. Taps go to onClick, which checks the input and passes the phone plus code or
 * password to MsgLoginPresenter. The presenter answers through onLoginSuccess or onLoginFail,
 * which restore the button and then either open MainActivity or show the error. Requesting a code
 * goes through SendCodePresenter and starts a one-second Timer that posts CHECK_SEND to handler,
 * so handleMsg drives the countdown on the code link. The text watchers and the agreement checkbox
 * together decide whether the login button is enabled.
 */
package com.jalnefen.charging.view.activity;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.presenter.MsgLoginPresenter;
import com.jalnefen.charging.presenter.SendCodePresenter;
import com.jalnefen.charging.presenter.view.MsgLoginView;
import com.jalnefen.charging.presenter.view.SendCodeView;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe 登录（验证码/密码）
 */

public class UIMsgLogin extends BaseActivity implements View.OnClickListener, MsgLoginView, TextWatcher, CompoundButton.OnCheckedChangeListener, SendCodeView {

    private TextView tv_login, tv_forget_pwd, tv_reg, tv_secret, tv_protocol, tv_pwd_login, tv_code_login;
    private CommonEditInput ed_input, ed_pwd, code_input_reg;
    private ImageView iv_phone_delete, iv_login_pwd_no_see, iv_login_pwd_see;
    private AVLoadingIndicatorView av_loading;
    private CheckBox cb_agree;

    /**
     * Both presenters are built in initUI with this activity as context and as callback view, so
     * their results arrive in the onLogin* and onSendCode* methods below.
     */
    private SendCodePresenter sendCodePresenter;
    private MsgLoginPresenter msgLoginPresenter;
    private TextView codeLinkView;
    /**
     * Seconds left in the code-resend countdown; startCheckSend and the end of the countdown reset
     * it to 60.
     */
    private int count = 60;
    private String disableTitle, enableTitle;
    /**
     * Message id for countdown ticks; cancelCheckSend removes queued ones so a stale tick cannot
     * change the label after a reset.
     */
    private final static int CHECK_SEND = 0x101;
    private final static int REQUEST_FORGET_PWD = 0x105;
    private final static int REQUEST_REGSITER = 0x106;
    /**
     * Set when a code request is sent and cleared by either send-code callback, so repeat taps are
     * ignored while a request is pending.
     */
    private boolean isCodeRequesting = false;
    /**
     * Timer and task are created lazily and set to null on cancel, because a cancelled Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask task;
    private RelativeLayout rl_reg_info;
    private LinearLayout ll_code, ll_pwd;

    //true 为验证码登录，false 为密码登录
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_msg_login);
        initUI();
    }

    /**
     * Must run after setContentView, since every findViewById here searches that layout. This
     * activity is the TextWatcher for all three inputs, so afterTextChanged re-checks the whole
     * form whichever field changed.
     */
    private final void initUI() {
        View view = findViewById(R.id.iv_app_return);
        view.setVisibility(View.GONE);
        ed_input = findViewById(R.id.ed_input);
        ed_pwd = findViewById(R.id.ed_pwd);
        ed_input.addTextChangedListener(this);
        ed_pwd.addTextChangedListener(this);

        // enableTitle is shown when the link is usable; disableTitle comes from resources and is
        // used as a format string that receives count.
        enableTitle ="点击获取验证码";
        disableTitle = getString(R.string.msg_code_link_disable);
        code_input_reg = findViewById(R.id.code_input_reg);
        code_input_reg.addTextChangedListener(this);
        codeLinkView = findViewById(R.id.msg_code_link_reg);
        codeLinkView.setOnClickListener(this);
        iv_phone_delete = findViewById(R.id.iv_phone_delete);
        iv_login_pwd_no_see = findViewById(R.id.iv_login_pwd_no_see);
        iv_login_pwd_see = findViewById(R.id.iv_login_pwd_see);
        iv_phone_delete.setOnClickListener(this);
        iv_login_pwd_no_see.setOnClickListener(this);
        iv_login_pwd_see.setOnClickListener(this);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_reg = findViewById(R.id.tv_reg);
        tv_forget_pwd.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_secret = findViewById(R.id.tv_secret);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_secret.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);

        rl_reg_info = findViewById(R.id.rl_reg_info);

        tv_pwd_login = findViewById(R.id.tv_pwd_login);
        tv_pwd_login.setOnClickListener(this);
        tv_code_login = findViewById(R.id.tv_code_login);
        tv_code_login.setOnClickListener(this);
        ll_code = findViewById(R.id.ll_code);
        ll_pwd = findViewById(R.id.ll_pwd);

        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        cb_agree.setOnCheckedChangeListener(this);
        tv_login = findViewById(R.id.tv_login);
        av_loading = findViewById(R.id.av_loading);
        tv_login.setOnClickListener(this);
        // Login starts disabled with the spinner hidden until afterTextChanged or onCheckedChanged
        // finds the form filled.
        tv_login.setEnabled(false);
        av_loading.hide();

        sendCodePresenter = new SendCodePresenter(this, this);
        msgLoginPresenter = new MsgLoginPresenter(this, this);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Each CHECK_SEND tick shows the current count and then decrements it. Starting from 60,
        // the first tick fires at once and shows 60, the sixtieth shows 1, and the sixty-first,
        // about 60 seconds in, finds count at 0. That tick restores enableTitle, makes the link
        // clickable, resets count and stops the timer.
        switch (msg.what) {
            case CHECK_SEND: {
                if (count > 0) {
                    codeLinkView.setText(String.format(disableTitle, count));
                    count--;
                } else {
                    codeLinkView.setText(enableTitle);
                    if (!codeLinkView.isEnabled()) {
                        codeLinkView.setEnabled(true);
                    }
                    codeLinkView.setClickable(true);
                    count = 60;
                    cancelCheckSend();
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens hand back the phone number under "account" to prefill the input. setText
        // also fires afterTextChanged, which re-evaluates the login button.
        if (requestCode == REQUEST_FORGET_PWD) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String account = data.getStringExtra("account");
                    ed_input.setText(account);
                }
            }
        } else if (requestCode == REQUEST_REGSITER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String account = data.getStringExtra("account");
                    ed_input.setText(account);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this handler and are told apart by id. Each case that falls
        // through to the end hides the keyboard afterwards.
        switch (v.getId()) {
            case R.id.msg_code_link_reg:
                requestCode();
                break;
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.iv_phone_delete:
                ed_input.setText("");
                break;
            // The two eye icons swap visibility and switch the password field between showing its
            // text and masking it.
            case R.id.iv_login_pwd_no_see:
                iv_login_pwd_no_see.setVisibility(View.GONE);
                iv_login_pwd_see.setVisibility(View.VISIBLE);
                ed_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.iv_login_pwd_see:
                iv_login_pwd_no_see.setVisibility(View.VISIBLE);
                iv_login_pwd_see.setVisibility(View.GONE);
                ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case R.id.tv_forget_pwd:
                onGotoForget();
                break;
            case R.id.tv_reg:
                onGotoReg();
                break;
            case R.id.tv_secret:
                onGotoSecret();
                break;
            case R.id.tv_protocol:
                onGotoProtocol();
                break;
            // Switches to password mode: shows the password row and rl_reg_info, hides the code
            // row, and swaps which mode link is offered.
            case R.id.tv_pwd_login:
                ll_pwd.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.GONE);
                rl_reg_info.setVisibility(View.VISIBLE);
                tv_pwd_login.setVisibility(View.GONE);
                tv_code_login.setVisibility(View.VISIBLE);
                flag = false;
                break;
            case R.id.tv_code_login:
                ll_pwd.setVisibility(View.GONE);
                ll_code.setVisibility(View.VISIBLE);
                rl_reg_info.setVisibility(View.GONE);
                tv_pwd_login.setVisibility(View.VISIBLE);
                tv_code_login.setVisibility(View.GONE);
                flag = true;
                break;
            // Checks run in order: phone present, agreement checked, phone format, then a code or
            // a password depending on flag. The first failure sets msg, and loginByPhone is called
            // only when all checks pass.
            case R.id.tv_login:
                String msg = "";
                if (TextUtils.isEmpty(ed_input.getText().toString().trim())) {
                    msg = "请输入手机号";
                } else if (!cb_agree.isChecked()) {
                    msg = "请勾选同意示例充电隐私策略及用户协议，否则不能登录";
                } else {
                    if (Util.isMobileNo(ed_input.getText().toString().trim())) {
                        if(flag)
                        {
                            if (!TextUtils.isEmpty(code_input_reg.getText().toString().trim())) {
                                loginByPhone();
                            }else {
                                msg = "请输入验证码";
                            }
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
                                loginByPhone();
                            }else {
                                msg = "请输入密码";
                            }
                        }

                    } else msg = "请输入正确的手机号";
                }
                // Returning here skips hideSoft, so the keyboard stays up for the user to correct
                // the input.
                if (msg.length() > 0) {
                    // 提示后保留软键盘
                    alert(msg, null);
                    return;
                }
                break;
        }
        hideSoft();
    }

    private void hideSoft() {
        // Uses the phone field's window token to close the soft keyboard for the whole window.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(ed_input.getApplicationWindowToken(), 0);
    }

    /**
     * 登录：flag 为 true 时用验证码，否则用密码
     */
    private void loginByPhone() {
        // The presenter gets the trimmed phone, then either the code or the password, plus "2" for
        // code mode or "1" for password mode.
        if(flag)
        {
            msgLoginPresenter.onLogin(ed_input.getText().toString().trim(),  code_input_reg.getText().toString().trim(),"2");
        }
        else {
            msgLoginPresenter.onLogin(ed_input.getText().toString().trim(),  ed_pwd.getText().toString().trim(),"1");
        }

        // Blanks the label, disables the button and shows the spinner so a second login cannot be
        // sent. onLoginSuccess or onLoginFail undoes this.
        tv_login.setText("");
        tv_login.setEnabled(false);
        av_loading.show();
    }

    private void registerByPhone() {

    }

    private void gotoForgetPwd() {
        startActivityForResult(new Intent(this, UIForgetPwd.class), REQUEST_FORGET_PWD);
    }

    public void onGotoForget() {
        startActivityForResult(new Intent(this, UIForgetPwd.class), REQUEST_FORGET_PWD);
    }

    public void onGotoReg() {

        startActivityForResult(new Intent(this, UIMsgRegister.class), REQUEST_REGSITER);
    }

    public void onGotoSecret() {
        Intent intent = new Intent(this, UIStaticWeb.class);
        intent.putExtra("web_title", "隐私协议");
        intent.putExtra("web_url", "https://app.example/yszc/index.html");
        startActivity(intent);
    }

    public void onGotoProtocol() {
        Intent intent = new Intent(this, UIStaticWeb.class);
        intent.putExtra("web_title", "用户协议");
        intent.putExtra("web_url", "https://app.example/yh/index.html");
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        tv_login.setText("登录");
        tv_login.setEnabled(true);
        av_loading.hide();
        // The login screen finishes after opening MainActivity, so Back does not return to it.
        super.openActivity(new Intent(UIMsgLogin.this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginFail(int code, String error) {
        tv_login.setText("登录");
        tv_login.setEnabled(true);
        av_loading.hide();
        // The button is usable again here, and the inputs keep their contents for a retry.
        alert(error, null);
    }

    @Override
    public void onRegisterSuccess() {

    }

    @Override
    public void onRegisterFail(int code, String error) {

    }

    /**
     * 请求获取验证码
     */
    private final void requestCode() {
        // Returns early while a send is pending. During the countdown the link is also disabled
        // and not clickable, so taps do not reach here.
        if (isCodeRequesting) return;
        if (TextUtils.isEmpty(ed_input.getText()) || !Util.isMobileNo(ed_input.getText().toString().trim())) {
            alert("请输入正确的手机号", null);
            return;
        }

        // The link is disabled and the countdown started right after sending, without waiting for
        // the presenter's reply. onSendCodeFailed undoes both steps.
        sendCodePresenter.sendCode(ed_input.getText().toString().trim(), "7", "5");
        codeLinkView.setEnabled(false);
        codeLinkView.setClickable(false);
        isCodeRequesting = true;
        startCheckSend();
    }

    private void startCheckSend() {
        // count is reset before scheduling so every request starts at 60. The daemon Timer does
        // not keep the process alive.
        count = 60;
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread and only posts a message, so the views are changed
                    // in handleMsg through handler rather than here.
                    handler.sendEmptyMessage(CHECK_SEND);
                }
            };
        }
        // Zero delay shows the first count at once, then a tick follows every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Stops the timer, cancels the task and drops queued ticks. It is called when the countdown
     * ends, when sending fails and in onDestroy, and it does nothing when nothing is running.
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
    protected void onDestroy() {
        // Stops the timer before teardown so no further ticks are posted to this destroyed
        // activity.
        cancelCheckSend();
        super.onDestroy();
    }

    @Override
    public void onSendCodeSuccess() {
        // Only clears the pending flag; the link stays disabled until the countdown reaches zero.
        isCodeRequesting = false;
    }

    @Override
    public void onSendCodeFailed(int code, String error) {
        isCodeRequesting = false;
        // Stops the countdown and makes the link usable again at once, so the user can retry
        // without waiting 60 seconds.
        cancelCheckSend();
        codeLinkView.setEnabled(true);
        codeLinkView.setText(enableTitle);
        codeLinkView.setClickable(true);
        alert(error, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled when the phone is non-empty, either the password or the code is
        // non-empty, and the agreement is checked. This test ignores the current mode, so onClick
        // still checks the field that matches flag.
        int a = ed_input.getText().toString().trim().length();
        if (a > 0 && ((ed_pwd.getText().toString().trim().length() > 0) || (code_input_reg.getText().toString().trim().length()>0)) && cb_agree.isChecked()) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }

        // The clear icon appears only while the phone field holds non-blank text.
        if (ed_input.getText().toString().trim().length() > 0) {
            iv_phone_delete.setVisibility(View.VISIBLE);
        } else {
            iv_phone_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Repeats the afterTextChanged test, because ticking the box fires no text change. For
        // example, phone and code filled plus a newly ticked box enables login.
        if (isChecked && ed_input.getText().toString().trim().length() > 0 && ((ed_pwd.getText().toString().trim().length() > 0) || (code_input_reg.getText().toString().trim().length()>0))) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }
    }

}
