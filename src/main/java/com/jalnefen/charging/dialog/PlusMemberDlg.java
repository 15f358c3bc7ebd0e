/*
 * Shows a membership offer that closes itself after a 20-second countdown. The constructor starts
 * a daemon Timer whose task posts CHECK_SEND to the Handler once a second. The Handler lowers
 * count, writes it into tv_receive_now through the string_receive_now format, and at zero stops
 * the timer and dismisses. Any click also stops the timer and dismisses; a click on tv_receive_now
 * first calls onReceiveNow.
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

public class PlusMemberDlg extends Dialog implements View.OnClickListener {
    private static final int CHECK_SEND = 0x101;
    private TextView tvReceiveNow ;
    private Timer timer ;
    private TimerTask task;
    private int count = 20;
    private Context mContext;
    private OnPlusMemberListener listener;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the dialog.
     * Building the dialog on the main thread keeps the text updates and dismiss on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_SEND:
                    // The first tick fires at once and shows 19, and the 20th shows 0. The 21st,
                    // about 20 seconds after start, reaches the else branch.
                    if (count > 0) {
                        count--;
                        if (tvReceiveNow != null) {
                            String text = mContext.getString(R.string.string_receive_now);
                            tvReceiveNow.setText(String.format(text,String.valueOf(count)));
                        }
                    } else {
                        //取消定时刷新
                        cancelCheckSend();
                        PlusMemberDlg.this.dismiss();
                    }

                    break;
            }
        }
    };

    public PlusMemberDlg(@NonNull Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.plus_member_dlg);
        mContext = context ;
        tvReceiveNow = findViewById(R.id.tv_receive_now);
        tvReceiveNow.setOnClickListener(this);
        findViewById(R.id.iv_draw_close).setOnClickListener(this);
        startCheckSend();
    }


    /**
     * Removing queued CHECK_SEND messages keeps a tick posted just before cancel from changing the
     * text or dismissing again.
     */
    private void cancelCheckSend() {
        if (timer != null) {
            // The fields are set to null because a cancelled Timer or TimerTask cannot be
            // scheduled again; startCheckSend creates fresh ones when they are null.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null)
            handler.removeMessages(CHECK_SEND);

    }

    private void startCheckSend() {
        count = 20;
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
        // Runs at once, then every 1000 ms on the timer's background thread, which only posts
        // messages and never touches views.
        timer.schedule(task, 0, 1000);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public OnPlusMemberListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog. onReceiveNow is called only for the tv_receive_now id.
        if (v.getId() == R.id.tv_receive_now) {
            if (listener != null) {
                listener.onReceiveNow();
            }
        }
        cancelCheckSend();
        dismiss();
    }

    public void setListener(OnPlusMemberListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnPlusMemberListener {
        void onReceiveNow();
    }
}
