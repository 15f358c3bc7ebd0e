/*
 * Binds a list of BillInfo records into a RecyclerView, with an optional header row and an
 * optional empty-state row sharing one holder class. getItemCount and getItemViewType decide the
 * row layout. onCreateViewHolder wraps the supplied header or empty view, or inflates the item
 * layout. onBindViewHolder shifts the position past the header before reading the record. The
 * holder keeps its BillInfo and forwards clicks on the row, more icon, re-apply, link and
 * bill-picture views to the listener, which is read on each click and so can be set at any time.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.BillInfo;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class BillInfoListAdapter extends RecyclerView.Adapter<BillInfoListAdapter.IViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; they only need
     * to differ from each other.
     */
    private int HEAD = 1, NORMAL = 2, EMPTY = 3;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the list passed to the constructor, which may be null; the adapter keeps that
     * reference, so changes to the caller's list show after a notify call.
     */
    private List<BillInfo> record = new ArrayList<>();
    private View headView, emptyView;
    private OnBillInfoDetailListener listener;

    public BillInfoListAdapter(Context context, List<BillInfo> record) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public int getItemCount() {
        // Counts the header, plus one empty row when there are no records, plus the records: a
        // header with 3 records gives 4, and a header plus an empty view with 0 records gives 2.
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
        // While the list is empty, every non-header position is the empty row; once records exist
        // this check fails and the row is NORMAL.
        if (emptyView != null && (record == null || record.size() == 0)) {
            return EMPTY;
        }
        return NORMAL;
    }

    public OnBillInfoDetailListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Header and empty rows show the views the caller supplied, and their holders may have
        // null text fields, so nothing is set on them.
        if (headView != null && position == 0) {
            return;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }

        // Converts the adapter position to a record index: with a header, adapter position 1 is
        // record 0.
        if (headView != null) {
            position = position - 1;
        }

        BillInfo info = record.get(position);
        holder.setBillInfo(info);
        // Statuses "0", "1" and "2" set these views. Any other status clears the status text and
        // hides the remark and buttons.
        if (!TextUtils.isEmpty(info.getStatus()) && info.getStatus().equals("0")) {
            holder.tv_status.setText("待开票");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.orange));

            holder.tv_remark.setVisibility(View.GONE);
            holder.tv_re_apply.setVisibility(View.GONE);
            holder.tv_show_bill_pic.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(info.getStatus()) && info.getStatus().equals("1")) {
            holder.tv_status.setText("已开票");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.black));

            holder.tv_remark.setVisibility(View.GONE);
            holder.tv_re_apply.setVisibility(View.GONE);
            holder.tv_show_bill_pic.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(info.getStatus()) && info.getStatus().equals("2")) {
            holder.tv_status.setText("开票失败");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));

            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_re_apply.setVisibility(View.VISIBLE);

            // A failed bill with no remark shows a default message in red instead of an empty
            // line.
            holder.tv_remark.setText(TextUtils.isEmpty(info.getRemark()) ? "信息填写错误" : info.getRemark());

            holder.tv_show_bill_pic.setVisibility(View.GONE);
        } else {
            holder.tv_status.setText("");

            holder.tv_remark.setVisibility(View.GONE);
            holder.tv_re_apply.setVisibility(View.GONE);
            holder.tv_show_bill_pic.setVisibility(View.GONE);
        }

        // The label stays in place with no value when the field is missing.
        holder.tv_apply_time.setText(!TextUtils.isEmpty(info.getCreateTime()) ? "申请开票时间：" + info.getCreateTime() : "申请开票时间：");
        holder.tv_dept_name.setText(!TextUtils.isEmpty(info.getDeptName()) ? "商户名称：" + info.getDeptName() : "商户名称：");
        // An empty amount shows a zero price without calling BigDecimalUtils, which only receives
        // the amount when text is present.
        holder.tv_amount.setText(TextUtils.isEmpty(info.getAmount()) ? "¥0.00" : ("¥" + BigDecimalUtils.add(info.getAmount(), "0.00", 2)));
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both the view type and the null check must hold; a header type with no header view falls
        // through to an inflated item layout.
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_bill_info, parent, false));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(OnBillInfoDetailListener listener) {
        this.listener = listener;
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public RelativeLayout rl_bill;
        public TextView tv_apply_time, tv_dept_name, tv_amount, tv_remark, tv_status, tv_re_apply, tv_link_dept, tv_show_bill_pic;
        public ImageView iv_more;
        public BillInfo billInfo;

        public IViewHolder(View itemView) {
            super(itemView);
            // ll_bill is looked up in whatever view the holder wraps; if a supplied header or
            // empty view lacks it, every field stays null and no click listener is attached.
            view = itemView.findViewById(R.id.ll_bill);
            if (view != null) {
                rl_bill = itemView.findViewById(R.id.rl_bill);
                tv_apply_time = itemView.findViewById(R.id.tv_apply_time);
                tv_dept_name = itemView.findViewById(R.id.tv_dept_name);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tv_status = itemView.findViewById(R.id.tv_status);

                tv_remark = itemView.findViewById(R.id.tv_remark);
                tv_re_apply = itemView.findViewById(R.id.tv_re_apply);

                tv_link_dept = itemView.findViewById(R.id.tv_link_dept);

                tv_show_bill_pic = itemView.findViewById(R.id.tv_show_bill_pic);

                iv_more = itemView.findViewById(R.id.iv_more);
                // The holder handles all clicks itself and dispatches on the view id in onClick.
                view.setOnClickListener(this);
                if (iv_more != null) {
                    iv_more.setOnClickListener(this);
                }
                if (tv_re_apply != null) {
                    tv_re_apply.setOnClickListener(this);
                }
                if (tv_link_dept != null) {
                    tv_link_dept.setOnClickListener(this);
                }
                if(tv_show_bill_pic!=null){
                    tv_show_bill_pic.setOnClickListener(this);
                }
            }
        }

        public BillInfo getBillInfo() {
            return billInfo;
        }

        /**
         * Called on every bind, so onClick reports the record currently shown rather than the one
         * the recycled holder first displayed.
         */
        public void setBillInfo(BillInfo billInfo) {
            this.billInfo = billInfo;
        }

        @Override
        public void onClick(View v) {
            // The row and the more icon both open the detail; every branch does nothing if no
            // listener is set.
            switch (v.getId()) {
                case R.id.ll_bill:
                case R.id.iv_more:
                    if (listener != null) {
                        listener.onItemBillInfoDetailClicked(billInfo);
                    }
                    break;
                case R.id.tv_re_apply:
                    if (listener != null) {
                        listener.onItemReApplyClicked(billInfo);
                    }
                    break;
                case R.id.tv_link_dept:
                    if (listener != null) {
                        listener.onItemLinkDeptClicked(billInfo);
                    }
                    break;
                case R.id.tv_show_bill_pic:
                    if (listener != null) {
                        listener.onItemBillPicClicked(billInfo);
                    }
                    break;
            }
        }
    }

    public interface OnBillInfoDetailListener{
        void onItemBillInfoDetailClicked(BillInfo billInfo);

        void onItemLinkDeptClicked(BillInfo billInfo);

        void onItemReApplyClicked(BillInfo billInfo);

        void onItemBillPicClicked(BillInfo billInfo);
    }
}
