/*
 * Shows two usage tips for a coupon, built from format strings in the resources, and closes when
 * the submit button is tapped.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.CouponReceive;

public class CouponUseTipDlg extends Dialog implements View.OnClickListener {

	private TextView tv_use_tip;
	private TextView tv_use_tip_2;
	public CouponUseTipDlg(@NonNull Context context,CouponReceive couponReceive) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.coupon_use_tip_dlg);
		tv_use_tip = (TextView) findViewById(R.id.tv_use_tip);
		tv_use_tip_2 = (TextView) findViewById(R.id.tv_use_tip_2);
		if (couponReceive != null) {
			// An empty or null getLimitedNum() is formatted in as an empty string. When
			// couponReceive is null, neither text view is changed.
			tv_use_tip_2.setText(!TextUtils.isEmpty(couponReceive.getLimitedNum()) ? String.format(context.getResources().getString(R.string.coupon_use_tip_2), couponReceive.getLimitedNum()) : String.format(context.getResources().getString(R.string.coupon_use_tip_2), ""));
			// The first tip gets the fixed word "不可", whatever the coupon holds.
			tv_use_tip.setText(String.format(context.getResources().getString(R.string.coupon_use_tip), "不可"));
		}
		this.findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}


	/**
	 * Only tv_submit is registered, and tapping it just closes the dialog.
	 */
	public void onClick(View v) {
		dismiss();
	}




	public void show() {
		super.show();
	}


}
