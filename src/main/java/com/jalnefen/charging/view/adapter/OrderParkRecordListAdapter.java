/*
 * Binds a list of parking records into a RecyclerView, with an optional header at position 0 and
 * an optional empty-state row shown in place of data when the list is null or empty. getItemCount,
 * getItemViewType and onBindViewHolder apply the same rule for these extra rows, and a header
 * shifts every record index down by one. onBindViewHolder stores each row's ParkRecord on its
 * IViewHolder, and the holder's click handler later passes that same record to the registered
 * OnPayListener. String flags on the record put each row into one of three displays: still parked,
 * left and paid, or left and unpaid.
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
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderParkRecordListAdapter extends RecyclerView.Adapter<OrderParkRecordListAdapter.IViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private View headView;
    private View emptyView;
    private OnPayListener listener;

    /**
     * View type codes: HEAD and EMPTY holders wrap the views supplied by the caller, and NORMAL
     * inflates the row layout; the values only need to differ from one another.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;

    /**
     * Holds the caller's list by reference and may become null; the counting and view-type methods
     * treat null the same as empty.
     */
    private List<ParkRecord> record = new ArrayList<>();


    /**
     * Row callbacks; each receives the record most recently bound to the tapped holder.
     */
    public interface OnPayListener {
        void onItemPayClicked(ParkRecord parkRecord);

        void onItemInfoClicked(ParkRecord parkRecord);
    }

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }

    /**
     * The context is kept both for inflating rows and for looking up colors and drawables during
     * binding.
     */
    public OrderParkRecordListAdapter(Context context, List<ParkRecord> record) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.record = record;
    }

    public OnPayListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        // Examples: a header, an empty view and no records give 2; a header and 5 records give 6,
        // because the empty row is counted only when there is no data.
        int n = 0;
        if (headView != null) {
            n++;
        }
        //当无数据显示空页时
        if (emptyView != null)
            if (record == null || record.size() == 0) {
                n++;
            }
        if (record != null) {
            return n + record.size();
        }
        return n;


    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD;
        }

        // With no data, any position other than the header becomes EMPTY; with a header that is
        // position 1, otherwise position 0.
        if (emptyView != null)
            if (record == null || record.size() == 0) {
                return EMPTY;
            }

        return NORMAL;

    }

    /**
     * 设置头部的View
     *
     * @param headView view
     */
    public void setHeadView(View headView) {
        this.headView = headView;

    }

    /**
     * 设置空被遮的View
     *
     * @param emptyView view
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

    }


    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Header and empty holders reuse the single view instance supplied by the caller, and
        // their row fields stay null.
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }

        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }

        View v = inflater.inflate(R.layout.item_order_park_record, parent, false);
        return new IViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, final int position) {
        //当position==0 且不为空视图时，为头部View
        if (headView != null) {
            if (position == 0) {
                return;
            }
        }
        //当无数据显示空页时
        if (emptyView != null)
            if (record == null || record.size() == 0) {
                return;
            }

        // Converts the adapter position to a list index: with a header, position 3 maps to record
        // 2.
        int n = position;
        if (headView != null) {
            n--;
        }


        final ParkRecord parkRecord = record.get(n);
        // Stored on the holder so that onClick reports the record currently shown, since holders
        // are recycled.
        holder.setParkRecord(parkRecord);

        holder.tv_order_car_number.setText(TextUtils.isEmpty(parkRecord.getCarNumber()) ? "" : parkRecord.getCarNumber());


        // Reset first because a recycled holder may still show the previous record's label;
        // unmatched color codes and other car types leave it hidden.
        holder.tv_order_car_color.setVisibility(View.GONE);
        // For car type "0", the color code picks a one-character plate color label; car type "1"
        // shows a fixed label instead.
        if (!TextUtils.isEmpty(parkRecord.getCarNormalType()) && parkRecord.getCarNormalType().equals("0")) {


            if (TextUtils.isEmpty(parkRecord.getIsColor())) {
                holder.tv_order_car_color.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(parkRecord.getIsColor()) && parkRecord.getIsColor().equals("1")) {
                holder.tv_order_car_color.setVisibility(View.VISIBLE);
                holder.tv_order_car_color.setText("蓝");
            } else if (!TextUtils.isEmpty(parkRecord.getIsColor()) && parkRecord.getIsColor().equals("2")) {
                holder.tv_order_car_color.setVisibility(View.VISIBLE);
                holder.tv_order_car_color.setText("黄");
            } else if (!TextUtils.isEmpty(parkRecord.getIsColor()) && parkRecord.getIsColor().equals("3")) {
                holder.tv_order_car_color.setVisibility(View.VISIBLE);
                holder.tv_order_car_color.setText("绿");
            } else if (!TextUtils.isEmpty(parkRecord.getIsColor()) && parkRecord.getIsColor().equals("4")) {
                holder.tv_order_car_color.setVisibility(View.VISIBLE);
                holder.tv_order_car_color.setText("黑");
            } else if (!TextUtils.isEmpty(parkRecord.getIsColor()) && parkRecord.getIsColor().equals("5")) {
                holder.tv_order_car_color.setVisibility(View.VISIBLE);
                holder.tv_order_car_color.setText("白");
            } else if (!TextUtils.isEmpty(parkRecord.getIsColor()) && parkRecord.getIsColor().equals("6")) {
                holder.tv_order_car_color.setVisibility(View.VISIBLE);
                holder.tv_order_car_color.setText("黄绿");
            }

        } else if (!TextUtils.isEmpty(parkRecord.getCarNormalType()) && parkRecord.getCarNormalType().equals("1")) {
            holder.tv_order_car_color.setVisibility(View.VISIBLE);
            holder.tv_order_car_color.setText("临");
        }

        holder.tv_park_name.setText(TextUtils.isEmpty(parkRecord.getParkName()) ? "" : parkRecord.getParkName());
        holder.tv_lot_num.setText(TextUtils.isEmpty(parkRecord.getLotNumber()) ? "" : parkRecord.getLotNumber() + "车位");
        // Keeps the first 19 characters of the timestamp and replaces the 'T' separator with a
        // space, so the value must be at least 19 characters long.
        holder.tv_park_in_time.setText(parkRecord.getInSiteTime().substring(0, 19).replace("T", " "));

        // Flag "1" marks a car that has left: the duration and exit time are shown, then the fee
        // flag chooses the paid or unpaid display.
        if (!TextUtils.isEmpty(parkRecord.getIsOutSite()) && parkRecord.getIsOutSite().equals("1")) {
            holder.rl_park_date.setVisibility(View.VISIBLE);
            long endTime = 0;
            try {
                // Stop time is read as a count of minutes; empty or non-numeric text falls back to
                // 0 and is shown as "0分钟".
                endTime = Long.valueOf(TextUtils.isEmpty(parkRecord.getStopTime()) ? "0" : parkRecord.getStopTime());
            } catch (NumberFormatException e) {
            }
            // Splits minutes into days, hours and minutes: 1565 gives 1565 / 1440 = 1 day, (1565 -
            // 1440) / 60 = 2 hours and 1565 % 60 = 5 minutes, so "1天2小时5分钟"; 90 gives "1小时30分钟".
            if (endTime >= 24 * 60) {
                holder.tv_park_date.setText((endTime / (24 * 60)) + "天" + ((endTime - (endTime / (24 * 60)) * 24 * 60) / 60) + "小时" + endTime % 60 + "分钟");
            } else if (endTime >= 60) {
                holder.tv_park_date.setText((endTime / 60) + "小时" + endTime % 60 + "分钟");
            } else {
                holder.tv_park_date.setText(endTime + "分钟");
            }
            holder.rl_park_out_time.setVisibility(View.VISIBLE);
            holder.tv_park_out_time.setText(parkRecord.getOutSiteTime().substring(0, 19).replace("T", " "));
            if (!TextUtils.isEmpty(parkRecord.getIsFee()) && parkRecord.getIsFee().equals("1")) {
                holder.tv_order_state.setText("已完成");
                holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.app_color));

                holder.rl_pay_money.setVisibility(View.VISIBLE);
                // When the real amount is empty, the "实付：" prefix is still shown, with no value
                // after it.
                holder.tv_pay_money.setText("实付：" + (TextUtils.isEmpty(parkRecord.getRealAmount()) ? "" : ("¥"+BigDecimalUtils.add(parkRecord.getRealAmount(), "0.00", 2))));

                holder.tv_order_pay.setVisibility(View.GONE);

                // The icon checks run in priority order: no-feel payment first, then the white
                // flag, then card type 1, then card type 2.
                if (!TextUtils.isEmpty(parkRecord.getNoFeelPayment()) && parkRecord.getNoFeelPayment().equals("1")) {
                    holder.iv_pay_way.setVisibility(View.VISIBLE);
                    holder.iv_pay_way.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_no_feel_pay));

                } else if (!TextUtils.isEmpty(parkRecord.getIsWhite()) && parkRecord.getIsWhite().equals("1")) {
                    holder.iv_pay_way.setVisibility(View.VISIBLE);
                    holder.iv_pay_way.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_white_pay));
                } else if (!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("1")) {
                    holder.iv_pay_way.setVisibility(View.VISIBLE);
                    holder.iv_pay_way.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_month_pay));
                } else if (!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("2")) {
                    holder.iv_pay_way.setVisibility(View.VISIBLE);
                    holder.iv_pay_way.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_num_pay));
                } else {
                    holder.iv_pay_way.setVisibility(View.GONE);
                }
                // keep the pay-way icon as set above
                return;
            } else {
                holder.tv_order_state.setText("待支付");
                holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.red));


                holder.rl_pay_money.setVisibility(View.VISIBLE);
                holder.tv_pay_money.setText("应付：" + (TextUtils.isEmpty(parkRecord.getArrearsAmount()) ? "" : ("¥"+BigDecimalUtils.add(parkRecord.getArrearsAmount(), "0.00", 2))));

                // The pay button is hidden when any of the same flags that pick an icon in the
                // paid branch is set.
                if (!TextUtils.isEmpty(parkRecord.getNoFeelPayment()) && parkRecord.getNoFeelPayment().equals("1")) {
                    holder.tv_order_pay.setVisibility(View.GONE);
                } else if ((!TextUtils.isEmpty(parkRecord.getIsWhite()) && parkRecord.getIsWhite().equals("1")) || (!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("1")) || (!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("2"))) {

                    holder.tv_order_pay.setVisibility(View.GONE);
                } else {

                    // Arrears count as zero when they are empty or when the formatted value equals
                    // "0.00", and the button is then hidden; otherwise it is shown and enabled
                    // according to the record's isEnable.
                    if (TextUtils.isEmpty(parkRecord.getArrearsAmount()) || BigDecimalUtils.add(parkRecord.getArrearsAmount(), "0.00", 2).equals("0.00")) {
                        holder.tv_order_pay.setVisibility(View.GONE);
                    } else {

                        holder.tv_order_pay.setVisibility(View.VISIBLE);

                        if (parkRecord.isEnable()) {
                            holder.tv_order_pay.setEnabled(true);
                        } else {
                            holder.tv_order_pay.setEnabled(false);
                        }
                    }


                }

            }

        } else {
            // Still parked: the duration and exit rows are hidden, and an amount already paid is
            // shown only when it is nonzero.
            holder.tv_order_state.setText("停车中");
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.font_green));
            holder.rl_park_date.setVisibility(View.GONE);
            holder.rl_park_out_time.setVisibility(View.GONE);

            if (TextUtils.isEmpty(parkRecord.getRealAmount()) || BigDecimalUtils.add(parkRecord.getRealAmount(), "0.00", 2).equals("0.00")) {
                holder.rl_pay_money.setVisibility(View.GONE);
            } else {

                holder.rl_pay_money.setVisibility(View.VISIBLE);
                holder.tv_pay_money.setText("已付：¥" + BigDecimalUtils.add(parkRecord.getRealAmount(), "0.00", 2));

            }

            if (!TextUtils.isEmpty(parkRecord.getNoFeelPayment()) && parkRecord.getNoFeelPayment().equals("1")) {
                holder.tv_order_pay.setVisibility(View.GONE);
            } else if ((!TextUtils.isEmpty(parkRecord.getIsWhite()) && parkRecord.getIsWhite().equals("1")) || (!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("1")) || (!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("2"))) {
                holder.tv_order_pay.setVisibility(View.GONE);
            } else {
                // This lot number hides the pay button; any other lot gets a visible, enabled
                // button.
                if (!TextUtils.isEmpty(parkRecord.getLotNumber()) && parkRecord.getLotNumber().equals("ZSLOT1001")) {
                    holder.tv_order_pay.setVisibility(View.GONE);
                } else {
                    holder.tv_order_pay.setVisibility(View.VISIBLE);
                    // Enabled explicitly because a recycled holder may have been disabled by the
                    // unpaid branch.
                    holder.tv_order_pay.setEnabled(true);
                }
            }

        }


        // Every path except the paid branch reaches this line, so the pay-way icon is visible only
        // on paid records.
        holder.iv_pay_way.setVisibility(View.GONE);


    }


    /**
     * One holder class serves rows, the header and the empty view; it listens for taps on the info
     * and pay buttons.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_pay_way;


        public TextView tv_park_name;
        public TextView tv_lot_num;
        public TextView tv_order_car_number;
        public TextView tv_order_state;
        public TextView tv_order_car_color;
        public TextView tv_pay_money;
        public RelativeLayout rl_park_date;
        public TextView tv_park_date;
        public TextView tv_order_info;
        public RelativeLayout rl_park_out_time;
        public TextView tv_park_out_time;
        public TextView tv_park_in_time;
        public RelativeLayout rl_pay_money;
        public TextView tv_order_pay;


        public View view;


        public ParkRecord parkRecord;

        public IViewHolder(View itemView) {
            super(itemView);
            // Row fields are looked up only when the view contains the record container; otherwise
            // every field stays null.
            view = itemView.findViewById(R.id.ll_park_record);
            if (view != null) {
                tv_park_name = (TextView) itemView.findViewById(R.id.tv_park_name);
                tv_lot_num = (TextView) itemView.findViewById(R.id.tv_lot_num);
                tv_order_car_number = (TextView) itemView.findViewById(R.id.tv_order_car_number);
                tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
                tv_order_car_color = (TextView) itemView.findViewById(R.id.tv_order_car_color);
                tv_pay_money = (TextView) itemView.findViewById(R.id.tv_pay_money);
                rl_park_date = (RelativeLayout) itemView.findViewById(R.id.rl_park_date);
                tv_park_date = (TextView) itemView.findViewById(R.id.tv_park_date);

                tv_order_info = (TextView) itemView.findViewById(R.id.tv_order_info);
                rl_park_out_time = (RelativeLayout) itemView.findViewById(R.id.rl_park_out_time);
                tv_park_out_time = (TextView) itemView.findViewById(R.id.tv_park_out_time);
                tv_park_in_time = (TextView) itemView.findViewById(R.id.tv_park_in_time);

                rl_pay_money = (RelativeLayout) itemView.findViewById(R.id.rl_pay_money);

                tv_order_pay = (TextView) itemView.findViewById(R.id.tv_order_pay);

                iv_pay_way = (ImageView) itemView.findViewById(R.id.iv_pay_way);

                if (tv_order_pay != null) {
                    tv_order_pay.setOnClickListener(this);
                }

                if (tv_order_info != null) {
                    tv_order_info.setOnClickListener(this);
                }
            }

        }

        /**
         * Dispatches by view id, using the parkRecord that onBindViewHolder last set; taps are
         * dropped while no listener is set.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_order_info:
                    if (listener != null) {
                        listener.onItemInfoClicked(parkRecord);
                    }
                    break;
                case R.id.tv_order_pay:

                    if (listener != null) {
                        listener.onItemPayClicked(parkRecord);
                    }

                    break;


            }

        }

        public ParkRecord getParkRecord() {
            return parkRecord;
        }

        public void setParkRecord(ParkRecord parkRecord) {
            this.parkRecord = parkRecord;
        }
    }
}
