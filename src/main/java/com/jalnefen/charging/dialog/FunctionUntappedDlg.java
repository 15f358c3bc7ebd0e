/*
 * Inflates a fixed layout in the interactiveDialog style, and the dialog listens to its own
 * tv_submit, so a tap there simply dismisses it.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

/**
 * 功能暂未开放的提示，唯一的按钮关闭对话框
 */
public class FunctionUntappedDlg extends Dialog implements View.OnClickListener {

	public FunctionUntappedDlg(@NonNull Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.dialog_function_untapped);
		this.findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	public void onClick(View v) {
		dismiss();
	}
}
