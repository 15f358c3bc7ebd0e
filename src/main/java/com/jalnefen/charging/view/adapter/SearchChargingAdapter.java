/*
 * Feeds a RecyclerView of charging stations, with an optional header row and an optional
 * placeholder row shown when the station list is null or empty. getItemViewType and getItemCount
 * decide where the header and placeholder sit, onCreateViewHolder supplies the matching view, and
 * onBindViewHolder fills each station row with its photo, name, price, county, formatted distance,
 * summed fast and slow free-spot counts and a fee-rule text. Each holder keeps the station it last
 * bound, and its click handler passes that station to the adapter's listener, which it reads at
 * the moment of the click.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.ChargingBarand;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SearchChargingAdapter extends RecyclerView.Adapter<SearchChargingAdapter.IViewHolder> {

    private View headView;
    /**
     * View type codes; they are only compared with each other inside this adapter, so any three
     * distinct values work.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private View emptyView;
    private LayoutInflater inflater;
    private OnChargingItemListener listener;
    /**
     * The constructor replaces this with the caller's own list object, so later changes the caller
     * makes to that list show up here once RecyclerView is told to refresh.
     */
    private List<ChargingPile> record = new ArrayList<>();
    private RequestManager manager;
    private Context context;
    private RequestOptions options;

    public SearchChargingAdapter(Context context, List<ChargingPile> record) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
        options = new RequestOptions();
        // bitmapTransform returns the options object to use, so the result is assigned back before
        // it is applied.
        options = options.bitmapTransform(new RoundedCorners(Util.dip2px(context, 5.0F)));
        manager = Glide.with(context);
        // Registering the options as defaults on the shared manager gives every load in
        // onBindViewHolder rounded corners without repeating them per request.
        manager.applyDefaultRequestOptions(options);
    }

    @Override
    public SearchChargingAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null checks mean a HEAD or EMPTY type with no view set falls through to an ordinary
        // station row; getItemViewType only returns those types when the matching view exists.
        if (viewType == HEAD && headView != null)
            return new SearchChargingAdapter.IViewHolder(headView);
        if (viewType == EMPTY && emptyView != null)
            return new SearchChargingAdapter.IViewHolder(emptyView);
        return new SearchChargingAdapter.IViewHolder(inflater.inflate(R.layout.item_search_charging, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchChargingAdapter.IViewHolder holder, int position) {
        // Header and placeholder rows have no station fields to fill, and their holders leave
        // those view fields null.
        if (headView != null && position == 0) return;
        if (emptyView != null && (record == null || record.size() == 0)) return;

        // With a header, adapter position 3 reads record index 2; without one, positions and
        // indexes match.
        int i = headView != null ? (position - 1) : position;
        ChargingPile charging = record.get(i);

        // Stored before the null check so a click always reports the station at this position,
        // even when it is null.
        holder.setChargingPile(charging);

        if (charging != null) {

            // An empty picture URL shows the bundled default image instead.
            if (TextUtils.isEmpty(charging.getChargestationPictureUrl())) {
                manager.load(Integer.valueOf(R.mipmap.icon_charging_default_img))
                        .into(holder.iv_charging_img);
            } else {
                // The URL field may hold a comma-separated list; only the first entry is loaded.
                String[] urls = charging.getChargestationPictureUrl().split(",");
                manager.load(urls[0])
                        .into(holder.iv_charging_img);
            }
            //名称
            holder.tv_charging_name.setText(TextUtils.isEmpty(charging.getName()) ? "" : charging.getName());
            //电费
            holder.tv_charging_price.setText(TextUtils.isEmpty(charging.getReferencePrice()) ? "--" : charging.getReferencePrice());

            holder.tv_charging_dit.setText(TextUtils.isEmpty(charging.getCountyName()) ? "" : charging.getCountyName());

            String distance = charging.getRadius();
            // An empty radius counts as 0, which then displays as "0.0m".
            float disFloat = TextUtils.isEmpty(distance) ? 0 : Float.valueOf(distance);
            float fkm = disFloat / 1000;
            // Distances under 1000 switch to metres: radius "850" gives 850.0m, while "1234.5"
            // gives 1.2345 km, rounded half-up to 1.23km.
            if (fkm < 1) {
                float m = BigDecimal.valueOf(disFloat).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                holder.tv_charging_dis.setText("" + m + "m");
            } else {
                float km = BigDecimal.valueOf(fkm).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                holder.tv_charging_dis.setText("" + km + "km");
            }

            List<ChargingBarand> barands = charging.getBarands();
            if (barands != null && barands.size() > 0) {
                // Totals are summed over every brand entry, with an empty count treated as 0.
                int fastSum = 0, slowSum = 0, fastFreeCount = 0, slowFreeCount = 0;
                for (ChargingBarand item : barands) {
                    int fastSumItem = Integer.valueOf(TextUtils.isEmpty(item.getFastSum()) ? "0" : item.getFastSum());
                    int slowSumItem = Integer.valueOf(TextUtils.isEmpty(item.getSlowSum()) ? "0" : item.getSlowSum());

                    int fastFreeItem = Integer.valueOf(TextUtils.isEmpty(item.getFastIdle()) ? "0" : item.getFastIdle());
                    int slowFreeItem = Integer.valueOf(TextUtils.isEmpty(item.getSlowIdle()) ? "0" : item.getSlowIdle());

                    fastSum += fastSumItem;
                    slowSum += slowSumItem;
                    fastFreeCount += fastFreeItem;
                    slowFreeCount += slowFreeItem;
                }

                // The idle count is inserted as coloured HTML over the plain total: idle 1 and 2
                // over totals 4 and 2 render the coloured 3 followed by "/6".
                String fastFree = "空<font color=\"#3CD5A4\">%s</font>/" + String.valueOf(fastSum);
                String slowFree = "空<font color=\"#E97243\">%s</font>/" + String.valueOf(slowSum);
                holder.rb_speed_fast.setText(Html.fromHtml(String.format(fastFree, String.valueOf(fastFreeCount))));
                holder.rb_speed_slow.setText(Html.fromHtml(String.format(slowFree, String.valueOf(slowFreeCount))));

            } else {
                // With no brand entries both lines still render, as 0 over 0.
                String fastFree = "空<font color=\"#3CD5A4\">%s</font>/" + String.valueOf(0);
                String slowFree = "空<font color=\"#E97243\">%s</font>/" + String.valueOf(0);
                holder.rb_speed_fast.setText(Html.fromHtml(String.format(fastFree, String.valueOf(0))));
                holder.rb_speed_slow.setText(Html.fromHtml(String.format(slowFree, String.valueOf(0))));
            }

            // Two fixed park ids each get the timed fee-rule text with their own per-30-minute
            // rate; every other park gets a generic text.
            if ("7c1af34d291eca69f5c7cef15b269fae".equals(charging.getParkId()))
                holder.tv_rule_des.setText(String.format("充电停车免费减免时长=60分钟+充电时长，超出时长按照%1s元/30分钟收取超时占用费，不满30分钟按30分钟计算", "1.5"));
            else if ("799e3cf1b3361dc6f41f6bdd8829dc4c".equals(charging.getParkId()))
                holder.tv_rule_des.setText(String.format("充电停车免费减免时长=60分钟+充电时长，超出时长按照%1s元/30分钟收取超时占用费，不满30分钟按30分钟计算", "2.0"));
            else
                holder.tv_rule_des.setText("根据现场实际收费为准");


        }

    }

    @Override
    public int getItemCount() {
        // Header, placeholder and records add up: header plus 3 records gives 4; header, empty
        // view and no records gives 2; no extra views and a null list gives 0.
        int num = headView != null ? 1 : 0;
        if (emptyView != null && (record == null || record.size() == 0)) num += 1;
        num = record != null ? num + record.size() : num;
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null)
            return HEAD;
        // While the list is empty, every position other than the header is the placeholder.
        if (emptyView != null && (record == null || record.size() == 0))
            return EMPTY;
        return NORMAL;
    }

    public SearchChargingAdapter.OnChargingItemListener getListener() {
        return listener;
    }

    /**
     * The holders read this field on each click, so a listener set after the rows exist still
     * receives clicks.
     */
    public void setListener(SearchChargingAdapter.OnChargingItemListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing here notifies RecyclerView, so after changing the header or empty view the caller
     * has to refresh the list for the count and types to take effect.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }


    /**
     * Inner (non-static) so that its click handler can reach the adapter's listener.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public ImageView iv_charging_img;
        public ImageView iv_charging_reservation;
        public TextView tv_charging_name;
        public TextView rb_speed_fast;
        public TextView rb_speed_slow;
        public TextView tv_charging_price;
        public TextView tv_charging_dit;
        public TextView tv_charging_dis;
        private RelativeLayout rl_nagative;
        private TextView tv_rule_des;

        public ChargingPile chargingPile;

        public IViewHolder(View itemView) {
            super(itemView);

            // Header and placeholder views lack this container, so for them every child field
            // stays null and no click handler is attached.
            view = itemView.findViewById(R.id.ll_charging_info);
            if (view != null) {
                iv_charging_img = (ImageView) view.findViewById(R.id.iv_charging_img);
                iv_charging_reservation = (ImageView) view.findViewById(R.id.iv_charging_reservation);
                tv_charging_name = (TextView) view.findViewById(R.id.tv_charging_name);
                rb_speed_fast = (TextView) view.findViewById(R.id.rb_speed_fast);
                rb_speed_slow = (TextView) view.findViewById(R.id.rb_speed_slow);
                tv_charging_price = (TextView) view.findViewById(R.id.tv_charging_price);
                tv_charging_dit = (TextView) view.findViewById(R.id.tv_charging_dit);
                tv_charging_dis = (TextView) view.findViewById(R.id.tv_charging_dis);

                rl_nagative = (RelativeLayout) view.findViewById(R.id.rl_nagative);
                tv_rule_des = (TextView) view.findViewById(R.id.tv_rule_des);
                // The navigation area and the whole info block share one handler, which tells them
                // apart by view id.
                if (rl_nagative != null) rl_nagative.setOnClickListener(this);

                view.setOnClickListener(this);
            }
        }

        public ChargingPile getChargingPile() {
            return chargingPile;
        }

        public void setChargingPile(ChargingPile vip) {
            this.chargingPile = vip;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id picks the callback: the navigation area reports a navigation
            // request, the info block reports a plain item click.
            int id = v.getId();
            switch (id) {
                case R.id.rl_nagative:
                    if (listener != null)
                        listener.onChargingItemNavigationClicked(chargingPile);
                    break;
                case R.id.ll_charging_info:
                    if (listener != null)
                        listener.onChargingItemClicked(chargingPile);
                    break;
                default:
                    break;
            }

        }
    }

    public interface OnChargingItemListener {

        public void onChargingItemClicked(ChargingPile charging);

        public void onChargingItemNavigationClicked(ChargingPile charging);
    }

}
