/*
 * Shows a lottery prompt that counts down from ten as soon as it is constructed. It closes itself
 * when the count runs out or when either registered view is clicked. A daemon Timer runs a
 * TimerTask every second, and the task only posts CHECK_SEND to a Handler, so the count and label
 * change on the thread that built the dialog. Only the draw-now label reaches the listener; the
 * close icon just dismisses.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽奖倒计时弹框
 */
public class DrawLotteryDlg extends Dialog implements View.OnClickListener {

    private TextView tvDrawNow;

    private OnDrawLotteryListener listener;

    private Context mContext;

    private int count = 10;

    private static final int CHECK_SEND = 0X101;

    private Timer timer;

    private TimerTask task;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, which
     * must therefore have one, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHECK_SEND) {
                // Trace: the first tick at 0 ms turns 10 into 9, the tick at 9 s shows 0, and the
                // tick at 10 s finds 0 and closes the dialog.
                if (count > 0) {
                    count--;
                    if (tvDrawNow != null) {
                        String drawNow = mContext.getString(R.string.string_draw_now);
                        tvDrawNow.setText(String.format(drawNow, String.valueOf(count)));
                    }
                } else {
                    cancelCheckSend();
                    dismiss();
                }
            }
        }
    };


    public DrawLotteryDlg(@NonNull Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.draw_lottery_dlg);
        mContext = context;
        tvDrawNow = (TextView) findViewById(R.id.tv_draw_now);
        tvDrawNow.setOnClickListener(this);
        findViewById(R.id.iv_draw_close).setOnClickListener(this);
        startCheckSend();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_draw_now:
                //立即抽奖
                if (listener != null) {
                    listener.onDrawNow();
                }
                break;
        }
        // Stopping the timer before dismissing keeps queued ticks from changing the label or
        // dismissing again after the user has acted.
        cancelCheckSend();
        dismiss();
    }




    /**
     * 取消倒计时
     */
    private void cancelCheckSend() {
        if (timer != null) {
            // Both fields are nulled because a cancelled Timer or TimerTask cannot be scheduled
            // again, so startCheckSend must build new ones.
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

    /**
     * 开始倒计时
     */
    private void startCheckSend() {
        count = 10;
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

    public OnDrawLotteryListener getListener() {
        return listener;
    }

    public void setListener(OnDrawLotteryListener listener) {
        this.listener = listener;
    }

    public interface OnDrawLotteryListener {
        void onDrawNow();
    }
}
