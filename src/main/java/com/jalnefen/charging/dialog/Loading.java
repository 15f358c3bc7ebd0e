/*
 * Shows a loading dialog with a title and a visible countdown from four, which starts as soon as
 * the constructor sets the layout. A daemon Timer posts CHECK_SEND every second to a Handler,
 * which lowers the count and updates the number on the constructing thread. Once the count is used
 * up, the Handler calls OnCountDownListener, stops the timer and closes the dialog. The title
 * setter does nothing until the layout is in place.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jalnefen.charging.R;

import java.util.Timer;
import java.util.TimerTask;

public class Loading extends Dialog {

    private Context context;


    private TextView loading_title;

    private TextView tv_count;

    private int count = 4;

    private static final int CHECK_SEND = 0X101;

    private Timer timer;

    private TimerTask task;

    private OnCountDownListener listener;

    /**
     * The Handler is created during field initialisation, before the constructor body calls
     * setContentView, so it exists when startCheckSend schedules the first tick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHECK_SEND){
                // Trace: ticks at 0, 1, 2 and 3 s show 3, 2, 1 and 0, and the tick at 4 s fires
                // the listener and closes the dialog.
                if (count > 0){
                    count --;
                    if (null != tv_count){
                        tv_count.setText(String.valueOf(count));
                    }
                }else {
                    // On reaching zero, the listener (if set) is called first, then the timer stops
                    // and the dialog closes.
                    if (listener!=null){
                        listener.onCountDown();
                    }
                    cancelCheckSend();
                    dismiss();
                }
            }
        }
    };


    public Loading(Context context) {
        super(context,R.style.interactiveDialog);
        this.context = context;
        setContentView(R.layout.loading);
    }


    /**
     * 取消倒计时
     */
    private void cancelCheckSend() {
        if (null != timer){
            timer.cancel();
            timer = null;
        }
        if (null != task){
            task.cancel();
            task = null;
        }
        if (null != handler){
            handler.removeMessages(CHECK_SEND);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCheckSend() {
        count = 4;
        if (null == timer) {
            timer = new Timer(true);
        }
        if (null == task) {
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(CHECK_SEND);
                }
            };
        }
        timer.schedule(task, 0, 1000);
    }

    public OnCountDownListener getListener() {
        return listener;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            loading_title = (TextView)findViewById(R.id.loading_title);
            tv_count = (TextView)findViewById(R.id.tv_count);
            startCheckSend();
        }
    }

    public void setTitle(String str){
        if (loading_title!=null){
            loading_title.setText(str);
        }
    }

    /**
     * The listener must be set before the count runs out, about four seconds after construction,
     * or the callback is missed.
     */
    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownListener{
        void onCountDown();
    }

}
