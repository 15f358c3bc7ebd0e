/*
 * Asks the user to pick a payment channel for a card purchase, showing the record's charge and a
 * list of pay ways drawn by PayWayListAdapter. The selection starts as the first entity flagged as
 * chosen and is replaced each time the adapter reports a switch. Pressing pay with a selection
 * hands the record, the selected pay channel and the caller's parentType to the listener and
 * closes the dialog. Without a selection it shows a toast and stays open.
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
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.PayWayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式
 */
public class PayWayChooseDlg extends Dialog implements View.OnClickListener, PayWayListAdapter.OnPayWaySwitchListener {

    private Context mContext;

    private BuyCardVipRecord buyCardVipRecord;

    private TextView tv_pay_info;

    private TextView tv_pay_amount;

    private RecyclerView list_pay_way;

    private PayWayListAdapter payWayListAdapter;

    private List<PayWayEntity> payWayEntityList = new ArrayList<>();

    /**
     * Stays null when no entity is flagged as chosen and the user has not switched, which blocks
     * payment in onClick.
     */
    private PayWayEntity mPayWayEntity = null;

    private OnPayWayOperationListener listener;

    private String parentType;

    public PayWayChooseDlg(@NonNull Context context, BuyCardVipRecord itemBuyCardRecord, String parentType, List<PayWayEntity> entityList) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.pay_way_choose_dlg);
        mContext = context;
        buyCardVipRecord = itemBuyCardRecord;
        this.parentType = parentType;
        // The entities are copied into this dialog's own list, so later changes to the caller's
        // list do not reach the adapter, though the entity objects are shared; entityList must be
        // non-null.
        payWayEntityList.addAll(entityList);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        tv_pay_info = (TextView) findViewById(R.id.tv_pay_info);
        tv_pay_info.setText("停车卡");
        // itemBuyCardRecord must be non-null here; a null or empty charge shows ¥0.00, otherwise
        // the value goes through BigDecimalUtils.add with "0.00" at scale 2.
        String feeStr = TextUtils.isEmpty(itemBuyCardRecord.getChargeMoney()) ? "¥0.00" : "¥" + BigDecimalUtils.add(itemBuyCardRecord.getChargeMoney(), "0.00", 2);
        tv_pay_amount.setText(feeStr);
        list_pay_way = (RecyclerView) findViewById(R.id.list_pay_way);
        list_pay_way.setLayoutManager(new LinearLayoutManager(mContext));
        payWayListAdapter = new PayWayListAdapter(mContext, payWayEntityList,"flase");
        payWayListAdapter.setListener(this);
        list_pay_way.setAdapter(payWayListAdapter);
        for (PayWayEntity payWayEntity : payWayEntityList) {
            if (payWayEntity.isChoose()) {
                mPayWayEntity = payWayEntity;
                break;
            }
        }
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                if (mPayWayEntity == null) {
                    ToastUtils.showToast(mContext, "请选择支付方式");
                    return;
                }
                if (listener != null && buyCardVipRecord != null) {
                    listener.onSubmitPay(buyCardVipRecord, mPayWayEntity.getPayChannel(), parentType);
                }
                // The dialog closes after a pay attempt even when no listener is set.
                dismiss();
                break;
        }
    }

    @Override
    public void onPayWaySwitch(PayWayEntity payWayEntity) {
        // A null report is ignored, so the previous choice survives.
        if (payWayEntity != null) {
            mPayWayEntity = payWayEntity;
        }
    }

    public OnPayWayOperationListener getListener() {
        return listener;
    }

    public void setListener(OnPayWayOperationListener listener) {
        this.listener = listener;
    }

    public interface OnPayWayOperationListener {
        void onSubmitPay(BuyCardVipRecord itemBuyCardRecord, String payChannel, String parentType);
    }
}
