/*
 * Shows a bind prompt with a close icon and a bind button, and reports which one was tapped to an
 * optional OnOperationListener. Either tap dismisses the dialog after the callback, and a tap with
 * no listener set just dismisses it.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

public class BindCarDlg extends Dialog implements View.OnClickListener {
	private OnOperationListener listener;
	public BindCarDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.bind_car_dlg);
		this.findViewById(R.id.iv_close).setOnClickListener(this);
		this.findViewById(R.id.tv_bind).setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnOperationListener getListener() {
		return this.listener;
	}

	/**
	 * The callback runs before dismiss, so the listener sees the dialog still showing.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close) {
			if (listener != null) {
				listener.onClose();
			}
		}
		if (v.getId() == R.id.tv_bind) {
			if (listener != null) {
				listener.onBind();
			}
		}
		dismiss();
	}

	public void setListener(OnOperationListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnOperationListener {
		void onClose();

		void onBind();
	}


}
