/*
 * Lets the user pick one of two search types and hands the choice to a listener as a string code.
 * Either option reports its code and then closes the dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

public class SearchTypeDlg extends Dialog implements View.OnClickListener {
	private OnSearchTypeChooseListener listener;
	private Context mContext;

	public SearchTypeDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.search_type_dlg);
		this.mContext = context;

		findViewById(R.id.tv_charging_type).setOnClickListener(this);
		findViewById(R.id.tv_park_type).setOnClickListener(this);
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnSearchTypeChooseListener getListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		// The charging option maps to "0" and the park option to "1". With no listener the dialog
		// still closes, but nothing is reported.
		if (v.getId() == R.id.tv_charging_type) {
			if (listener != null) {
				listener.OnSearchTypeChoose("0");
			}
		}else if (v.getId() == R.id.tv_park_type) {
			if (listener != null) {
				listener.OnSearchTypeChoose("1");
			}
		}


		dismiss();
	}

	public void setListener(OnSearchTypeChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnSearchTypeChooseListener{
		void OnSearchTypeChoose(String pType);
	}
}
