/*
 * Re-issue screen built on UIBillDesc: it uses its own layout, reads one Bill instead of an order
 * list and sends a re-application for that bill, keeping the parent's form, checks and header
 * history. The parent's order list and amount stay null here; showInvoice and send, the only
 * parent methods that read them, are both overridden.
 */
package com.jalnefen.charging.view.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.utils.BigDecimalUtils;

/**
 * 发票详情：UIBillInfoActivity 传入的发票（金额为所点记录的金额）及其重新开票。抬头的填写和历史
 * 与 UIBillDesc 相同；重新开票成功后返回 RESULT_OK。
 */
public class UIBillDetail extends UIBillDesc {

    private Bill bill;

    @Override
    protected int layout() {
        return R.layout.ui_bill_detail;
    }

    @Override
    protected boolean readExtras() {
        bill = (Bill) getIntent().getSerializableExtra(UIBillInfoActivity.QUERY_BILL);
        // Only the bill is required; without it the screen closes through UIBillDesc.onCreate.
        return bill != null;
    }

    @Override
    protected void showInvoice() {
        tv_title.setText("发票详情");
        // An empty amount shows 0.00 without going through BigDecimalUtils.
        tv_amount.setText(TextUtils.isEmpty(bill.getAmount()) ? "发票金额：¥0.00" : ("发票金额：¥" + BigDecimalUtils.add(bill.getAmount(), "0.00", 2)));
        TextView tv_invoice_time = findViewById(R.id.tv_invoice_time);
        // A missing time leaves the label with no value after it.
        tv_invoice_time.setText(TextUtils.isEmpty(bill.getInvoiceTime()) ? "申请开票时间：" : "申请开票时间：" + bill.getInvoiceTime());
    }

    @Override
    protected void send(String email) {
        // 重新提交的发票回到待开票状态 "0"
        applyBillPresenter.reApplyBill(bill.getId(), Me.info().id, titleType, bill.getAmount(), billHeader, email, "0");
    }

    @Override
    protected String successText() {
        return "重新开票申请已提交";
    }
}
