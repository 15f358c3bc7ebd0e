/*
 * Lists the user's cars in a vertical RecyclerView so one can be picked, and passes the given
 * UserCar to the adapter along with the list. The adapter sends a tapped car back through
 * onItemClick, which forwards it to an optional OnOperationListener when it is non-null, and the
 * dialog then closes.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.view.adapter.CarInfoListAdapter;

import java.util.List;

public class CarInfoChooseCarNoDlg extends Dialog implements View.OnClickListener, CarInfoListAdapter.OnItemClickListener {
	private OnOperationListener listener;

	private Context mContext;
	private List<UserCar> carNoList;
	private RecyclerView car_no_list;
	private CarInfoListAdapter adapter;
	public CarInfoChooseCarNoDlg(@NonNull Context context,List<UserCar> data,UserCar userCar) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.car_info_choose_car_no_dlg);
		this.mContext = context;
		car_no_list = (RecyclerView) findViewById(R.id.car_no_list);
		// Keeps the caller's list itself rather than a copy, so the adapter and the caller share
		// the same list.
		this.carNoList = data;
		car_no_list.setLayoutManager(new LinearLayoutManager(context));
		adapter = new CarInfoListAdapter(context, carNoList,userCar);
		adapter.setListener(this);
		car_no_list.setAdapter(adapter);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnOperationListener getListener() {
		return this.listener;
	}

	public void onClick(View v) {
		// With no cases, any view routed here just dismisses.
		switch (v.getId()) {

		}
		dismiss();
	}

	@Override
	public void onItemClick(UserCar object) {
		// A null item is not forwarded, but the dialog still dismisses.
		if (object != null) {
			if (listener != null) {
				listener.onCarNoClick(object);
			}
		}
		dismiss();
	}

	public void setListener(OnOperationListener listener) {
		this.listener = listener;
	}

	public void show() {
		super.show();
	}

	public interface OnOperationListener {
		void onCarNoClick(UserCar userCar);
	}

}
