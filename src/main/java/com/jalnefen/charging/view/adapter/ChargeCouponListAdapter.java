/*
 * Lists ChargeCoupon records in a RecyclerView with the same optional header and empty-placeholder
 * rows as the card list. A single rule, shared by getItemCount, getItemViewType and
 * onBindViewHolder, maps positions to records. Each coupon is styled by status: "0" shows active
 * colors and a days-remaining badge, while "1" and "2" grey the coupon out and show a stamp image
 * instead. The days remaining come from getDaysBetween, counted from today to the first ten
 * characters of the coupon's end time, and are shown as 0 once negative.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargeCoupon;
import com.jalnefen.charging.utils.TimeUtiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChargeCouponListAdapter extends RecyclerView.Adapter<ChargeCouponListAdapter.IViewHolder>{
    /**
     * Held by reference from the caller; the count and view-type checks treat null like an empty
     * list.
     */
    private List<ChargeCoupon> record;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setHeadView or setEmptyView is called; each view that is set adds its row as
     * counted in getItemCount.
     */
    private View headView, emptyView;
    /**
     * Type codes shared by getItemViewType and onCreateViewHolder.
     */
    private int HEAD = 1, NORMAL = 2, EMPTY = 3;

    public ChargeCouponListAdapter(Context context, List<ChargeCoupon> record) {
        this.record = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    /**
     * Uses the same day count as the card list. Both yyyy-MM-dd strings parse to local midnight,
     * and the zone and daylight offsets are added so a 23-hour or 25-hour day still divides to
     * exactly one day. An unparsable date or an int overflow is logged and returns 0.
     */
    public int getDaysBetween(String start, String end) {
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(formatDate.parse(start));
            long startInMillis = startCalendar.getTimeInMillis();
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(formatDate.parse(end));
            long endInMillis = endCalendar.getTimeInMillis();
            long betweenInMillis = (endInMillis + endCalendar.get(Calendar.ZONE_OFFSET) + endCalendar.get(Calendar.DST_OFFSET)) - (startInMillis + startCalendar.get(Calendar.ZONE_OFFSET) + startCalendar.get(Calendar.DST_OFFSET));
            return Integer.parseInt(String.valueOf(betweenInMillis / 86400000L));
        } catch (NumberFormatException e) {
            LogUtils.e(e.getMessage());
        } catch (ParseException e) {
            LogUtils.e(e.getMessage());
        }
        return 0;
    }

    /**
     * The shared header or placeholder view is reused for its type when set; anything else
     * inflates item_charge_coupon.
     */
    @Override
    public ChargeCouponListAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new ChargeCouponListAdapter.IViewHolder(headView);
        } else if (viewType == EMPTY && emptyView != null) {
            return new ChargeCouponListAdapter.IViewHolder(emptyView);
        }
        return new ChargeCouponListAdapter.IViewHolder(inflater.inflate(R.layout.item_charge_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChargeCouponListAdapter.IViewHolder holder, int position) {
        // Header and placeholder rows hold no coupon, so binding ends here for them.
        if (headView != null && position == 0) {
            return;
        } else if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }

        // Shift past the header: with a header, position 1 binds record 0.
        int p = position;
        if (headView != null)
            p -= 1;

        final ChargeCoupon coupon = record.get(p);
        holder.setCoupon(coupon);

        // Status "0" is an unused coupon with the countdown badge. Statuses "1" and "2" share the
        // greyed backgrounds and colors and differ only in the stamp image. Any other or empty
        // status sets no style and keeps what the recycled holder showed before.
        if (coupon != null) {
            if (!TextUtils.isEmpty(coupon.getStatus()) && coupon.getStatus().equals("0")) {
                holder.rlLeft.setBackgroundResource(R.mipmap.icon_charge_coupon_unused_left_bg);
                holder.llMiddle.setBackgroundResource(R.mipmap.icon_charge_coupon_unused_middle_bg);
                holder.rlDaysRemaining.setVisibility(View.VISIBLE);
                holder.ivCouponState.setVisibility(View.GONE);
                holder.tvCouponPriceTip.setTextColor(context.getResources().getColor(R.color.coupon_red));
                holder.tvCouponPrice.setTextColor(context.getResources().getColor(R.color.coupon_red));
                holder.tvTip.setTextColor(context.getResources().getColor(R.color.coupon_font_2));
                holder.tvCouponCode.setTextColor(context.getResources().getColor(R.color.coupon_font));
                holder.tvCouponDate.setTextColor(context.getResources().getColor(R.color.coupon_font_2));
            } else if (!TextUtils.isEmpty(coupon.getStatus()) && coupon.getStatus().equals("1")) {
                holder.rlLeft.setBackgroundResource(R.mipmap.icon_charge_coupon_used_left_bg);
                holder.llMiddle.setBackgroundResource(R.mipmap.icon_charge_coupon_used_middle_bg);
                holder.rlDaysRemaining.setVisibility(View.GONE);
                holder.ivCouponState.setVisibility(View.VISIBLE);
                holder.ivCouponState.setImageResource(R.mipmap.icon_charge_coupon_used);
                holder.tvCouponPriceTip.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvCouponPrice.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvTip.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvCouponCode.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvCouponDate.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
            } else if (!TextUtils.isEmpty(coupon.getStatus()) && coupon.getStatus().equals("2")) {
                holder.rlLeft.setBackgroundResource(R.mipmap.icon_charge_coupon_used_left_bg);
                holder.llMiddle.setBackgroundResource(R.mipmap.icon_charge_coupon_used_middle_bg);
                holder.rlDaysRemaining.setVisibility(View.GONE);
                holder.ivCouponState.setVisibility(View.VISIBLE);
                holder.ivCouponState.setImageResource(R.mipmap.icon_charge_coupon_invalid);
                holder.tvCouponPriceTip.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvCouponPrice.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvTip.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvCouponCode.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
                holder.tvCouponDate.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
            }
        }
        // Text fields are filled for every status; a missing amount or name shows as empty text.
        holder.tvCouponPrice.setText(TextUtils.isEmpty(coupon.getCouponAmount()) ? "" : coupon.getCouponAmount());
        holder.tvCouponCode.setText(TextUtils.isEmpty(coupon.getCouponName()) ? "" : coupon.getCouponName());
        // The end time goes into the date text in full; only the day count below trims it.
        holder.tvCouponDate.setText(String.format(context.getString(R.string.string_coupon_valid_date), !TextUtils.isEmpty(coupon.getEffectiveEndTime()) ? coupon.getEffectiveEndTime() : ""));
        // The first 10 characters of the end time are taken as the "yyyy-MM-dd" date. A null end
        // time is passed as "", which does not parse and gives 0.
        String endTime = coupon.getEffectiveEndTime() == null ? "" : coupon.getEffectiveEndTime();
        // Today's date from TimeUtiles is the start. A past end date yields a negative count, and
        // a missing or malformed one yields 0.
        int daysRemaining = getDaysBetween(TimeUtiles.getDate(String.valueOf(System.currentTimeMillis())), endTime.substring(0, Math.min(10, endTime.length())));
        // Negative counts are clamped to 0 before formatting, so an expired coupon reads zero
        // days. The badge itself is made visible only for status "0".
        holder.tvDaysRemaining.setText(String.format(context.getString(R.string.string_coupon_days_remaining), String.valueOf(daysRemaining < 0? 0 : daysRemaining)));
    }

    @Override
    public int getItemViewType(int position) {
        if (headView != null && position == 0) {
            return HEAD;
        } else if (emptyView != null && (record == null || record.size() == 0)) {
            return EMPTY;
        }
        return NORMAL;
    }

    @Override
    public int getItemCount() {
        // Counts a header plus either one placeholder for an empty list or one row per coupon. For
        // example, no header and four coupons give 4.
        int count = 0;
        if (headView != null)
            count++;
        if (emptyView != null && (record == null || record.size() == 0))
            count++;
        if (record != null)
            count += record.size();
        return count;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    /**
     * Holds either a coupon row or the header or placeholder view.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public RelativeLayout rlLeft, rlDaysRemaining;
        public LinearLayout llMiddle;
        public TextView tvCouponCode, tvTip, tvCouponDate;
        public TextView tvCouponPriceTip, tvCouponPrice, tvDaysRemaining;
        public ImageView ivCouponState;
        /**
         * The coupon most recently bound, set by onBindViewHolder.
         */
        private ChargeCoupon coupon;

        public IViewHolder(View view) {
            super(view);
            // Child views are looked up only when the root contains item_charge_coupon. For header
            // and placeholder views they remain null, and onBindViewHolder stops before using
            // them.
            this.view = view.findViewById(R.id.item_charge_coupon);
            if (this.view != null) {
                rlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
                llMiddle = (LinearLayout) view.findViewById(R.id.ll_middle);
                tvCouponCode = (TextView) view.findViewById(R.id.tv_coupon_code);
                tvTip = (TextView) view.findViewById(R.id.tv_tip);
                tvCouponDate = (TextView) view.findViewById(R.id.tv_coupon_date);
                tvCouponPriceTip = (TextView) view.findViewById(R.id.tv_coupon_price_tip);
                tvCouponPrice = (TextView) view.findViewById(R.id.tv_coupon_price);
                rlDaysRemaining = (RelativeLayout) view.findViewById(R.id.rl_days_remaining);
                tvDaysRemaining = (TextView) view.findViewById(R.id.tv_days_remaining);
                ivCouponState = (ImageView) view.findViewById(R.id.iv_coupon_state);
            }
        }

        public ChargeCoupon getCoupon() {
            return coupon;
        }

        public void setCoupon(ChargeCoupon coupon) {
            this.coupon = coupon;
        }

        @Override
        public void onClick(View v) {

        }
    }

}
