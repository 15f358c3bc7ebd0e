/*
 * Lets the user pick one of their car plates for a purchase of a given type, or sends them off to
 * bind a car when they have none. The constructor shows either the list or an empty panel and
 * labels the submit button to match. Tapping a list item only records it in mUserCar. The submit
 * button then checks that choice against type and calls either onCarNoClick or onBindClick on
 * OnOperationListener.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.CarNoListAdapter;

import java.util.List;

public class ChooseCarNoDlg extends Dialog implements View.OnClickListener, CarNoListAdapter.OnItemClickListener {
	private OnOperationListener listener;

	private List<UserCar> carNoList;
	private Context mContext;
	private RecyclerView car_no_list;
	/**
	 * Compared as a string in onClick, where only "1" and "2" lead to a callback.
	 */
	private String type;
	private CarNoListAdapter adapter;
	private LinearLayout ll_empty_car_num;
	private TextView tv_submit;
	/**
	 * The last car tapped in the list, null until the user picks one. A later tap that delivers a
	 * null item does not clear it.
	 */
	private UserCar mUserCar;
	public ChooseCarNoDlg(@NonNull Context context,List<UserCar> data,String type) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.choose_car_no_dlg);
		this.mContext = context;
		car_no_list = (RecyclerView) findViewById(R.id.car_no_list);
		ll_empty_car_num = (LinearLayout) findViewById(R.id.ll_empty_car_num);
		this.carNoList = data;
		car_no_list.setLayoutManager(new LinearLayoutManager(context));
		adapter = new CarNoListAdapter(context, carNoList);
		adapter.setListener(this);
		car_no_list.setAdapter(adapter);
		this.findViewById(R.id.tv_cancel).setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		this.type = type;
		// A null list counts as empty, so submit then takes the onBindClick branch.
		if (carNoList != null && carNoList.size() > 0) {
			car_no_list.setVisibility(View.VISIBLE);
			ll_empty_car_num.setVisibility(View.GONE);
			tv_submit.setText(mContext.getResources().getString(R.string.submit));
		} else {
			car_no_list.setVisibility(View.GONE);
			ll_empty_car_num.setVisibility(View.VISIBLE);
			tv_submit.setText("去绑定");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnOperationListener getListener() {
		return this.listener;
	}

	/**
	 * Every click closes the dialog, except a submit that was refused with a toast.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit:
				if (listener != null) {
					if (carNoList != null && carNoList.size() > 0 ) {
						if (mUserCar != null) {
							// type is dereferenced here, so it must not be null once a car is
							// chosen. With "2", a car whose getCarNormalType is "1" gets a toast
							// and the dialog stays open. Any type other than "1" or "2" calls
							// nothing, and the dialog closes.
							if (type.equals("2")) {
								if (!TextUtils.isEmpty(mUserCar.getCarNormalType()) && mUserCar.getCarNormalType().equals("1")) {//只有普通车牌才能购买月卡
									ToastUtils.showToast(mContext, "临牌车不能购买月卡");
									return;
								} else {
									listener.onCarNoClick(mUserCar, type);
								}
							} else if (type.equals("1")) {
								listener.onCarNoClick(mUserCar, type);
							}
						}else{
							ToastUtils.showToast(mContext, "请先选择车牌");
							return;
						}
					} else {
						listener.onBindClick();
					}
				}
				break;
		}
		dismiss();
	}

	@Override
	public void onItemClick(UserCar object) {
		if (object != null) {
			mUserCar = object;
		}
	}

	public void setListener(OnOperationListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnOperationListener {
		void onCarNoClick(UserCar userCar,String type);

		void onBindClick();
	}

}
