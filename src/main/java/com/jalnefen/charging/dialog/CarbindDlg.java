/*
 * Asks whether to go and bind a car, with an ok button and a cancel button.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

public class CarbindDlg extends Dialog implements View.OnClickListener {
	private OnBindListener listener;
	public CarbindDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.car_bind_dlg);
		this.findViewById(R.id.ok).setOnClickListener(this);
		this.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnBindListener getListener() {
		return this.listener;
	}

	public void onClick(View v) {
		// Only ok calls onGotoCarBind, and only when a listener is set. Cancel falls through, and
		// both buttons then dismiss, after the callback.
		switch (v.getId()) {

			case R.id.ok:
				if (listener != null) {
					listener.onGotoCarBind();
				}
				break;
		}
		dismiss();
	}

	public void setListener(OnBindListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnBindListener {
		void onGotoCarBind();
	}

}
