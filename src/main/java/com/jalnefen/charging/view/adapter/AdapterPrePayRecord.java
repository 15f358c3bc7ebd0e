/*
 * Feeds a RecyclerView with prepayment records, plus an optional header view and an optional
 * placeholder for an empty list. getItemCount, getItemViewType and onBindViewHolder share one
 * layout. The header takes position 0 when set, the placeholder appears only when the list is null
 * or empty, and record rows follow, shifted by one when there is a header. onCreateViewHolder
 * wraps the header or placeholder view as given and inflates item_prepay_record for records.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.PrePayRecord;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterPrePayRecord extends RecyclerView.Adapter<AdapterPrePayRecord.IViewHolder> {
    /**
     * View type ids; they only need to differ from each other.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private Context context;
    private LayoutInflater inflater;
    private View emptyView;
    private View headView;
    /**
     * Replaced by the constructor argument and may be null, in which case it adds no rows to the
     * count.
     */
    private List<PrePayRecord> payRecords=new ArrayList<>();

    public AdapterPrePayRecord(Context context, List<PrePayRecord> payRecords) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.payRecords=payRecords;
    }
    @Override
    public int getItemCount() {
        // Counts header, placeholder and records. A header with 3 records gives 4. A header and
        // placeholder with no records gives 2. No header, no placeholder and no records gives 0.
        int count = 0;
        if (headView != null) {
            count++;
        }
        if (emptyView != null) {
            if (payRecords == null || payRecords.size() == 0) {
                count++;
            }
        }
        if (payRecords != null) {
            return count + payRecords.size();
        } else {
            return count;
        }

    }

    @Override
    public long getItemId(int position) {
        return payRecords != null ? position : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in the same order as in onBindViewHolder. Position 0 with a header is
        // HEAD. Otherwise any position is EMPTY while the list is empty and a placeholder exists.
        // Everything else is NORMAL.
        if (position == 0 && headView != null) {
            return HEAD;
        }
        if (emptyView != null) {
            if (payRecords == null || payRecords.size() == 0) {
                return EMPTY;
            }
        }
        return NORMAL;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Header and placeholder rows are bound once as given, so nothing is written into them
        // here.
        if (headView != null && position == 0) {
            return;
        }
        if (emptyView != null) {
            if (payRecords == null || payRecords.size() == 0) {
                return;
            }
        }
        if (headView != null) {
            // With a header, adapter position 1 maps to record 0.
            position = position - 1;
        }
        PrePayRecord prePayRecord = payRecords.get(position);
        if (prePayRecord != null) {
            // An empty amount shows as ¥0.00; otherwise the value goes through BigDecimalUtils.add
            // with "0.00" and 2, and ¥ is put in front of the result.
            holder.tv_pay_amount.setText(TextUtils.isEmpty(prePayRecord.getPrepayRealAmount()) ? "¥0.00" : "¥" + BigDecimalUtils.add(prePayRecord.getPrepayRealAmount(), "0.00", 2));
            // Type 0 and 1 map to the two named payment methods, any other non-empty value to the
            // other-payment label, and an empty type to the unknown label.
            if (!TextUtils.isEmpty(prePayRecord.getPrepayType())) {
                if (prePayRecord.getPrepayType().equals("0")) {
                    holder.tv_pay_type.setText("微信支付");
                } else if (prePayRecord.getPrepayType().equals("1")) {
                    holder.tv_pay_type.setText("支付宝支付");
                } else {
                    holder.tv_pay_type.setText("其他支付");
                }
            } else {
                holder.tv_pay_type.setText("未知");
            }
            holder.tv_pay_time.setText(TextUtils.isEmpty(prePayRecord.getPrepayTime()) ? "" : prePayRecord.getPrepayTime());
            holder.tv_park_out_validity_time.setText(!TextUtils.isEmpty(prePayRecord.getPrepayOutTime()) ? prePayRecord.getPrepayOutTime() : "");
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_prepay_record, parent, false));
    }

    /**
     * Neither setter notifies the adapter, so a change shows at the next refresh of the data.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    class IViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_pay_amount;
        public TextView tv_pay_type;
        public TextView tv_pay_time;
        public TextView tv_park_out_validity_time;

        public IViewHolder(View v) {
            super(v);
            // For a header or placeholder view without rl_prepay_record, all text fields stay
            // null; onBindViewHolder returns before touching them for those rows.
            view = v.findViewById(R.id.rl_prepay_record);
            if (view != null) {
                tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
                tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
                tv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time);
                tv_park_out_validity_time = (TextView) view.findViewById(R.id.tv_park_out_validity_time);
            }
        }
    }

}
