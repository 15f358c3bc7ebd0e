/*
 * Shows a list of CardVip records in a RecyclerView, with an optional header row and an optional
 * placeholder row for an empty list. getItemCount, getItemViewType and onBindViewHolder apply the
 * same header and empty checks, so a position maps to a record by subtracting one when a header is
 * set. Each card is styled by its type: type "0" counts the days left until its end date through
 * getDaysBetween, and type "1" shows a stored count. A past end date or a count of zero or less
 * switches to the greyed style and hides the renew button. Taps on renew, on the arrow and, for
 * multi-park cards, on the park name go to the OnRenewListener set through setListener.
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
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.utils.TimeUtiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardVipAdapter extends RecyclerView.Adapter<CardVipAdapter.IViewHolder> {
    /**
     * Held by reference from the caller, so changes the caller makes to its list show up once the
     * adapter is notified. It may be null, and the count and view-type checks treat null like an
     * empty list.
     */
    private List<CardVip> record;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Both stay null until setHeadView or setEmptyView is called. A null view turns its row off in
     * getItemCount, getItemViewType and onCreateViewHolder.
     */
    private View headView, emptyView;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. NORMAL is the
     * fallback that inflates a card row.
     */
    private int HEAD = 1, NORMAL = 2, EMPTY = 3;
    /**
     * Receives renew and detail taps. It may be null, and each click handler checks it before
     * calling.
     */
    private OnRenewListener listener;

    /**
     * The Context is kept for color lookups in onBindViewHolder and for building the inflater.
     */
    public CardVipAdapter(Context context, List<CardVip> record) {
        this.record = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.record = record;
    }

    /**
     * Returns the whole days from start to end, both given as yyyy-MM-dd, and is negative when end
     * is earlier. Each date parses to local midnight, and adding each calendar's ZONE_OFFSET and
     * DST_OFFSET turns the millis into wall-clock time. A day that loses an hour to daylight
     * saving therefore still measures 86,400,000 ms rather than 82,800,000, so the division gives
     * 1 instead of 0. An unparsable string or a result outside int range is logged and yields 0,
     * the same as a real difference of zero days.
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
            // The division truncates toward zero. The round trip through String and
            // Integer.parseInt is what raises NumberFormatException when the day count does not
            // fit in an int.
            return Integer.parseInt(String.valueOf(betweenInMillis / 86400000L));
        } catch (NumberFormatException e) {
            LogUtils.e(e.getMessage());
        } catch (ParseException e) {
            LogUtils.e(e.getMessage());
        }
        return 0;
    }

    /**
     * Callbacks for the two actions on a card; both receive the CardVip bound to the tapped row.
     */
    public interface OnRenewListener {
        void onRenewClicked(CardVip cardVip);
        void onDetailClicked(CardVip cardVip);
    }

    public void setListener(OnRenewListener listener) {
        this.listener = listener;
    }

    public OnRenewListener getListener() {
        return listener;
    }

    /**
     * HEAD and EMPTY types reuse the supplied view only when that view is set. Otherwise, and for
     * NORMAL, a fresh item_card_vip row is inflated.
     */
    @Override
    public CardVipAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new CardVipAdapter.IViewHolder(headView);
        } else if (viewType == EMPTY && emptyView != null) {
            return new CardVipAdapter.IViewHolder(emptyView);
        }
        return new CardVipAdapter.IViewHolder(inflater.inflate(R.layout.item_card_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardVipAdapter.IViewHolder holder, int position) {
        if (headView != null && position == 0) {
            return;
        } else if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }

        // With a header, position 1 is record 0. For example, a header plus three records gives
        // four rows, and position 3 binds record 2.
        int p = position;
        if (headView != null)
            p -= 1;

        final CardVip cardVip = record.get(p);
        // Stored so that the holder's click handler reports the card this recycled holder
        // currently shows.
        holder.setCardVip(cardVip);

        // Today's date from TimeUtiles. It is the start of the day count and is also compared as a
        // string against the end date below.
        String currentTime = TimeUtiles.getDate(String.valueOf(System.currentTimeMillis()));
        // Type "0" is the day-based card: it uses the month arrow icon, and its value is the
        // number of days left.
        if (!TextUtils.isEmpty(cardVip.getType()) && cardVip.getType().equals("0")) {
            holder.iv_more_park.setImageResource(R.mipmap.icon_park_more_month);
            // The end date is compared with today as strings, which matches date order only when
            // both use the same fixed-width date layout. An end date before today gives the greyed
            // style with renew hidden; an empty end date takes the active branch.
            if (!TextUtils.isEmpty(cardVip.getEndValidity()) && currentTime.compareTo(cardVip.getEndValidity()) > 0) {
                holder.card_info.setBackgroundResource(R.mipmap.icon_card_invaild);
                holder.rl_validity_bg.setBackgroundResource(R.drawable.invaild_card_validity_bg);
                holder.tv_renew.setVisibility(View.GONE);
                holder.tv_card_name.setBackgroundResource(R.drawable.invaild_card_type_bg);
                holder.tv_card_name.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_car_number.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_car_color.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_card_tip.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_card_value.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_card_unit.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_month_date.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
            } else {
                holder.card_info.setBackgroundResource(R.mipmap.icon_month_bg);
                holder.rl_validity_bg.setBackgroundResource(R.drawable.month_card_validity_bg);
                holder.tv_renew.setVisibility(View.VISIBLE);
                holder.tv_renew.setBackgroundResource(R.drawable.month_card_renew_bg);
                holder.tv_card_name.setBackgroundResource(R.drawable.month_card_type_bg);
                holder.tv_card_name.setTextColor(context.getResources().getColor(R.color.month_card_color));
                holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.month_card_color));
                holder.tv_car_number.setTextColor(context.getResources().getColor(R.color.month_card_color));
                holder.tv_car_color.setTextColor(context.getResources().getColor(R.color.month_card_color));
                holder.tv_card_tip.setTextColor(context.getResources().getColor(R.color.month_card_color));
                holder.tv_card_value.setTextColor(context.getResources().getColor(R.color.month_tip_color));
                holder.tv_card_unit.setTextColor(context.getResources().getColor(R.color.month_card_color));
                holder.tv_month_date.setTextColor(context.getResources().getColor(R.color.month_card_color));
            }
            // The validity range is shown only for this type; the count-based branch hides it.
            holder.tv_month_date.setVisibility(View.VISIBLE);
            holder.tv_month_date.setText("有效期：" + cardVip.getStartValidity() + "~" + cardVip.getEndValidity());
            holder.tv_card_unit.setText("天");
            // Days from today to the end date, or 0 when no end date is set. A past end date gives
            // a negative count, which the next line shows as 0, and an end date of today also
            // shows 0.
            int betweenDays = TextUtils.isEmpty(cardVip.getEndValidity()) ? 0 : getDaysBetween(currentTime, cardVip.getEndValidity());
            holder.tv_card_value.setText(String.valueOf(betweenDays < 0? 0 : betweenDays));
        } else if (!TextUtils.isEmpty(cardVip.getType()) && cardVip.getType().equals("1")) {
            holder.iv_more_park.setImageResource(R.mipmap.icon_park_more_time);
            int days = !TextUtils.isEmpty(cardVip.getValue()) ? Integer.valueOf(cardVip.getValue()) : Integer.valueOf("0");
            // A count of zero or less greys the card and hides renew, the same look as an expired
            // day-based card. tv_month_date is left unstyled here because this branch hides it.
            if (days <= 0) {
                holder.card_info.setBackgroundResource(R.mipmap.icon_card_invaild);
                holder.rl_validity_bg.setBackgroundResource(R.drawable.invaild_card_validity_bg);
                holder.tv_renew.setVisibility(View.GONE);
                holder.tv_card_name.setBackgroundResource(R.drawable.invaild_card_type_bg);
                holder.tv_card_name.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_car_number.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_car_color.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_card_tip.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_card_value.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
                holder.tv_card_unit.setTextColor(context.getResources().getColor(R.color.invaild_card_color));
            } else {
                holder.card_info.setBackgroundResource(R.mipmap.icon_times_bg);
                holder.rl_validity_bg.setBackgroundResource(R.drawable.times_card_validity_bg);
                holder.tv_renew.setVisibility(View.VISIBLE);
                holder.tv_renew.setBackgroundResource(R.drawable.times_card_renew_bg);
                holder.tv_card_name.setBackgroundResource(R.drawable.times_card_type_bg);
                holder.tv_card_name.setTextColor(context.getResources().getColor(R.color.times_card_color));
                holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.times_card_color));
                holder.tv_car_number.setTextColor(context.getResources().getColor(R.color.times_card_color));
                holder.tv_car_color.setTextColor(context.getResources().getColor(R.color.times_card_color));
                holder.tv_card_tip.setTextColor(context.getResources().getColor(R.color.times_card_color));
                holder.tv_card_value.setTextColor(context.getResources().getColor(R.color.times_tip_color));
                holder.tv_card_unit.setTextColor(context.getResources().getColor(R.color.times_card_color));
            }
            holder.tv_month_date.setVisibility(View.GONE);
            holder.tv_card_unit.setText("次");
            // The raw stored value is displayed, not the parsed int.
            holder.tv_card_value.setText(TextUtils.isEmpty(cardVip.getValue()) ? "" : cardVip.getValue());
        }
        // A type other than "0" or "1", or an empty type, skips both branches above, so the
        // styling, unit and value from the holder's previous bind remain.
        holder.tv_park_name.setText(TextUtils.isEmpty(cardVip.getParkName()) ? "" : cardVip.getParkName());
        // Parking range "0" hides the arrow and clears the park-name click, so a recycled holder
        // keeps no detail listener from an earlier card. Values other than "0" and "1" change
        // neither.
        if (!TextUtils.isEmpty(cardVip.getParkingRange()) && cardVip.getParkingRange().equals("0")) {
            holder.iv_more_park.setVisibility(View.GONE);
            holder.tv_park_name.setOnClickListener(null);
        }
        // Parking range "1" shows the arrow and makes the park name open details as well. The
        // listener field is read at click time, so a listener set after binding still receives the
        // tap.
        if (!TextUtils.isEmpty(cardVip.getParkingRange()) && cardVip.getParkingRange().equals("1")) {
            holder.iv_more_park.setVisibility(View.VISIBLE);
            holder.tv_park_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDetailClicked(cardVip);
                }
            });
        }

        holder.tv_card_name.setText(TextUtils.isEmpty(cardVip.getName()) ? "" : cardVip.getName());
        holder.tv_car_number.setText(TextUtils.isEmpty(cardVip.getCarNumber()) ? "" : cardVip.getCarNumber());
        //车牌颜色：1-蓝，2-黄，3-绿，4-黑，5-白，6-黄绿
        if (TextUtils.isEmpty(cardVip.getIsColor())) {
            holder.tv_car_color.setVisibility(View.GONE);
        } else if (cardVip.getIsColor().equals("1")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("蓝");
        } else if (cardVip.getIsColor().equals("2")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("黄");
        } else if (cardVip.getIsColor().equals("3")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("绿");
        } else if (cardVip.getIsColor().equals("4")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("黑");
        } else if (cardVip.getIsColor().equals("5")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("白");
        } else if (cardVip.getIsColor().equals("6")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("黄绿");
        } else {
            holder.tv_car_color.setVisibility(View.GONE);
        }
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
        // Rows are the header, then either the single placeholder or one row per record. A header
        // plus an empty list gives 2, a header plus five records gives 6, and with neither extra
        // view an empty list gives 0.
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
     * Wraps either a card row or the header or placeholder view.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public RelativeLayout card_info, rl_validity_bg;
        public TextView tv_car_number, tv_car_color, tv_park_name, tv_card_name, tv_month_date;
        public TextView tv_card_tip, tv_card_value, tv_card_unit, tv_renew;
        private ImageView iv_more_park;
        /**
         * The card last bound to this holder, set in onBindViewHolder and passed to the listener
         * on click.
         */
        public CardVip cardVip;

        public IViewHolder(View view) {
            super(view);
            // Child views are looked up only when the root contains ll_card_vip. For header and
            // placeholder views they stay null, and onBindViewHolder returns before touching them
            // for those rows.
            this.view = view.findViewById(R.id.ll_card_vip);
            if (this.view != null) {
                card_info = (RelativeLayout) view.findViewById(R.id.card_info);
                rl_validity_bg = (RelativeLayout) view.findViewById(R.id.rl_validity_bg);
                tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
                tv_car_color = (TextView) view.findViewById(R.id.tv_car_color);
                tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
                iv_more_park = (ImageView) view.findViewById(R.id.iv_more_park);
                tv_card_name = (TextView) view.findViewById(R.id.tv_card_name);
                tv_month_date = (TextView) view.findViewById(R.id.tv_month_date);
                tv_card_tip = (TextView) view.findViewById(R.id.tv_card_tip);
                tv_card_value = (TextView) view.findViewById(R.id.tv_card_value);
                tv_card_unit = (TextView) view.findViewById(R.id.tv_card_unit);
                tv_renew = (TextView) view.findViewById(R.id.tv_renew);
                // The holder itself handles taps on renew and on the arrow. The park-name tap is
                // wired per bind instead, because it depends on the card's parking range.
                tv_renew.setOnClickListener(this);
                iv_more_park.setOnClickListener(this);
            }
        }

        public CardVip getCardVip() {
            return cardVip;
        }

        public void setCardVip(CardVip cardVip) {
            this.cardVip = cardVip;
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id; with no listener set, taps do nothing.
            switch (v.getId()) {
                case R.id.iv_more_park:
                    if (listener != null)
                        listener.onDetailClicked(cardVip);
                    break;
                case R.id.tv_renew:
                    if (listener != null)
                        listener.onRenewClicked(cardVip);
                    break;
            }
        }
    }

}
