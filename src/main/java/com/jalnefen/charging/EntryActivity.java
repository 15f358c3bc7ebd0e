/*
 * Splash screen that decides where the app starts. If the stored agreement value is "1" it asks
 * the presenter for the home banner list; otherwise it shows the protocol dialog, whose callbacks
 * open the two documents, record agreement, or exit. A non-empty banner list shows the first image
 * and a skippable countdown. The countdown is driven by a Timer that posts CHECK_SEND ticks to the
 * base-class handler, which delivers them to handleMsg. An empty list or a failure shows the login
 * image and a delayed jump instead. Every path ends in gotoNext, which opens login or the main
 * screen and finishes this one.
 */
package com.jalnefen.charging;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.UserProtocolAndSecretDlg;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.model.entity.HomeBanner;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.HomeBannerPresenter;
import com.jalnefen.charging.presenter.view.HomeBannerView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.activity.UIMsgLogin;
import com.jalnefen.charging.view.activity.UIStaticWeb;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用启动页
 */
public class EntryActivity extends BaseActivity implements UserProtocolAndSecretDlg.OnOperationListener, HomeBannerView, View.OnClickListener {

    /**
     * Message code for one countdown tick; the timer thread sends it and handleMsg matches it.
     */
    private static final int CHECK_SEND = 257;

    private UserProtocolAndSecretDlg protocolAndSecretDlg;
    private ImageView iv_ad;
    private ImageView iv_login;
    private TextView tv_countdown;

    private HomeBannerPresenter homeBannerPresenter;
    private Timer timer;
    private TimerTask task;
    /**
     * Number currently shown on the skip label; startCheckSend resets it to 3 and handleMsg counts
     * it down past zero.
     */
    private int count = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);

        this.iv_ad = (ImageView) findViewById(R.id.iv_ad);
        this.iv_login = (ImageView) findViewById(R.id.iv_login);
        this.tv_countdown = (TextView) findViewById(R.id.tv_countdown);

        this.homeBannerPresenter = new HomeBannerPresenter(this, this);

        // Only the exact stored value "1" counts as agreement; null, empty or any other value
        // shows the protocol dialog instead of loading the banner.
        if (!TextUtils.isEmpty(Me.info().mAgree) && Me.info().mAgree.equals("1")) {
            this.homeBannerPresenter.onBannerList("", "1");
        } else {
            protocolAndSecretDlg = new UserProtocolAndSecretDlg(this);
            protocolAndSecretDlg.setListener(this);
            protocolAndSecretDlg.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stop the timer before the base class clears the handler, so no new tick can be queued
        // after that cleanup.
        cancelCheckSend();
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        if (msg.what == CHECK_SEND) {
            // With count reset to 3, the ticks at 0, 1, 2 and 3 seconds show 3, 2, 1 and 0. The
            // tick at 4 seconds finds count at -1 and leaves the screen.
            if (count >= 0) {
                tv_countdown.setText("跳过 " + count);
                count--;
            } else {
                cancelCheckSend();

                // Agreement is checked again, so this path navigates only when the user has
                // agreed.
                if (!TextUtils.isEmpty(Me.info().mAgree) && Me.info().mAgree.equals("1")) {
                    gotoNext();
                }
            }
        }
    }

    @Override
    public void onReadProtocol() {
        Intent protocol = new Intent(this, UIStaticWeb.class);
        protocol.putExtra("web_title", "用户协议");
        protocol.putExtra("web_url", "https://docs.example/yh/index.html");
        startActivity(protocol);
    }

    @Override
    public void onReadSecret() {
        Intent secret = new Intent(this, UIStaticWeb.class);
        secret.putExtra("web_title", "隐私协议");
        secret.putExtra("web_url", "https://docs.example/yszc/index.html");
        startActivity(secret);
    }

    @Override
    public void onUserAgree() {
        // Stores "1" under user_protocol_agree through Me, then loads the banner the same way an
        // already-agreed launch does in onCreate.
        Me.info().update("user_protocol_agree", "1");
        this.homeBannerPresenter.onBannerList("", "1");
    }

    @Override
    public void onUserUnAgree() {
        // Agreement is required: declining shows a toast and then ends the whole process with
        // System.exit.
        ToastUtils.showToast(this, "示例充电APP，必须同意《用户协议》和《隐私策略》方能使用！");
        System.exit(0);
    }

    @Override
    public void onBannerListSuccess(List<HomeBanner> list) {
        if (!super.isDestroy(this)) {
            // A non-empty list uses only its first banner and starts the skippable countdown; an
            // empty or null list falls back to the login image and an automatic jump after 2000
            // ms.
            if (list != null && list.size() > 0) {
                iv_login.setVisibility(View.GONE);
                Glide.with(this).load(list.get(0).getImageUrl()).into(iv_ad);

                startCheckSend();

                tv_countdown.setVisibility(View.VISIBLE);
                tv_countdown.setOnClickListener(this);
            } else {
                iv_login.setVisibility(View.VISIBLE);
                tv_countdown.setVisibility(View.GONE);
                // Posted on the application-wide handler from getHandler, which the base onDestroy
                // does not clear, so runnable checks isFinishing itself.
                getHandler().postDelayed(runnable, 2000);
            }
        }
    }

    @Override
    public void onBannerListFail(int errorCode, String msg) {
        // A failed request takes the same fallback as an empty list.
        iv_login.setVisibility(View.VISIBLE);
        tv_countdown.setVisibility(View.GONE);
        getHandler().postDelayed(runnable, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_countdown:
                // Tapping the label skips the countdown; stopping the timer first keeps a
                // remaining tick from also reaching gotoNext.
                cancelCheckSend();

                if (!TextUtils.isEmpty(Me.info().mAgree) && Me.info().mAgree.equals("1")) {
                    gotoNext();
                }
                break;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                gotoNext();
            }
        }
    };

    /**
     * An empty stored user id opens the message login screen, otherwise the main screen; finish
     * removes this splash from the back stack.
     */
    private void gotoNext() {
        Intent intent;
        if (TextUtils.isEmpty(Me.info().id)) {
            intent = new Intent(getActivity(), UIMsgLogin.class);
        } else {
            intent = new Intent(getActivity(), MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reuses timer and task when present. A TimerTask can be scheduled only once, so a second
     * start depends on cancelCheckSend having cleared task. The daemon timer fires at once and
     * then every 1000 ms. Each run only posts CHECK_SEND, so the label is changed on the main
     * thread in handleMsg.
     */
    private void startCheckSend() {
        count = 3;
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
     * Cancels and nulls both timer objects so a later startCheckSend builds fresh ones, and drops
     * any tick already queued on the handler.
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
}
