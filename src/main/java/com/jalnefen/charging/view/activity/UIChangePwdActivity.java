/*
 * Lets the signed-in user set a new password, confirmed by an SMS code sent to the phone number
 * held in Me.info(). The three text fields share one TextWatcher that enables the save button only
 * when all of them are filled. The send-code button first checks the two passwords, then asks
 * SendCodePresenter for a code and starts a one-second Timer. The timer's ticks are posted as
 * CHECK_SEND messages and counted down in handleMsg. Saving validates the fields again, sends a
 * UserInfo through UpdateUserInfoPresenter and shows the loading indicator until an update
 * callback restores the button. The timer is torn down when sending fails, when the countdown ends
 * and in onDestroy.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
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
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class UIChangePwdActivity extends BaseActivity implements View.OnClickListener, SendCodeView, UpdateUserInfoView, TextWatcher {

    /**
     * Each field has an eye pair; after any click exactly one icon of the pair is visible, and a
     * visible "see" icon means that field shows plain text.
     */
    private ImageView iv_pwd_see, iv_pwd_no_see, iv_repwd_see, iv_repwd_no_see;

    private CommonEditInput tv_pwd, tv_repwd;

    private TextView setting_phone_tv;

    private TextView tv_title;

    private TextView tv_save;

    private RelativeLayout rl_save;

    private AVLoadingIndicatorView save_loading_view;

    private CommonEditInput setting_code;

    private TextView tv_send_code;


    /**
     * The message id is used both to post countdown ticks and to remove queued ticks in
     * cancelCheckSend.
     */
    private static final int CHECK_SEND = 257;
    /**
     * Seconds still to show on the send-code button; it is set back to 60 on every start and when
     * the countdown ends.
     */
    private int count = 60;
    /**
     * Created lazily in startCheckSend and set to null on cancel, because java.util.Timer and
     * TimerTask cannot be scheduled again once cancelled.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Format string that takes count as its single argument while the send-code button is locked.
     */
    private String disableTitle;
    private String enableTitle;
    /**
     * True from requestCode until either send-code callback arrives.
     */
    private boolean isCodeRequesting = false;

    private UpdateUserInfoPresenter updateUserInfoPresenter;

    /**
     * Must run after setContentView, since every findViewById reads the inflated layout; it ends
     * with the save button disabled and both presenters created.
     */
    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("重置密码");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        enableTitle = "获取验证码";
        disableTitle = getString(R.string.msg_code_link_disable);
        tv_pwd = findViewById(R.id.tv_pwd);
        tv_repwd = findViewById(R.id.tv_repwd);
        tv_pwd.addTextChangedListener(this);
        tv_repwd.addTextChangedListener(this);
        setting_phone_tv = findViewById(R.id.setting_phone_tv);

        // The phone number is shown only when present; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(Me.info().phone)) {
            setting_phone_tv.setText(Me.info().phone);
        }
        setting_code = findViewById(R.id.setting_code);
        setting_code.addTextChangedListener(this);

        tv_send_code = findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);

        iv_repwd_no_see = findViewById(R.id.iv_repwd_no_see);
        iv_pwd_no_see = findViewById(R.id.iv_pwd_no_see);
        iv_repwd_no_see.setOnClickListener(this);
        iv_pwd_no_see.setOnClickListener(this);
        iv_repwd_see = findViewById(R.id.iv_repwd_see);
        iv_pwd_see = findViewById(R.id.iv_pwd_see);
        iv_repwd_see.setOnClickListener(this);
        iv_pwd_see.setOnClickListener(this);
        rl_save = findViewById(R.id.rl_save);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        save_loading_view = findViewById(R.id.save_loading_view);
        save_loading_view.setIndicator("BallBeatIndicator");
        save_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        save_loading_view.hide();
        // All fields are empty at this point, so save starts disabled and idle.
        btnState(false, false);


        updateUserInfoPresenter = new UpdateUserInfoPresenter(this, this);
        sendCodePresenter = new SendCodePresenter(this, this);


    }

    /**
     * Three states: (true, any) enables save and shows the normal label; (false, false) disables
     * it but keeps the label; (false, true) disables it, clears the label and shows the loader,
     * returning early so the label and hide() below are skipped.
     */
    private void btnState(boolean isEnable, boolean isWaiting) {
        if (isEnable) {
            rl_save.setEnabled(true);
            tv_save.setEnabled(true);
        } else {
            rl_save.setEnabled(false);
            tv_save.setEnabled(false);
            if (isWaiting) {
                tv_save.setText("");
                save_loading_view.show();
                return;
            }
        }
        tv_save.setText(getString(R.string.string_operation_ok));
        save_loading_view.hide();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_change_pwd);
        if (TextUtils.isEmpty(Me.info().phone)) {
            ToastUtils.showToast(this, "用户信息异常");
            finish();
        }
        initUI();
    }


    @Override
    protected void onDestroy() {
        // Cancelled before super so that no tick or queued CHECK_SEND message reaches handleMsg
        // after destruction.
        cancelCheckSend();
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
    }

    private SendCodePresenter sendCodePresenter;

    /**
     * The flag makes repeated taps send one request until a callback clears it; the countdown
     * starts at once, before the server answers, and keeps the button disabled meanwhile.
     */
    private final void requestCode() {
        if (isCodeRequesting) return;
        sendCodePresenter.sendCode(Me.info().phone, "2", "0");
        tv_send_code.setEnabled(false);
        tv_send_code.setClickable(false);
        isCodeRequesting = true;
        startCheckSend();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Masks the new password and swaps to the no_see icon; the no_see branch does the
            // reverse, showing plain text through HideReturnsTransformationMethod.
            case R.id.iv_pwd_see:
                iv_pwd_see.setVisibility(View.GONE);
                iv_pwd_no_see.setVisibility(View.VISIBLE);
                tv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case R.id.iv_pwd_no_see:
                iv_pwd_see.setVisibility(View.VISIBLE);

                iv_pwd_no_see.setVisibility(View.GONE);
                tv_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.iv_repwd_see:
                iv_repwd_see.setVisibility(View.GONE);
                iv_repwd_no_see.setVisibility(View.VISIBLE);
                tv_repwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                break;
            case R.id.iv_repwd_no_see:
                iv_repwd_see.setVisibility(View.VISIBLE);

                iv_repwd_no_see.setVisibility(View.GONE);
                tv_repwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                break;
            // Checks run in order: confirm empty, new empty, mismatch, code empty. The first
            // failure alerts and returns, which also skips hideSoft. Values are compared after
            // trim, so " abc" and "abc" count as equal, and the trimmed value is what gets sent.
            case R.id.tv_save:
                if (TextUtils.isEmpty(tv_repwd.getText().toString().trim())) {
                    alert("新确认密码不能为空", null);
                    return;
                }
                if (TextUtils.isEmpty(tv_pwd.getText().toString().trim())) {
                    alert("新密码不能为空", null);
                    return;
                }

                if (!tv_pwd.getText().toString().trim().equals(tv_repwd.getText().toString().trim())) {
                    alert("两次输入的密码不一样，请重新输入", null);
                    return;
                }

                if (TextUtils.isEmpty(setting_code.getText().toString().trim())) {
                    alert("验证码不能为空", null);
                    return;
                }


                // The edit type "0" is passed as is; the loading state is entered only after the
                // call, and only the update callbacks leave it.
                UserInfo userinfo = new UserInfo();
                userinfo.setUserId(Me.info().id);
                userinfo.setTel(Me.info().phone);
                userinfo.setTel(Me.info().account);
                userinfo.setPassword(tv_pwd.getText().toString().trim());
                userinfo.setCode(setting_code.getText().toString().trim());
                userinfo.setEditType("0");

                updateUserInfoPresenter.onUpdate(userinfo);
                btnState(false, true);
                break;

            case R.id.iv_app_return:
                finish();
                break;

            // Only the passwords are checked before a code is requested, in the order new,
            // confirm, mismatch; the code field is not needed yet.
            case R.id.tv_send_code:

                if (TextUtils.isEmpty(tv_pwd.getText().toString().trim())) {
                    alert("新密码不能为空", null);
                    return;
                }
                if (TextUtils.isEmpty(tv_repwd.getText().toString().trim())) {
                    alert("新确认密码不能为空", null);
                    return;
                }
                if (!tv_pwd.getText().toString().trim().equals(tv_repwd.getText().toString().trim())) {
                    alert("两次输入的密码不一样，请重新输入", null);
                    return;
                }
                requestCode();

                break;

        }
        // Reached only when no branch returned early.
        hideSoft();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * All three fields share this watcher, so it rereads every field instead of using s. Example:
     * password "a", confirm "a" and code " " trims to empty, so save stays disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (tv_pwd.getText().toString().trim().length() > 0 && tv_repwd.getText().toString().trim().length() > 0
                && setting_code.getText().toString().trim().length() > 0 ) {
            btnState(true, false);
        } else {
            btnState(false, false);
        }

    }


    /**
     * Uses the top-level window token taken from setting_code, so the keyboard is hidden whichever
     * field in the window has focus.
     */
    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(setting_code.getApplicationWindowToken(), 0);
    }
    /**
     * Schedules the task with no delay and a 1000 ms period on a daemon timer thread; the task
     * only posts CHECK_SEND and leaves view changes to handleMsg. With count 60, ticks show 60
     * down to 1 over about a minute, and the 61st tick restores the button.
     */
    private void startCheckSend() {
        count = 60;
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {


                @Override
                public void run() {
                    handler.sendEmptyMessage(CHECK_SEND);
                }


            };
        }
        timer.schedule(task, 0, 1000);
    }
    /**
     * Each part is null-checked, so this can run when nothing is active; removing queued
     * CHECK_SEND messages keeps a tick posted just before cancel from changing the text
     * afterwards.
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
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case CHECK_SEND: {
                // Example: with count 3 the button shows the format with 3, then 2, then 1, and
                // the next tick finds 0 and restores the button.
                if (count > 0) {
                    tv_send_code.setText(String.format(disableTitle, count));
                    count--;
                } else {
                    tv_send_code.setText(enableTitle);
                    if (!tv_send_code.isEnabled()) {
                        tv_send_code.setEnabled(true);
                    }
                    tv_send_code.setClickable(true);
                    // Reset so the next countdown begins from 60 even before startCheckSend sets
                    // it.
                    this.count = 60;
                    cancelCheckSend();
                }
                break;
            }
        }
    }

    @Override
    public void onSendCodeSuccess() {
        isCodeRequesting = false;
    }

    @Override
    public void onSendCodeFailed(int code, String msg) {
        // On failure the countdown stops and the button is enabled at once so the user can retry,
        // then the server message is shown.
        isCodeRequesting = false;
        cancelCheckSend();
        tv_send_code.setEnabled(true);
        tv_send_code.setText(enableTitle);
        tv_send_code.setClickable(true);
        View.OnClickListener closelister = null;
        alert(msg, closelister);

    }

    @Override
    public void onUpdateUserInfoSuccess(UserInfo userInfo) {
        // On success RESULT_OK goes back to the caller and the screen closes.
        btnState(true,false);
        ToastUtils.showToast(this, "修改成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateUserInfoFailed(int code, String message) {
        // The button is restored so the user can resubmit; the alert's listener does nothing when
        // clicked.
        btnState(true, false);
        View.OnClickListener closelister = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        };
        alert(message, closelister);
    }
}
