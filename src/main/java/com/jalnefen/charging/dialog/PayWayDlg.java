/*
 * Shows the amount to pay and a list of payment methods, then reports the method the user picked.
 * The constructor copies the given entities into its own list, gives that list to
 * PayWayListAdapter and preselects the first entity whose isChoose is true. The adapter reports
 * taps through onPayWaySwitch, which replaces mPayWayEntity. Tapping tv_pay passes mPayWayEntity
 * to the OnPayWaySelectedListener and closes the dialog, so setListener has to be called before
 * the user taps.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.PayWayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayWayDlg extends Dialog implements View.OnClickListener, PayWayListAdapter.OnPayWaySwitchListener {
    private RecyclerView list_pay_way;
    private TextView tv_pay_amount ;
    private Context mContext;
    private OnPayWaySelectedListener listener;
    private PayWayListAdapter payWayListAdapter;
    /**
     * addAll copies the caller's element references into this list, so later adds or removes on
     * the caller's list do not change what the adapter shows; the entities themselves are shared.
     */
    private List<PayWayEntity> payWayEntityList = new ArrayList<PayWayEntity>();
    private PayWayEntity mPayWayEntity = null;
    public PayWayDlg(@NonNull Context context, String money,List<PayWayEntity> payWayEntities) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.pay_way_dlg);
        mContext = context ;
        payWayEntityList.addAll(payWayEntities);
        tv_pay_amount = findViewById(R.id.tv_pay_amount);
        // TextUtils.isEmpty is true for both null and "", so a missing amount shows ¥0.00 without
        // going through BigDecimalUtils.
        tv_pay_amount.setText(TextUtils.isEmpty(money)?"¥0.00":"¥"+ BigDecimalUtils.add(money,"0.00",2));
        list_pay_way = findViewById(R.id.list_pay_way);
        list_pay_way.setLayoutManager(new LinearLayoutManager(mContext));
        payWayListAdapter = new PayWayListAdapter(mContext,payWayEntityList,"flase");
        payWayListAdapter.setListener(this);
        list_pay_way.setAdapter(payWayListAdapter);
        // Only the first entity marked as chosen becomes the selection. If none is marked,
        // mPayWayEntity stays null and tv_pay only shows a toast until the user picks one.
        for (PayWayEntity payWayEntity : payWayEntityList){
            if (payWayEntity.isChoose()){
                mPayWayEntity = payWayEntity;
                break;
            }
        }
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public OnPayWaySelectedListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay) {
            if (mPayWayEntity == null){
                ToastUtils.showToast(mContext,"请选择支付方式");
                return;
            }
            if (listener != null) {
                listener.onPayWaySelected(mPayWayEntity);
            }
            dismiss();
        }
    }

    @Override
    public void onPayWaySwitch(PayWayEntity payWayEntity) {
        // A null entity from the adapter is ignored, so the previous selection is kept.
        if (payWayEntity != null){
            mPayWayEntity = payWayEntity;
        }
    }

    public void setListener(OnPayWaySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnPayWaySelectedListener {
        void onPayWaySelected(PayWayEntity payWayEntity);
    }
}
