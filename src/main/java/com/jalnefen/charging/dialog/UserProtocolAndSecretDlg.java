/*
 * Asks the user to accept the user agreement and the privacy terms, forwarding each tap to a
 * listener. Tapping either document link reports a read request and keeps the dialog open. Agree
 * and disagree report the choice and then close it.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

public class UserProtocolAndSecretDlg extends Dialog implements View.OnClickListener {
	private OnOperationListener listener;

	public UserProtocolAndSecretDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.user_protocol_and_secret_dlg);

		findViewById(R.id.tip_msg_tip_protocol).setOnClickListener(this);
		findViewById(R.id.tip_msg_tip_secret).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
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
		// The link cases return so they skip the shared dismiss below, while ok and cancel break
		// out to reach it. A missing listener only skips the callback and never changes whether
		// the dialog closes.
		switch (v.getId()) {
			case R.id.tip_msg_tip_protocol:
				if (listener != null) {
					listener.onReadProtocol();
				}
				return;
			case R.id.tip_msg_tip_secret:
				if (listener != null) {
					listener.onReadSecret();
				}
				return;
			case R.id.ok:
				if (listener != null) {
					listener.onUserAgree();
				}
				break;
			case R.id.cancel:
				if (listener != null) {
					listener.onUserUnAgree();
				}
				break;
			default:
				return;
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
		void onReadProtocol();
		void onReadSecret();
		void onUserAgree();
		void onUserUnAgree();
	}
}
