/*
 * Lists Dictionary entries in a vertical RecyclerView and hands the one the user taps to an
 * optional OnOperationListener, then closes. The adapter reports taps back through onItemClick,
 * which forwards non-null items and dismisses either way.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Dictionary;
import com.jalnefen.charging.view.adapter.DictionaryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarColorChooseDlg extends Dialog implements View.OnClickListener, DictionaryListAdapter.OnItemClickListener {
	private OnOperationListener listener;

	private Context mContext;
	/**
	 * The dialog's own list, filled by addAll in the constructor. The data argument must therefore
	 * not be null, and later changes to the caller's list do not reach the adapter.
	 */
	private List<Dictionary> carColorList = new ArrayList<>();
	private RecyclerView car_color_list;
	private DictionaryListAdapter adapter;
	public CarColorChooseDlg(@NonNull Context context,List<Dictionary> data) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.car_color_choose);
		this.mContext = context;
		car_color_list = (RecyclerView) findViewById(R.id.car_color_list);
		carColorList.addAll(data);
		car_color_list.setLayoutManager(new LinearLayoutManager(context));
		adapter = new DictionaryListAdapter(context, carColorList);
		adapter.setListener(this);
		car_color_list.setAdapter(adapter);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnOperationListener getListener() {
		return this.listener;
	}

	public void onClick(View v) {
		// No case is listed, so any view routed here only dismisses the dialog.
		switch (v.getId()) {

		}
		dismiss();
	}

	@Override
	public void onItemClick(Dictionary object) {
		if (object != null) {
			if (listener != null) {
				listener.onDictionaryClick(object);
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
		void onDictionaryClick(Dictionary userCar);
	}

}
