/*
 * Lets a user reset a password with a phone number, an SMS code and a repeated new password, and
 * returns the account to the caller on success. Clicks, text changes and presenter callbacks all
 * arrive in this activity. Asking for a code starts a Timer that posts CHECK_SEND once a second.
 * handleMsg turns each tick into a countdown on the code link and re-enables the link when it
 * reaches zero. A failed send stops the countdown early. The save button is enabled only while all
 * four fields hold text; the reset request goes to ForgetPwdPresenter.
 */
package com.jalnefen.charging.view.activity;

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
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.ForgetPwdPresenter;
import com.jalnefen.charging.presenter.SendCodePresenter;
import com.jalnefen.charging.presenter.view.ForgetPwdView;
import com.jalnefen.charging.presenter.view.SendCodeView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class UIForgetPwd extends BaseActivity implements View.OnClickListener,TextWatcher,SendCodeView,ForgetPwdView{

    /**
     * The message code for countdown ticks, shared by the timer task, handleMsg and
     * cancelCheckSend.
     */
    private static final int CHECK_SEND = 0x0101;
    private TextView reg_button;
    private EditText phone_input_reg;
    private EditText code_input_reg;
    private EditText pwd_input_reg;
    private EditText repwd_input_reg;
    private TextView codeLinkView;
    private AVLoadingIndicatorView reg_loading_view;
    private ImageView iv_repwd_no_see;
    private ImageView iv_pwd_no_see;
    private ImageView iv_repwd_see;
    private ImageView iv_pwd_see;
    private ImageView iv_phone_delete;
    private String enableTitle;
    private String disableTitle;
    /**
     * The seconds left before a new code may be requested. It is reset to 60 whenever a countdown
     * starts or ends.
     */
    private int count=60;
    /**
     * Set while a send-code request is outstanding, so that repeated clicks cannot start a second
     * request. Either presenter callback clears it.
     */
    private boolean isCodeRequesting=false;
    /**
     * The timer and task exist only while a countdown runs. cancelCheckSend nulls them so that the
     * next start builds new ones, because a cancelled Timer or TimerTask cannot be scheduled
     * again.
     */
    private Timer timer;
    private TimerTask task;


    private SendCodePresenter sendCodePresenter;
    private ForgetPwdPresenter forgetPwdPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_forget_pwd);
        initUI();
    }

    private final void initUI() {
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        enableTitle = "点击获取验证码";
        // disableTitle is a format string; handleMsg fills it with the remaining seconds.
        disableTitle = getString(R.string.msg_code_link_disable);
        findViewById(R.id.root_view).setOnClickListener(this);
        phone_input_reg= (EditText) findViewById(R.id.phone_input_reg);
        iv_phone_delete= (ImageView) findViewById(R.id.iv_phone_delete);
        iv_phone_delete.setOnClickListener(this);
        // The phone is prefilled before the text watcher is added, so this setText does not run
        // afterTextChanged.
        if(!TextUtils.isEmpty(Me.info().phone)){
            phone_input_reg.setText(Me.info().phone);
        }
        phone_input_reg.addTextChangedListener(this);
        code_input_reg= (EditText) findViewById(R.id.code_input_reg);
        code_input_reg.addTextChangedListener(this);
        codeLinkView =(TextView)findViewById(R.id.msg_code_link_reg);
        codeLinkView.setOnClickListener(this);
        pwd_input_reg= (EditText) findViewById(R.id.pwd_input_reg);
        pwd_input_reg.addTextChangedListener(this);
        repwd_input_reg= (EditText) findViewById(R.id.repwd_input_reg);
        repwd_input_reg.addTextChangedListener(this);
        iv_repwd_no_see= (ImageView) findViewById(R.id.iv_repwd_no_see);
        iv_pwd_no_see= (ImageView) findViewById(R.id.iv_pwd_no_see);
        iv_repwd_no_see.setOnClickListener(this);
        iv_pwd_no_see.setOnClickListener(this);
        iv_repwd_see= (ImageView) findViewById(R.id.iv_repwd_see);
        iv_pwd_see= (ImageView) findViewById(R.id.iv_pwd_see);
        iv_repwd_see.setOnClickListener(this);
        iv_pwd_see.setOnClickListener(this);
        reg_button= (TextView) findViewById(R.id.reg_button);
        reg_button.setOnClickListener(this);
        reg_loading_view= (AVLoadingIndicatorView) findViewById(R.id.reg_loading_view);
        reg_loading_view.hide();

        // Both presenters get this activity as their context and as their callback view.
        sendCodePresenter=new SendCodePresenter(this,this);
        forgetPwdPresenter=new ForgetPwdPresenter(this,this);
    }

    private final void requestCode() {
        if (!isCodeRequesting) {
            // An empty or non-mobile number stops the request before anything is sent or disabled.
            if (TextUtils.isEmpty(phone_input_reg.getText())||!Util.isMobileNo(phone_input_reg.getText().toString().trim())) {
                alert("请输入正确的手机号",null);
                return;
            }


            sendCodePresenter.sendCode(phone_input_reg.getText().toString().trim(), "2", "2");
            // The link is disabled and the countdown starts at once, without waiting for the
            // server's reply. onSendCodeFailed undoes both if the send fails.
            codeLinkView.setEnabled(false);
            codeLinkView.setClickable(false);
            isCodeRequesting=true;
            startCheckSend();

        }
    }
    private void startCheckSend() {

        // Every countdown starts from 60. The first tick fires with no delay, so 60 is shown
        // immediately.
        count=60;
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

        // one tick per second drives the countdown in handleMsg
        timer.schedule(task, 0, 1000);
    }

    /**
     * Tears down the countdown: it cancels the timer thread and the task, and drops any CHECK_SEND
     * ticks already queued that would otherwise still update the link.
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
        if(handler!=null){
            handler.removeMessages(CHECK_SEND);
        }

    }

    @Override
    public void onBackPressed() {
        reg_button.setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // Every branch falls through to hideSoft, except a failed check under reg_button, which
        // returns before hiding the keyboard.
        if (v.getId() == R.id.iv_app_return) {
            finish();
        } else if (v.getId() == R.id.msg_code_link_reg) {
            requestCode();
        } else if(v.getId()==R.id.iv_phone_delete){
            phone_input_reg.setText("");
        }
        else if(v.getId()==R.id.iv_pwd_no_see){
            iv_pwd_see.setVisibility(View.VISIBLE);
            iv_pwd_no_see.setVisibility(View.GONE);
            pwd_input_reg.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }
        else if(v.getId()==R.id.iv_pwd_see){
            iv_pwd_see.setVisibility(View.GONE);
            iv_pwd_no_see.setVisibility(View.VISIBLE);
            pwd_input_reg.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else if(v.getId()==R.id.iv_repwd_no_see){
            iv_repwd_see.setVisibility(View.VISIBLE);
            iv_repwd_no_see.setVisibility(View.GONE);
            repwd_input_reg.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }
        else if(v.getId()==R.id.iv_repwd_see){
            iv_repwd_see.setVisibility(View.GONE);
            iv_repwd_no_see.setVisibility(View.VISIBLE);
            repwd_input_reg.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else if(v.getId()==R.id.reg_button){

            // The checks run in this order, and the first failure shows its alert and stops: phone
            // format, code present, password present, confirmation present, then the two passwords
            // must match exactly.
            if (TextUtils.isEmpty(phone_input_reg.getText())||!Util.isMobileNo(phone_input_reg.getText().toString().trim())) {
                alert("请输入正确的手机号",null);
                return;
            }
            if(TextUtils.isEmpty(code_input_reg.getText())){
                alert("请输入验证码",null);
                return;
            }


            if(TextUtils.isEmpty(pwd_input_reg.getText())){
                alert("请输入密码",null);
                return;
            }

            if(TextUtils.isEmpty(repwd_input_reg.getText())){
                alert("请输入确认密码",null);
                return;
            }

            if(!repwd_input_reg.getText().toString().equals(pwd_input_reg.getText().toString())){
                alert("两次密码不一致，请重新输入",null);
                return;
            }
            // The trimmed phone number is used as both the account and the telephone of the
            // request.
            UserInfo userInfo=new UserInfo();
            userInfo.setAccount(phone_input_reg.getText().toString().trim());
            userInfo.setTel(phone_input_reg.getText().toString().trim());
            userInfo.setPassword(pwd_input_reg.getText().toString().trim());
            userInfo.setCode(code_input_reg.getText().toString().trim());
            forgetPwdPresenter.forgetPwd(userInfo);

        }
        hideSoft();
    }
    private void hideSoft() {
        // The window token is taken from the phone field, which closes the keyboard whichever
        // field had focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phone_input_reg.getApplicationWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The phone, code and two password fields register this watcher.
        if(phone_input_reg.getText().toString().trim().length()>0&&code_input_reg.getText().toString().trim().length()>0&&pwd_input_reg.getText().toString().trim().length()>0&&repwd_input_reg.getText().toString().trim().length()>0){
            reg_button.setEnabled(true);
        }else{
            reg_button.setEnabled(false);
        }
        // The delete icon follows the phone field alone. It shows only while that field has
        // non-blank text.
        if(phone_input_reg.getText().toString().trim().length()>0){
            iv_phone_delete.setVisibility(View.VISIBLE);
        }else{
            iv_phone_delete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onForgetPwdSuccess() {
        // Both reset callbacks restore the button's label and enabled state and hide the loading
        // indicator before reporting the outcome.
        reg_button.setText("保存");
        reg_button.setEnabled(true);
        reg_loading_view.hide();
        ToastUtils.showToast(this,"密码修改成功");
        Intent intent=new Intent();
        // The caller receives the trimmed phone under "account" with RESULT_OK.
        intent.putExtra("account",phone_input_reg.getText().toString().trim());
        setResult(RESULT_OK,intent);
        finish();

    }

    @Override
    public void onForgetPwdFailed(int type, String msg) {
        reg_button.setText("保存");
        reg_button.setEnabled(true);
        reg_loading_view.hide();
        alert(msg,null);
    }

    @Override
    public void onSendCodeSuccess() {
        // Only the in-flight flag is cleared. The link stays disabled until the countdown that
        // requestCode started runs out.
        isCodeRequesting=false;
    }

    @Override
    public void onSendCodeFailed(int type, String msg) {

        isCodeRequesting=false;
        // A failed send ends the countdown and gives the link back at once, so the user can retry
        // without waiting.
        cancelCheckSend();

        codeLinkView.setEnabled(true);
        codeLinkView.setText(enableTitle);
        codeLinkView.setClickable(true);
        alert(msg,null);

    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {

            case CHECK_SEND:

                // Worked example: with count at 60, the ticks show 60, 59, … 1, and the tick that
                // shows 1 leaves count at 0. The next tick, about 60 seconds after the start,
                // restores the link and stops the timer.
                if (count > 0) {
                    codeLinkView.setText(String.format(disableTitle, count));
                    count--;

                } else {
                    codeLinkView.setText(enableTitle);
                    if (!codeLinkView.isEnabled()) {
                        codeLinkView.setEnabled(true);
                    }
                    codeLinkView.setClickable(true);
                    count=60;
                   cancelCheckSend();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so its thread does not keep posting ticks to a destroyed
        // activity.
        cancelCheckSend();
        super.onDestroy();
    }
}
