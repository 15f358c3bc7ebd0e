/*
 * Shows an alert with an image, a message and one button, binding these views in the overridden
 * setContentView; the setters skip silently until a layout is set. Setting a click listener makes
 * the alert blocking: background and outside touches no longer close it, and only the button does,
 * after calling the listener.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;

public class ImgAlert extends Dialog implements View.OnClickListener {

	private ImageView alert_img;

	private TextView msgTv;

	private Button ok;

	public ImgAlert(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.img_alert);

	}

	private View.OnClickListener listener;

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);

			alert_img = (ImageView) findViewById(R.id.alert_img);
			msgTv = (TextView) findViewById(R.id.alert_msg);
			ok = (Button) findViewById(R.id.alert_ok);
			ok.setOnClickListener(this);
		}
	}

	public void setImg(int resId) {
		if (alert_img != null) {
			alert_img.setImageResource(resId);
		}
	}

	public void setMsg(String str) {
		if (msgTv != null) {
			msgTv.setText(str);
		}
	}

	public void setOk(String str) {
		if (ok != null) {
			ok.setText(str);
		}
	}

	public void setOnClickListener(View.OnClickListener l) {
		listener = l;

		setCanceledOnTouchOutside(l == null);
	}

	@Override
	public void onClick(View v) {
		// With no listener, a background tap falls through to the button case and then dismisses;
		// with one, it returns early and the dialog stays open.
		switch (v.getId()) {
		case R.id.root_view:
			if (listener != null)
				return;
		case R.id.alert_ok:
			if (listener != null)
				listener.onClick(v);
			break;
		}
		dismiss();
	}
}
