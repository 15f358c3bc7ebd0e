/*
 * Announces a new app version and reports whether the user chose to update, postpone or exit. The
 * constructor stores the force flag and download URL, loads a background image through Glide, and
 * sets button labels and cancelability from the flag. onClick reads the stored values to pick a
 * callback. Calling show with arguments re-labels the buttons and re-applies cancelability on an
 * existing dialog, but it does not change the stored flag or URL.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class VersionUpdateDlg extends Dialog implements View.OnClickListener {
	private OnOperationListener listener;
	private TextView contentView,ok,cancel;
	private String force;
	private String downloadUrl;
	private ImageView iv_update_gif_bg;

	public VersionUpdateDlg(@NonNull Context context, String pVersionNum, String pForcedUpdate, String pDownloadUrl, String pUpdateContent) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.version_update_dlg);

		force = pForcedUpdate;
		downloadUrl = pDownloadUrl;

		iv_update_gif_bg = findViewById(R.id.iv_update_gif_bg);

		// RESOURCE writes the decoded image to the disk cache, so later openings can reuse it
		// without decoding the source again.
		RequestOptions options =  new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

		RequestBuilder<Drawable> mRequest = Glide.with(context).load(R.mipmap.icon_update_gif_bg);
		mRequest.apply(options);
		mRequest.into(iv_update_gif_bg);

		contentView = (TextView) findViewById(R.id.tv_version_content);
		 ok = (TextView) findViewById(R.id.ok);
		 cancel = (TextView) findViewById(R.id.cancel);
		contentView.setText(pVersionNum);

		// A forced update ("1") cannot be dismissed by the user
		boolean flag = false;
		// Only the exact string "1" counts as forced. Null, empty or any other value, such as "0",
		// leaves the dialog cancelable by back press and by touch outside.
		if (!TextUtils.isEmpty(pForcedUpdate) && pForcedUpdate.equals("1")) {
			ok.setText("更新");
			cancel.setText("退出");
		}else {
			ok.setText("更新");
			cancel.setText("暂不升级");
			flag = true;
		}
		setCanceledOnTouchOutside(flag);
		setCancelable(flag);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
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
		// Any click other than ok is treated as the second button, since only ok and cancel are
		// given this listener.
		if (v.getId() == R.id.ok) {
			if (listener != null) {
				listener.onUpdate(downloadUrl,force);
			}
		}else  {
			if (listener != null) {
				// A forced update turns the second button into an exit request through onExit, and
				// otherwise it reports onCancel. Either way the dialog closes, even when no
				// listener is set.
				if (!TextUtils.isEmpty(force) && force.equals("1")) {
					listener.onExit();
				}else {
					listener.onCancel();
				}
			}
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

	/**
	 * Applies the same forced rule as the constructor, with different button labels. The callbacks
	 * still use the force flag and download URL given to the constructor.
	 */
	public void show(String pVersionNum, String pForcedUpdate, String pDownloadUrl, String pUpdateContent) {
		contentView.setText(pVersionNum);

		boolean flag = false;
		if (!TextUtils.isEmpty(pForcedUpdate) && pForcedUpdate.equals("1")) {
			ok.setText("强制更新");
			cancel.setText("退出");
		}else {
			ok.setText("立即更新");
			cancel.setText("取消");
			flag = true;
		}
		setCanceledOnTouchOutside(flag);
		setCancelable(flag);

		super.show();
	}

	public interface OnOperationListener{
		void onUpdate(String url,String type);
		void onCancel();
		void onExit();
	}
}
