/*
 * Shows one coupon offer, with its name, its threshold and its value, and a button to receive it.
 * The constructor fills the text views only when the CouponReceive is non-null. The receive button
 * hands that same object to an optional OnReceiveListener, and both the receive button and the
 * close icon dismiss the dialog.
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
import com.jalnefen.charging.utils.BigDecimalUtils;

public class CouponReceiveDlg extends Dialog implements View.OnClickListener {
	private OnReceiveListener listener;

	private TextView tv_park_name;
	private TextView tv_coupon_full;
	private TextView tv_coupon_price;
	private TextView tv_coupon_code;
	private Context mContext;
	private CouponReceive mCouponReceive;
	public CouponReceiveDlg(@NonNull Context context, CouponReceive couponReceive) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.coupon_receive_dlg);
		this.mContext = context;
		this.mCouponReceive = couponReceive;
		tv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);

		tv_park_name = (TextView) findViewById(R.id.tv_park_name);

		tv_coupon_full = (TextView) findViewById(R.id.tv_coupon_full);

		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		if (mCouponReceive != null) {
			// A null or empty name shows as empty text. The threshold goes between fixed text as
			// it stands, so a getFull() of "20" shows as "满20立减".
			tv_coupon_code.setText(TextUtils.isEmpty(mCouponReceive.getName())? "" : mCouponReceive.getName());
			tv_coupon_full.setText("满" + mCouponReceive.getFull() + "立减");
			// An empty value shows "0". Otherwise the value goes through BigDecimalUtils.add with
			// "0.00" at scale 2. couponReceive and mCouponReceive are the same object here.
			tv_coupon_price.setText(TextUtils.isEmpty(mCouponReceive.getValue()) ? "0" : BigDecimalUtils.add(couponReceive.getValue(), "0.00", 2));
		}
		this.findViewById(R.id.iv_close).setOnClickListener(this);
		this.findViewById(R.id.tv_receive).setOnClickListener(this);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnReceiveListener getListener() {
		return this.listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_receive:
				// Without a coupon or a listener there is nothing to report, so only the dismissal
				// below runs.
				if (listener != null && mCouponReceive != null) {
					listener.onReceiveClick(mCouponReceive);
				}
				break;

		}
		dismiss();
	}

	public void setListener(OnReceiveListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnReceiveListener {
		void onReceiveClick(CouponReceive couponReceive);
	}

}
