/*
 * Collects a nickname from a text input and passes it, trimmed, to a listener when the user
 * submits. Cancel closes the dialog without reporting anything.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jalnefen.charging.R;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.custom.CommonEditInput;

public class SetNickDlg extends Dialog implements View.OnClickListener {
	private OnOperationListener listener;
	private Context mContext;
	private CommonEditInput et_nick;

	public SetNickDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.set_nick_dlg);
		this.mContext = context;

		et_nick = findViewById(R.id.et_nick);

		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnOperationListener getListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		// Cancel skips straight to dismiss. Submit with no listener returns and leaves the dialog
		// open, and so does a click from any other view.
		if (v.getId() != R.id.tv_cancel) {
			if (v.getId() != R.id.tv_submit || listener == null) {
				return;
			}
			// Input that is empty after trimming, such as three spaces, shows a toast and keeps
			// the dialog open. Otherwise "  Amy " is reported as "Amy" and the dialog closes.
			if (TextUtils.isEmpty(et_nick.getText().toString().trim())) {
				ToastUtils.showToast(mContext,"昵称不能为空");
				return;
			}
			listener.onSubmit(et_nick.getText().toString().trim());
		}

		dismiss();
	}

	public void setListener(OnOperationListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnOperationListener {
		void onSubmit(String pNickName);
	}
}
