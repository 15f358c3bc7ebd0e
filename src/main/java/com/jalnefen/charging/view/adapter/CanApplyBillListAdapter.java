/*
 * Lists orders that can be invoiced in a RecyclerView, each with a radio button, using the same
 * header and empty-row layout rules as the other adapters. Binding fills time, order label, park,
 * department and amount from an InvoiceRes and sets the radio button from its isSelect value.
 * Tapping the radio button only passes the bound InvoiceRes to OnBillDetailListener; the adapter
 * never changes isSelect itself.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class CanApplyBillListAdapter extends RecyclerView.Adapter<CanApplyBillListAdapter.IViewHolder> {

    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private View headView;

    private View emptyView;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor; isSelect values in it drive the radio
     * buttons on each bind.
     */
    private List<InvoiceRes> record = new ArrayList<InvoiceRes>();
    public CanApplyBillListAdapter(Context context,List<InvoiceRes> record){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    /**
     * 点击事件接口
     */
    private OnBillDetailListener  listener;
    public interface OnBillDetailListener{
        void onItemSelectClicked(InvoiceRes invoiceRes);
    }



    /**
     * Header and empty views lack ll_can_apply_bill, so their holders keep every child field null.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_time,tv_order_type,tv_type,tv_park_name,tv_dept_name,tv_amount;
        public RadioButton  rb_check;
        public View view;
        public IViewHolder(View view) {
            super(view);
            if ((this.view = view.findViewById(R.id.ll_can_apply_bill)) != null){
                rb_check = view.findViewById(R.id.rb_check);
                tv_time = view.findViewById(R.id.tv_time);
                tv_type = view.findViewById(R.id.tv_type);
                tv_order_type = view.findViewById(R.id.tv_order_type);
                tv_park_name = view.findViewById(R.id.tv_park_name);
                tv_dept_name = view.findViewById(R.id.tv_dept_name);
                tv_amount = view.findViewById(R.id.tv_amount);
                // The radio button is null-checked before wiring, unlike the other children.
                if(rb_check!=null)
                    rb_check.setOnClickListener(this);
            }
        }

        public InvoiceRes getInvoiceRes() {
            return invoiceRes;
        }

        public void setInvoiceRes(InvoiceRes invoiceRes) {
            this.invoiceRes = invoiceRes;
        }

        /**
         * Replaced on every bind so a click on a recycled holder reports the order it now shows.
         */
        public InvoiceRes invoiceRes;

        /**
         * Only forwards the order; the checked state on screen changes only when isSelect changes
         * and the row is rebound.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rb_check:
                    if(listener!=null)
                     listener.onItemSelectClicked(invoiceRes);
                    break;
            }
        }
    }

    /**
     * A HEAD or EMPTY code whose view is null falls back to an ordinary order row.
     */
    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==HEAD&&headView!=null){
            return new IViewHolder(headView);
        }else if(viewType==EMPTY&&emptyView!=null){
            return new IViewHolder(emptyView);
        }

        IViewHolder  iViewHolder  = new IViewHolder(inflater.inflate(R.layout.item_can_apply_bill,parent,false));

        return iViewHolder;
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, int position) {

        // Returns before any field access, since header and empty holders have null children.
        if(headView!=null&&position==0)
            return;
        if(emptyView!=null&&(record==null||record.size()==0)){
            return;
        }
        // Maps the adapter position to a record index, e.g. with a header position 2 reads record
        // 1.
        if(headView!=null)
            position--;

        final InvoiceRes res = record.get(position);
        holder.setInvoiceRes(res);
        holder.tv_time.setText(TextUtils.isEmpty(res.getOrderTime()) ? "订单时间：" : "订单时间：" + res.getOrderTime());


        // Types "0" to "4" each hide tv_type and set an order label. Other values, empty included,
        // clear the order label and leave tv_type as it is.
        if(!TextUtils.isEmpty(res.getType())&&res.getType().equals("0")){

            holder.tv_type.setVisibility(View.GONE);
            holder.tv_order_type.setText("停车订单：");

        }else if(!TextUtils.isEmpty(res.getType())&&res.getType().equals("1")){

            holder.tv_type.setVisibility(View.GONE);
            holder.tv_order_type.setText("月卡订单：");

        }else if(!TextUtils.isEmpty(res.getType())&&res.getType().equals("2")){

            holder.tv_type.setVisibility(View.GONE);
            holder.tv_order_type.setText("次卡订单：");

        }else if(!TextUtils.isEmpty(res.getType())&&res.getType().equals("3")){

            holder.tv_type.setVisibility(View.GONE);
            holder.tv_order_type.setText("违停订单：");

        }else if(!TextUtils.isEmpty(res.getType())&&res.getType().equals("4")){

            holder.tv_type.setVisibility(View.GONE);
            holder.tv_order_type.setText("充电订单：");

        }else{

            // tv_type keeps whatever visibility the layout or an earlier bind gave it.
            holder.tv_order_type.setText("");

        }

        holder.tv_park_name.setText(TextUtils.isEmpty(res.getParkName()) ? "" : res.getParkName());
        holder.tv_dept_name.setText(!TextUtils.isEmpty(res.getDeptName()) ? res.getDeptName() : "");
        // An empty amount shows ¥0.00 without the helper; otherwise the amount goes through
        // BigDecimalUtils.add with "0.00" at scale 2 before the ¥ prefix.
        holder.tv_amount.setText(TextUtils.isEmpty(res.getAmount()) ? "¥0.00" : "¥" + BigDecimalUtils.add(res.getAmount(), "0.00", 2));

        // "0" checks the button and "1" clears it; any other value leaves the radio button as an
        // earlier bind set it.
        if(res.getIsSelect().equals("0")){
            holder.rb_check.setChecked(true);
        }else if(res.getIsSelect().equals("1")){
            holder.rb_check.setChecked(false);
        }
    }



    /**
     * Example: a header with an empty view and no orders gives 2 rows; a header with 5 orders
     * gives 6.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if(headView!=null)
            itemCount++;
        if(emptyView!=null&&(record==null||record.size()==0))
            itemCount++;
        int realItemCount = record!=null?record.size():0;
        itemCount += realItemCount;

        return itemCount;
    }

    /**
     * In the empty state every non-header position reports EMPTY, matching the one empty row
     * counted by getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        if(position==0&&headView!=null)
            return HEAD;
        if(emptyView!=null&&(record==null||record.size()==0)){
            return EMPTY;
        }
        return NORMAL;
    }
    /**
     * Getter
     */
    public OnBillDetailListener getListener() {
        return listener;
    }

    /**
     * Setter
     */
    public void setListener(OnBillDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Set these before attaching the adapter or notify afterwards, since the header shifts every
     * order position by one.
     */
    public void setHeadView(View view){
        this.headView = view;
    }

    public void setEmptyView(View view){
        emptyView = view;
    }

}
