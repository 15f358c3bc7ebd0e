/*
 * Shows a success dialog that closes itself after a short countdown, or when its single button is
 * tapped. The constructor starts a daemon Timer whose task fires at once and then every second,
 * posting a message to a Handler on the thread that built the dialog. The Handler lowers count and
 * rewrites the button text each tick, and once count is already zero it stops the timer and
 * dismisses. A tap reports onKnow to the listener, if one is set, and then takes the same
 * stop-and-dismiss path.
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

public class PlusMemberSuccessDlg extends Dialog implements View.OnClickListener {
	private OnPlusMemberKnowListener listener;
	private TextView tvKnow;
	private Context mContext;
	private static final int CHECK_SEND = 0X101;
	private Timer timer;
	private TimerTask task;

	// Counts down once per tick and closes the dialog when the count runs out
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHECK_SEND) {
				// With count starting at 3, ticks at about 0, 1 and 2 seconds show 2, 1 and 0, and
				// the tick near 3 seconds takes the else branch and closes the dialog.
				if (count > 0) {
					count--;
					if (tvKnow != null) {
						String str = mContext.getString(R.string.string_plus_member_success_know);
						tvKnow.setText(String.format(str,String.valueOf(count)));
					}
				}else {
					cancelCheckSend();
					dismiss();
				}
			}
		}
	};


	private int count = 3;
	public PlusMemberSuccessDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.plus_member_success_dlg);
		this.mContext = context;
		tvKnow = findViewById(R.id.tv_know);
		tvKnow.setOnClickListener(this);

		startCheckSend();
	}

	/**
	 * Cancels the timer first so no new ticks are queued, then drops any tick already waiting in
	 * the Handler queue so none runs after dismissal.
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

		// Scheduling happens at construction, not in show, so the countdown is already running
		// before the dialog is displayed.
		timer.schedule(task, 0,1000);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnPlusMemberKnowListener getListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_know) {
			if (listener != null) {
				listener.onKnow();
			}
		}


		cancelCheckSend();
		dismiss();
	}

	public void setListener(OnPlusMemberKnowListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnPlusMemberKnowListener{
		void onKnow();
	}
}
