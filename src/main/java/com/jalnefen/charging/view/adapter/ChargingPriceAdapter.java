/*
 * Shows charging price periods in a RecyclerView, with the same optional header row and empty-list
 * placeholder row as the device list. onBindViewHolder fills each period's texts in a normal, a
 * discounted and a member column: the electricity unit price is copied into all three, and service
 * fees and reference totals each have their own values. It shows or hides the discounted and
 * member rows depending on deptId and on which service fees are present. It also compares the
 * current time with the period's start and end, and highlights the row's background when the
 * current time falls inside the period.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingPrice;
import com.jalnefen.charging.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargingPriceAdapter extends RecyclerView.Adapter<ChargingPriceAdapter.IViewHolder> {
    /**
     * View type codes: getItemViewType returns them, and onCreateViewHolder matches them to choose
     * which view a holder wraps.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    /**
     * Both views are optional. Their setters do not notify the RecyclerView, so set them before
     * attaching the adapter or call a notify method afterwards.
     */
    private View headView;
    private View emptyView;

    private LayoutInflater inflater;
    private List<ChargingPrice> record = new ArrayList<>();
    private Context context;
    private String deptId;


    /**
     * Stores the caller's list reference. deptId is fixed here and read on every bind to decide
     * whether the discounted and member rows may show.
     */
    public ChargingPriceAdapter(Context context, List<ChargingPrice> record, String deptId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
        this.deptId = deptId;
    }


    @Override
    public int getItemCount() {
        // One row for the header and one for the placeholder only when there are no records; for
        // example, a header plus 5 periods gives 6 rows.
        int count = 0;
        if (headView != null) {
            count++;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0)
                count++;
        }
        if (record != null) {
            return count + record.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // The header is tested first, so position 0 stays the header even while the placeholder is
        // shown.
        if (position == 0 && headView != null) {
            return HEAD;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0)
                return EMPTY;
        }


        return NORMAL;
    }


    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Header and placeholder rows carry no price fields, so they are not bound.
        if (headView != null && position == 0) {
            return;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }
        // With a header, position 1 maps to list index 0, and so on.
        int index = position;
        if (headView != null)
            index = index - 1;
        ChargingPrice chargingPrice = record.get(index);
        // The entry is stored before the null check, so getChargingPrice returns whatever this
        // position held, including null.
        holder.setChargingPrice(chargingPrice);
        if (chargingPrice != null) {
            //时间段
            holder.tvTimeQuantum.setText(TextUtils.isEmpty(chargingPrice.getTime()) ? "" : chargingPrice.getTime() );

            //电费单价
            if (chargingPrice.getElectricityFees() != null){
                // Electricity has a single price, so the same value fills the normal, discounted
                // and member columns; an empty price shows as blank.
                holder.tvPriceD.setText(TextUtils.isEmpty(chargingPrice.getElectricityFees().getPrice()) ? "" : chargingPrice.getElectricityFees().getPrice() );
                holder.tvDisPriceD.setText(TextUtils.isEmpty(chargingPrice.getElectricityFees().getPrice()) ? "" : chargingPrice.getElectricityFees().getPrice() );
                holder.tvPlusPriceD.setText(TextUtils.isEmpty(chargingPrice.getElectricityFees().getPrice()) ? "" : chargingPrice.getElectricityFees().getPrice() );
            }

            //服务费
            if (chargingPrice.getServiceFees() != null){
                // When deptId is "808", the discounted and member rows are hidden whatever the
                // fees are. Otherwise each row shows only when its service fee value is non-empty.
                if (!TextUtils.isEmpty(deptId) && deptId.equals("808")){
                    holder.llDis.setVisibility(View.GONE);
                    holder.llPlus.setVisibility(View.GONE);
                }else {
                    if (!TextUtils.isEmpty(chargingPrice.getServiceFees().getDiscounted())){
                        holder.llDis.setVisibility(View.VISIBLE);
                    }else {
                        holder.llDis.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(chargingPrice.getServiceFees().getMemberPrice())) {
                        holder.llPlus.setVisibility(View.VISIBLE);
                    }else {
                        holder.llPlus.setVisibility(View.GONE);
                    }

                }

                // The service fee texts are set even when their rows are hidden, so a recycled
                // holder never keeps an earlier period's fees in a row that becomes visible.
                holder.tvPriceS.setText(TextUtils.isEmpty(chargingPrice.getServiceFees().getPrice()) ? "" :  chargingPrice.getServiceFees().getPrice() );
                holder.tvDisPriceS.setText(TextUtils.isEmpty(chargingPrice.getServiceFees().getDiscounted()) ? "" :  chargingPrice.getServiceFees().getDiscounted() );
                holder.tvPlusPriceS.setText(TextUtils.isEmpty(chargingPrice.getServiceFees().getMemberPrice()) ? "" :  chargingPrice.getServiceFees().getMemberPrice() );
            }

            //参考价格
            if (chargingPrice.getReferencePrice() != null){
                // Reference totals fill the same three columns, each from its own sum value, with
                // blanks for empty values.
                holder.tvPrice.setText(TextUtils.isEmpty(chargingPrice.getReferencePrice().getSumPrice()) ? "" :  chargingPrice.getReferencePrice().getSumPrice() );
                holder.tvDisPrice.setText(TextUtils.isEmpty(chargingPrice.getReferencePrice().getSumDiscounted()) ? "" :  chargingPrice.getReferencePrice().getSumDiscounted() );
                holder.tvPlusPrice.setText(TextUtils.isEmpty(chargingPrice.getReferencePrice().getSumMemberPrice()) ? "" :  chargingPrice.getReferencePrice().getSumMemberPrice() );
            }

            //判断当前时段背景
            String curTime = Util.dateFormatTIME(new Date(System.currentTimeMillis()));
            LogUtils.d("curTime:" + curTime);
            String time = chargingPrice.getTime();
            // 无有效时间段时按非当前时段处理
            if (TextUtils.isEmpty(time) || !time.contains("-")) {
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.dialog_bg));
                return;
            }
            // Splits at most once at the first dash. A time such as "08:00-12:00" gives start
            // "08:00" and end "12:00", and any later dash stays in the end part.
            String[] timeApart = time.split( "-",2 );
            String startTime = timeApart[0];
            String endTime = timeApart[1];
            // Util.inPeriod decides whether the current time lies within the period. Both branches
            // set a background because holders are recycled and could otherwise keep a previous
            // highlight.
            if (Util.inPeriod(curTime, startTime, endTime)) {
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.dash_main_five_line));
            }else {
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.dialog_bg));
            }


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
        return new IViewHolder(inflater.inflate(R.layout.item_charging_price, parent, false));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    /**
     * Wraps the header, the placeholder or an item layout. Fields are looked up only when the
     * wrapped view contains rl_charging_price_info, so header and placeholder holders keep null
     * fields, which binding never touches.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public TextView tvTimeQuantum;//时间段
        public TextView tvPrice;//参考价格
        public TextView tvDisPrice;//参考价格
        public TextView tvPlusPrice;//参考价格
        public TextView tvPriceD;//单价电费
        public TextView tvDisPriceD;//单价电费
        public TextView tvPlusPriceD;//单价电费
        public TextView tvPriceS;//单价服务费
        public TextView tvDisPriceS;//单价服务费
        public TextView tvPlusPriceS;//单价服务费
        public LinearLayout llDis;//折扣价格布局
        public LinearLayout llPlus;//会员价格布局

        public ChargingPrice chargingPrice;

        public IViewHolder(View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.rl_charging_price_info);
            if (this.view != null) {
                tvTimeQuantum = (TextView) view.findViewById(R.id.tv_time_quantum);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvPriceD = (TextView) view.findViewById(R.id.tv_price_d);
                tvPriceS = (TextView) view.findViewById(R.id.tv_price_s);
                llDis = (LinearLayout) view.findViewById(R.id.ll_dis);
                tvDisPrice = (TextView) view.findViewById(R.id.tv_dis_price);
                tvDisPriceD = (TextView) view.findViewById(R.id.tv_dis_price_d);
                tvDisPriceS = (TextView) view.findViewById(R.id.tv_dis_price_s);
                llPlus = (LinearLayout) view.findViewById(R.id.ll_plus);
                tvPlusPrice = (TextView) view.findViewById(R.id.tv_plus_price);
                tvPlusPriceD = (TextView) view.findViewById(R.id.tv_plus_price_d);
                tvPlusPriceS = (TextView) view.findViewById(R.id.tv_plus_price_s);
            }
        }


        public ChargingPrice getChargingPrice() {
            return chargingPrice;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }

        public void setChargingPrice(ChargingPrice chargingDevice) {
            this.chargingPrice = chargingDevice;
        }
    }
}
