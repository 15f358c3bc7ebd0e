/*
 * Shows an order's total, discount and amount due, and passes the order object back to a listener
 * when the user taps pay. The amounts are read and shown once, in the constructor, and the pay tap
 * always closes the dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPayDlg extends Dialog implements View.OnClickListener {
	private OnSubmitPayListener listener;
	private Context mContext;
	private JsonObject mJSONObject;
	private TextView tv_amount,tv_discount,tv_real_amount;

	public SubmitPayDlg(@NonNull Context context, JsonObject pJSONObject) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.submit_pay_dlg);
		this.mContext = context;
		mJSONObject = pJSONObject;

		tv_amount = findViewById(R.id.tv_amount);
		tv_discount = findViewById(R.id.tv_discount);
		tv_real_amount = findViewById(R.id.tv_real_amount);

		String total_money = null,really_money = null;
		try {
			// The Gson object is converted to an org.json object through its string form.
			// getString throws if a key is missing, so a missing totalAmt leaves realAmt unread as
			// well, and both amounts then show as ¥0.00.
			JSONObject mOrder = new JSONObject(pJSONObject.toString());
			total_money = mOrder.getString("totalAmt");
			really_money = mOrder.getString("realAmt");
		} catch (JSONException e) {
			LogUtils.e(e.getMessage());
		}

		// Each present amount goes through BigDecimalUtils.add with "0.00" and a scale of 2, and
		// is shown with a ¥ prefix.
		tv_amount.setText(TextUtils.isEmpty(total_money)?"¥0.00":"¥"+ BigDecimalUtils.add("0.00",total_money,2));
		tv_real_amount.setText(TextUtils.isEmpty(really_money)?"¥0.00":"¥"+BigDecimalUtils.add("0.00",really_money,2));
		// The discount is the total minus the amount due, computed with BigDecimalUtils.sub.
		// Either side falls back to "0.00" when it is empty, so a missing realAmt shows the whole
		// total as the discount.
		tv_discount.setText("¥"+BigDecimalUtils.sub(TextUtils.isEmpty(total_money)?"0.00":BigDecimalUtils.add("0.00",total_money,2),!TextUtils.isEmpty(really_money)?BigDecimalUtils.add("0.00",really_money,2):"0.00",2));
		findViewById(R.id.tv_pay).setOnClickListener(this);
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}

	public OnSubmitPayListener getListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pay) {
			// Without an order object or a listener nothing is reported, but the dialog still
			// closes.
			if (mJSONObject != null) {
				if (listener != null) {
					listener.submitPay(mJSONObject);
				}
			}
			dismiss();
		}
	}

	public void setListener(OnSubmitPayListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnSubmitPayListener{
		void submitPay(JsonObject mJSONObject);
	}
}
