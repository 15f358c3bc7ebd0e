/*
 * Shows a list of Bill records in a RecyclerView with the same optional header and empty rows, and
 * the same position arithmetic, as the bill-info adapter, but each item shows only an invoice time
 * and an amount. Clicking the row or its info text reports the bound Bill to the listener, if one
 * is set.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.IViewHolder> {

    private int HEAD = 1, NORMAL = 2, EMPTY = 3;
    private Context context;
    private LayoutInflater inflater;
    private List<Bill> record = new ArrayList<>();
    private View headView, emptyView;
    private OnBillDetailListener listener;

    public BillListAdapter(Context context, List<Bill> record) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public int getItemCount() {
        // A null list with an empty view and no header gives 1; a header and 5 bills gives 6.
        int size = 0;
        if (headView != null) {
            size += 1;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            size += 1;
        }
        if (record != null) {
            size += record.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD;
        }
        // While there are no bills, every position other than the header maps to the empty row.
        if (emptyView != null && (record == null || record.size() == 0)) {
            return EMPTY;
        }
        return NORMAL;
    }

    public OnBillDetailListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        if (headView != null && position == 0) {
            return;
        }
        // Empty-state rows have no data to bind, and returning early also keeps record.get from
        // running on an empty or null list.
        if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }

        // Shifts past the header, so adapter position 2 reads bill index 1.
        if (headView != null) {
            position = position - 1;
        }

        Bill bill = record.get(position);
        holder.setBill(bill);

        // A missing invoice time shows blank text rather than a label.
        holder.tv_apply_time.setText(TextUtils.isEmpty(bill.getInvoiceTime())?"":bill.getInvoiceTime());
        // Empty amounts display as ¥0.00 without calling BigDecimalUtils.
        holder.tv_amount.setText(TextUtils.isEmpty(bill.getAmount()) ? "¥0.00" : ("¥" + BigDecimalUtils.add(bill.getAmount(), "0.00", 2)));
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_bill, parent, false));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(OnBillDetailListener listener) {
        this.listener = listener;
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public RelativeLayout rl_bill;
        public TextView tv_apply_time, tv_amount, tv_bill_info;
        public Bill bill;

        public IViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.ll_bill);
            // Only views containing ll_bill get click handling; a header or empty view without it
            // leaves all fields null.
            if (view != null) {
                view.setOnClickListener(this);
                rl_bill = itemView.findViewById(R.id.rl_bill);
                tv_apply_time = itemView.findViewById(R.id.tv_apply_time);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tv_bill_info = itemView.findViewById(R.id.tv_bill_info);
                if (tv_bill_info != null) {
                    tv_bill_info.setOnClickListener(this);
                }
            }
        }

        public Bill getBill() {
            return bill;
        }

        /**
         * Updated on each bind so a recycled holder reports its current bill.
         */
        public void setBill(Bill bill) {
            this.bill = bill;
        }

        @Override
        public void onClick(View v) {
            // Both the row and the info text lead to the same detail callback.
            switch (v.getId()) {
                case R.id.ll_bill:
                case R.id.tv_bill_info:
                    if (listener != null) {
                        listener.onItemBillDetailClicked(bill);
                    }
                    break;
            }
        }
    }

    public interface OnBillDetailListener {
        void onItemBillDetailClicked(Bill bill);
    }
}
