/*
 * Announces coupons that were granted. It lists them in a vertical RecyclerView, puts their count
 * in the title, and offers a close icon and a button to look them over. Looking over passes the
 * dialog's list to an optional OnLookOverListener, and both buttons then dismiss the dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.CouponGrant;
import com.jalnefen.charging.view.adapter.CouponGrantListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponGrantDlg extends Dialog implements View.OnClickListener {
	private OnLookOverListener listener;

	private TextView tv_title;
	private Context mContext;
	/**
	 * The dialog's own list, filled from data in the constructor. A null data argument leaves it
	 * empty instead of failing.
	 */
	private List<CouponGrant> couponGrants=new ArrayList<>();
	private RecyclerView list_view;
	private CouponGrantListAdapter adapter;
	public CouponGrantDlg(@NonNull Context context,List<CouponGrant> data) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.coupon_grant_dlg);
		this.mContext = context;
		if (data != null) {
			couponGrants.addAll(data);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title is rewritten only when there is at least one coupon, so three grants give
		// "恭喜获得3张优惠券". With none, the title text is left as it was.
		if (couponGrants != null && couponGrants.size() > 0) {
			tv_title.setText("恭喜获得" + couponGrants.size() + "张优惠券");
		}
		list_view = (RecyclerView) findViewById(R.id.list_view);
		list_view.setLayoutManager(new LinearLayoutManager(context));
		adapter = new CouponGrantListAdapter(context, couponGrants);
		list_view.setAdapter(adapter);
		this.findViewById(R.id.iv_close).setOnClickListener(this);
		this.findViewById(R.id.tv_look_over).setOnClickListener(this);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnLookOverListener getListener() {
		return this.listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_look_over:
				if (listener != null) {
					// The listener gets the dialog's copy, not the list that was passed to the
					// constructor.
					listener.onLookOverClick(couponGrants);
				}
				break;

		}
		dismiss();
	}

	public void setListener(OnLookOverListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnLookOverListener {
		void onLookOverClick(List<CouponGrant> objects);
	}

}
