/*
 * Turns a list of ChargingRecord entries into RecyclerView rows. An optional header view can sit
 * at position 0, and an optional empty view replaces the data rows when the list is null or has no
 * entries. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all apply the
 * same header offset and empty-list test, so those four methods must be changed together. Binding
 * shows or hides the row's sections according to the status and payment strings, and stores the
 * record in the holder so that click handling can pass it to the OnItemListener. The setters send
 * no change notification themselves.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.ChargingRecord;

import java.util.ArrayList;
import java.util.List;

public class ChargingRecordListAdapter extends RecyclerView.Adapter<ChargingRecordListAdapter.IViewHolder>{

    // 记录类型
    private int HEAD = 1;
    private int NORMAL = 2;
    /**
     * The three type numbers only need to differ from each other, because onCreateViewHolder and
     * getItemViewType compare them to choose which view a holder wraps.
     */
    private int EMPTY = 3;

    /**
     * When this is non-null it takes position 0, and every record index shifts down by one in
     * onBindViewHolder.
     */
    private View headView;
    private View emptyView;    // 无效页面

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list reference, which may be null, so every
     * count and type check tests for null before reading its size.
     */
    private List<ChargingRecord> record = new ArrayList<>();

    private OnItemListener listener;


    public ChargingRecordListAdapter(Context context, List<ChargingRecord> record) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.record=record;
    }

    @Override
    public int getItemCount() {
        // Worked count: header set, empty view set and 0 records gives 1 + 1 + 0 = 2 rows, while
        // header set and 3 records gives 1 + 0 + 3 = 4 rows.
        int count = headView != null ? 1 : 0;
        if (emptyView != null && (record == null || record.size() == 0)) count++;
        if (record != null) count += record.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so with an empty list and both views set, position 0 is HEAD
        // and position 1 is EMPTY.
        if (position == 0 && headView != null) {
            return HEAD;
        } else if (emptyView != null && (record == null || record.size() == 0)) {
            return EMPTY;
        }
        return NORMAL;
    }

    public OnItemListener getListener() {
        return listener;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder viewHolder;
        // The null checks mean that a HEAD or EMPTY type with no matching view falls through to
        // inflating the normal record layout.
        if (viewType == HEAD && headView != null) {
            viewHolder = new IViewHolder(headView);
        } else if (viewType == EMPTY && emptyView != null) {
            viewHolder = new IViewHolder(emptyView);
        }else {
            viewHolder = new IViewHolder(inflater.inflate(R.layout.item_charging_record, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Header and empty rows carry no record, so binding stops here before the holder's record
        // fields are touched.
        if (headView != null && position == 0) return;
        if (emptyView != null && (record == null || record.size() == 0)) return;
        // With a header, adapter position 1 maps to record 0; without one, positions map directly
        // to records.
        final int index = headView != null ? position - 1 : position;

        // This local shadows the list field. A null entry returns before any view is changed, so
        // the recycled holder keeps whatever it showed before.
        ChargingRecord record = this.record.get(index);
        if (record == null)
            return;

        // The holder keeps the record it is currently showing, which is what onClick later hands
        // to the listener.
        holder.setRecord(record);
        holder.tv_charging_name.setText(TextUtils.isEmpty(record.getChargestationName()) ? "" : record.getChargestationName());

        // 状态：2-充电中  3-待支付  4-启动失败  5-已取消  空-启动异常
        if (!TextUtils.isEmpty(record.getChargingStatus())) {
            // Status "3" shows the time, duration, dosage and fee sections and hides the order,
            // paid amount, start time and car sections. The fee text comes from feeAmt when isFee
            // is "0" (with the state label hidden), or from realAmt under a 已完成 label when isFee
            // is "1".
            if(record.getChargingStatus().equals("3")) { // 待支付
                holder.ll_charging_time.setVisibility(View.VISIBLE);
                holder.ll_charging_time_duration.setVisibility(View.VISIBLE);
                holder.ll_charging_dosage.setVisibility(View.VISIBLE);
                holder.rl_charging_fee.setVisibility(View.VISIBLE);

                holder.ll_order_no.setVisibility(View.GONE);
                holder.ll_payed_amount.setVisibility(View.GONE);
                holder.ll_charging_start_time.setVisibility(View.GONE);
                holder.rl_car_number.setVisibility(View.GONE);

                holder.rl_order_operation.setVisibility(View.GONE);

                // 是否支付
                if(!TextUtils.isEmpty(record.getIsFee())){
                    if(record.getIsFee().equals("0")){
                        holder.tv_charging_state.setVisibility(View.GONE);
                        holder.tv_charging_state.setText("待支付");
                        holder.tv_charging_state.setTextColor(mContext.getResources().getColor(R.color.coupon_red_2));

                        holder.tv_charging_fee.setText(TextUtils.isEmpty(record.getFeeAmt()) ? "/" : "¥" + record.getFeeAmt());
                    }else if (record.getIsFee().equals("1")){
                        holder.tv_charging_state.setVisibility(View.VISIBLE);
                        holder.tv_charging_state.setText("已完成");
                        holder.tv_charging_state.setTextColor(mContext.getResources().getColor(R.color.app_color));

                        holder.tv_charging_fee.setText(TextUtils.isEmpty(record.getRealAmt()) ? "/" : "¥" + record.getRealAmt());
                    }
                }
            }else if(record.getChargingStatus().equals("2")){ // 充电中
                // Status "2" uses the opposite layout: the summary sections are hidden and the
                // order number, paid amount, start time and car number are shown. The fee text is
                // a placeholder.
                holder.ll_charging_time.setVisibility(View.GONE);
                holder.ll_charging_time_duration.setVisibility(View.GONE);
                holder.ll_charging_dosage.setVisibility(View.GONE);
                holder.rl_charging_fee.setVisibility(View.GONE);

                holder.ll_order_no.setVisibility(View.VISIBLE);
                holder.ll_payed_amount.setVisibility(View.VISIBLE);
                holder.ll_charging_start_time.setVisibility(View.VISIBLE);
                holder.rl_car_number.setVisibility(View.VISIBLE);

                holder.tv_charging_state.setVisibility(View.VISIBLE);
                holder.tv_charging_state.setText("充电中");
                holder.tv_charging_state.setTextColor(mContext.getResources().getColor(R.color.app_color));

                holder.rl_order_operation.setVisibility(View.GONE);

                holder.tv_charging_fee.setText("/");
            }else if(record.getChargingStatus().equals("5")){ // 已取消
                // Statuses "5" and "4" share the layout of status "3" and differ only in the label
                // text and colour, with the fee shown as "/".
                holder.ll_charging_time.setVisibility(View.VISIBLE);
                holder.ll_charging_time_duration.setVisibility(View.VISIBLE);
                holder.ll_charging_dosage.setVisibility(View.VISIBLE);
                holder.rl_charging_fee.setVisibility(View.VISIBLE);

                holder.ll_order_no.setVisibility(View.GONE);
                holder.ll_payed_amount.setVisibility(View.GONE);
                holder.ll_charging_start_time.setVisibility(View.GONE);
                holder.rl_car_number.setVisibility(View.GONE);

                holder.tv_charging_state.setVisibility(View.VISIBLE);
                holder.tv_charging_state.setText("已取消");
                holder.tv_charging_state.setTextColor(mContext.getResources().getColor(R.color.grey_font_color));

                holder.rl_order_operation.setVisibility(View.GONE);

                holder.tv_charging_fee.setText("/");
            }else if(record.getChargingStatus().equals("4")){ // 启动失败
                holder.ll_charging_time.setVisibility(View.VISIBLE);
                holder.ll_charging_time_duration.setVisibility(View.VISIBLE);
                holder.ll_charging_dosage.setVisibility(View.VISIBLE);
                holder.rl_charging_fee.setVisibility(View.VISIBLE);

                holder.ll_order_no.setVisibility(View.GONE);
                holder.ll_payed_amount.setVisibility(View.GONE);
                holder.ll_charging_start_time.setVisibility(View.GONE);
                holder.rl_car_number.setVisibility(View.GONE);

                holder.tv_charging_state.setVisibility(View.VISIBLE);
                holder.tv_charging_state.setText("启动失败");
                holder.tv_charging_state.setTextColor(mContext.getResources().getColor(R.color.coupon_red_2));

                holder.rl_order_operation.setVisibility(View.GONE);

                holder.tv_charging_fee.setText("/");
            }else if(record.getChargingStatus().equals("1")){
                // Status "1" keeps the summary layout but hides the state label. Only isFee "0"
                // shows the operation bar with the pay button, whose click reaches
                // onItemPayClicked.
                holder.ll_charging_time.setVisibility(View.VISIBLE);
                holder.ll_charging_time_duration.setVisibility(View.VISIBLE);
                holder.ll_charging_dosage.setVisibility(View.VISIBLE);
                holder.rl_charging_fee.setVisibility(View.VISIBLE);

                holder.ll_order_no.setVisibility(View.GONE);
                holder.ll_payed_amount.setVisibility(View.GONE);
                holder.ll_charging_start_time.setVisibility(View.GONE);
                holder.rl_car_number.setVisibility(View.GONE);

                // 是否支付
                if(!TextUtils.isEmpty(record.getIsFee())){
                    if(record.getIsFee().equals("1")){
                        holder.tv_charging_state.setVisibility(View.GONE);
                        holder.rl_order_operation.setVisibility(View.GONE);

                        holder.tv_charging_fee.setText("/");
                    }else if (record.getIsFee().equals("0")){
                        holder.tv_charging_state.setVisibility(View.GONE);
                        holder.rl_order_operation.setVisibility(View.VISIBLE);
                        holder.tv_order_pay.setVisibility(View.VISIBLE);

                        holder.tv_charging_fee.setText("/");
                    }
                }

            }

            // 充电时长（分钟）
            if (!TextUtils.isEmpty(record.getChargingTime())) {
                // A duration that does not parse as a number stays at 0, so it is shown as "0分钟"
                // rather than "/".
                long minutes = 0L;
                try {
                    minutes = Long.valueOf(record.getChargingTime());
                } catch (NumberFormatException e) {
                }
                // Worked values: 1500 minutes gives 1 day, (1500 - 1440) / 60 = 1 hour and 1500 %
                // 60 = 0, so "1天1小时0分钟". 1440 gives "1天", 90 gives "1小时30分钟", 60 gives "1小时" and
                // 45 gives "45分钟".
                if (minutes > 1440L) {
                    long days = minutes / 1440L;
                    holder.tv_charging_time_duration.setText(days + "天" + (minutes - days * 24L * 60L) / 60L + "小时" + minutes % 60L + "分钟");
                } else if (minutes == 1440L) {
                    holder.tv_charging_time_duration.setText(minutes / 1440L + "天");
                } else if (minutes > 60L) {
                    holder.tv_charging_time_duration.setText(minutes / 60L + "小时" + minutes % 60L + "分钟");
                } else if (minutes == 60L) {
                    holder.tv_charging_time_duration.setText(minutes / 60L + "小时");
                } else {
                    holder.tv_charging_time_duration.setText(minutes + "分钟");
                }
            } else {
                holder.tv_charging_time_duration.setText("/");
            }

            // 充电量
            holder.tv_charging_dosage.setText(TextUtils.isEmpty(record.getChargingCapacity()) ? "/" : record.getChargingCapacity() + "度");
        }else {
            // An empty status gets the summary layout with a 启动异常 label. Duration and dosage are
            // forced to "/", and the prepaid amount is shown only when isFee is "1".
            holder.ll_charging_time.setVisibility(View.VISIBLE);
            holder.ll_charging_time_duration.setVisibility(View.VISIBLE);
            holder.ll_charging_dosage.setVisibility(View.VISIBLE);
            holder.rl_charging_fee.setVisibility(View.VISIBLE);

            holder.ll_order_no.setVisibility(View.GONE);
            holder.ll_payed_amount.setVisibility(View.GONE);
            holder.ll_charging_start_time.setVisibility(View.GONE);
            holder.rl_car_number.setVisibility(View.GONE);

            holder.tv_charging_state.setVisibility(View.VISIBLE);
            holder.tv_charging_state.setText("启动异常");
            holder.tv_charging_state.setTextColor(mContext.getResources().getColor(R.color.coupon_red_2));

            holder.rl_order_operation.setVisibility(View.GONE);

            holder.tv_charging_time_duration.setText("/");
            holder.tv_charging_dosage.setText("/");

            // 是否支付
            if(!TextUtils.isEmpty(record.getIsFee()) && record.getIsFee().equals("1")){
                holder.tv_charging_fee.setText(TextUtils.isEmpty(record.getPrepaidAmt()) ? "/" : "¥" + record.getPrepaidAmt());
            }else{
                holder.tv_charging_fee.setText("/");
            }
        }

        // These texts are set for every status, including sections that are hidden, so a recycled
        // holder never carries another record's values into a section that a later bind makes
        // visible.
        holder.tv_charging_time.setText(TextUtils.isEmpty(record.getCreateTime()) ? "" : record.getCreateTime());
        holder.tv_order_no.setText(TextUtils.isEmpty(record.getOrderNo()) ? "" : record.getOrderNo());
        holder.tv_payed_amount.setText(TextUtils.isEmpty(record.getPrepaidRealAmt()) ? "/" : "¥" + record.getPrepaidRealAmt());
        holder.tv_charging_start_time.setText(TextUtils.isEmpty(record.getChargingStartTime()) ? "/" : record.getChargingStartTime());
        holder.tv_car_number.setText(TextUtils.isEmpty(record.getCarNumber()) ? "/" : record.getCarNumber());
        // 车牌颜色   3=绿车  6=黄绿牌
        // 临时车牌
        if("1".equals(record.getCarNormalType())){
            holder.tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_temp_bg);
            holder.tv_car_number.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else if("0".equals(record.getCarNormalType())){
            holder.tv_car_number.setTextColor(mContext.getResources().getColor(R.color.white));

            if(!TextUtils.isEmpty(record.getIsColor()) && record.getIsColor().equals("3")){
                holder.tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_g_bg);
            }else if(!TextUtils.isEmpty(record.getIsColor()) && record.getIsColor().equals("6")){
                holder.tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_yg_bg);
            }
        }
    }

    /**
     * The header is only read by the next count, type and bind queries, so the caller has to
     * refresh the RecyclerView after changing it on a live adapter.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * One holder class serves all three row types. Fields are public so onBindViewHolder can reach
     * them directly, and the click handler uses the outer adapter's listener field.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public ChargingRecord record;

        public LinearLayout ll_charging_time;
        public LinearLayout ll_charging_time_duration;
        public LinearLayout ll_charging_dosage;
        public RelativeLayout rl_charging_fee;

        public LinearLayout ll_order_no;
        public LinearLayout ll_payed_amount;
        public LinearLayout ll_charging_start_time;
        public RelativeLayout rl_car_number;

        public TextView tv_charging_name;
        public TextView tv_charging_state;

        public TextView tv_charging_time;
        public TextView tv_charging_time_duration;
        public TextView tv_charging_dosage;
        public TextView tv_charging_fee;
        public TextView tv_charging_state_detail;

        public TextView tv_order_no;
        public TextView tv_payed_amount;
        public TextView tv_charging_start_time;
        public TextView tv_car_number;

        public RelativeLayout rl_order_operation;
        public TextView tv_order_pay;

        public IViewHolder(View itemView) {
            super(itemView);
            // If the wrapped view has no ll_charging_record, as can happen for a header or empty
            // view, the constructor stops here and every other field stays null.
            view = itemView.findViewById(R.id.ll_charging_record);
            if (view == null)
                return;
            tv_charging_name = (TextView) itemView.findViewById(R.id.tv_charging_name);
            tv_charging_state = (TextView) itemView.findViewById(R.id.tv_charging_state);

            tv_charging_time = (TextView) itemView.findViewById(R.id.tv_charging_time);
            tv_charging_time_duration = (TextView) itemView.findViewById(R.id.tv_charging_time_duration);
            tv_charging_dosage = (TextView) itemView.findViewById(R.id.tv_charging_dosage);
            tv_charging_fee = (TextView) itemView.findViewById(R.id.tv_charging_fee);
            tv_charging_state_detail = (TextView) itemView.findViewById(R.id.tv_charging_state_detail);

            rl_order_operation = (RelativeLayout) itemView.findViewById(R.id.rl_order_operation);
            tv_order_pay = (TextView) itemView.findViewById(R.id.tv_order_pay);

            ll_charging_time = (LinearLayout) itemView.findViewById(R.id.ll_charging_time);
            ll_charging_time_duration = (LinearLayout) itemView.findViewById(R.id.ll_charging_time_duration);
            ll_charging_dosage = (LinearLayout) itemView.findViewById(R.id.ll_charging_dosage);
            rl_charging_fee = (RelativeLayout) itemView.findViewById(R.id.rl_charging_fee);

            ll_order_no = (LinearLayout) itemView.findViewById(R.id.ll_order_no);
            ll_payed_amount = (LinearLayout) itemView.findViewById(R.id.ll_payed_amount);
            ll_charging_start_time = (LinearLayout) itemView.findViewById(R.id.ll_charging_start_time);
            rl_car_number = (RelativeLayout) itemView.findViewById(R.id.rl_car_number);

            tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
            tv_payed_amount = (TextView) itemView.findViewById(R.id.tv_payed_amount);
            tv_charging_start_time = (TextView) itemView.findViewById(R.id.tv_charging_start_time);
            tv_car_number = (TextView) itemView.findViewById(R.id.tv_car_number);

            // These two children are tested for null before a listener is attached, so the layout
            // may omit them, while the row container found above is known to be non-null at this
            // point.
            if (tv_charging_state_detail != null) tv_charging_state_detail.setOnClickListener(this);
            if (tv_order_pay != null) tv_order_pay.setOnClickListener(this);
            // The whole-row click is attached to ll_charging_record rather than to itemView, and
            // onClick tells the three sources apart by view id.
            view.setOnClickListener(this);

        }

        public ChargingRecord getRecord() {
            return record;
        }

        public void setRecord(ChargingRecord record) {
            this.record = record;
        }

        @Override
        public void onClick(View v) {
            // The listener is read when the click happens, so a listener set after rows are bound
            // still receives clicks.
            switch (v.getId()) {
                case R.id.ll_charging_record: // 详情
                    if(listener == null){
                        return;
                    }

                    // Tapping the whole row opens the charging-state view for status "2", the start
                    // screen for a paid record not yet started, and the details view for anything
                    // else.
                    if(!TextUtils.isEmpty(record.getChargingStatus()) && record.getChargingStatus().equals("2")){ // 充电中
                        listener.onItemChargingStateClicked(record);
                    }else if("1".equals(record.getChargingStatus()) && "1".equals(record.getIsFee())){ // 待启动
                        listener.onItemStartChargingClicked(record);
                    }else {
                        listener.onItemInfoClicked(record);
                    }
                    break;

                // The detail button always opens the charging-state view, whatever the record's
                // status or payment flag.
                case R.id.tv_charging_state_detail: // 点击充电中
                    if(listener == null){
                        return;
                    }

                    listener.onItemChargingStateClicked(record);
                    break;

                case R.id.tv_order_pay: // 点击支付
                    if(listener == null){
                        return;
                    }

                    // This button is only made visible when binding status "1" with isFee "0".
                    listener.onItemPayClicked(record);
                    break;
            }
        }
    }


    /**
     * 空间点击事件监听
     */
    public interface OnItemListener {
        /**
         * 点击待支付按钮
         *
         * @param record
         */
        void onItemPayClicked(ChargingRecord record);

        /**
         * 点击通用充电点
         *
         * @param record
         */
        void onItemInfoClicked(ChargingRecord record);

        /**
         * 点击充电中
         *
         * @param record
         */
        void onItemChargingStateClicked(ChargingRecord record);

        /**
         * 点击开始充电
         *
         * @param record
         */
        void onItemStartChargingClicked(ChargingRecord record);

    }

}
