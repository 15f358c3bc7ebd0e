/*
 * Shows an amount to pay and lets the user pick one of two payment rows, ali or wx. The PayWay
 * passed in decides which rows are shown and which one starts selected. Clicks on a row or on its
 * radio button update type and keep the two buttons exclusive by hand. Only the pay button ends
 * the dialog, after passing type and the original money string to onPayType.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.PayWay;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;

public class ChooseNativePayTypeDlg extends Dialog implements View.OnClickListener {
	private OnPayOperationListener listener;

	private Context mContext;
	private TextView tv_pay, tv_pay_amount;
	private RelativeLayout rl_ali, rl_wx;
	private RadioButton rb_ali, rb_wx;
	/**
	 * The selected payment: -1 for none, 1 for ali, 2 for wx.
	 */
	private int type = -1;
	private String money = "";
	public ChooseNativePayTypeDlg(@NonNull Context context,String money,PayWay payWay) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.choose_native_pay_type_dlg);
		this.mContext = context;
		this.money = money;
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		// Shows the result of BigDecimalUtils.add with "0.00" at scale 2, followed by "元".
		tv_pay_amount.setText(BigDecimalUtils.add(money, "0.00", 2)+"元");
		rl_ali = (RelativeLayout) findViewById(R.id.rl_ali);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_ali.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rb_ali = (RadioButton) findViewById(R.id.rb_ali);
		rb_wx = (RadioButton) findViewById(R.id.rb_wx);
		rb_ali.setOnClickListener(this);
		rb_wx.setOnClickListener(this);
		this.findViewById(R.id.tv_pay).setOnClickListener(this);
		// A row is shown only when its PayWay flag equals "1". When both flags are "1", wx wins
		// the pre-selection: rb_wx is checked and type becomes 2. A null PayWay changes nothing
		// here, so type stays -1.
		if (payWay != null) {
			if (!TextUtils.isEmpty(payWay.getAli()) && payWay.getAli().equals("1")) {
				rl_ali.setVisibility(View.VISIBLE);
			} else {
				rl_ali.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(payWay.getWx()) && payWay.getWx().equals("1")) {
				rl_wx.setVisibility(View.VISIBLE);
			} else {
				rl_wx.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(payWay.getWx()) && payWay.getWx().equals("1")) {
				rb_wx.setChecked(true);
				type = 2;
			} else if (!TextUtils.isEmpty(payWay.getAli()) && payWay.getAli().equals("1")) {
				rb_ali.setChecked(true);
				type = 1;
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnPayOperationListener getListener() {
		return this.listener;
	}

	public void onClick(View v) {
		// Clicks on a row or a radio button change only the selection and leave the dialog open.
		switch (v.getId()) {
			case R.id.rb_ali:
			case R.id.rl_ali:
				type = 1;
				if (rb_wx.isChecked()) {
					rb_wx.setChecked(false);
				}
				rb_ali.setChecked(true);
				break;
			case R.id.rb_wx:
			case R.id.rl_wx:
				type = 2;
				if (rb_ali.isChecked()) {
					rb_ali.setChecked(false);
				}
				rb_wx.setChecked(true);
				break;
			case R.id.tv_pay:
				// With neither button checked, a toast asks for a choice and the dialog stays
				// open.
				if(!rb_ali.isChecked() && !rb_wx.isChecked()){
					ToastUtils.showToast(mContext,"请选择支付方式");
					return;
				}
				if (listener != null && type != -1) {
					listener.onPayType(type,money);
				}
				dismiss();
				break;

		}
	}

	public void setListener(OnPayOperationListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnPayOperationListener {
		void onPayType(int type,String money);
	}



}
