/*
 * Feeds a RecyclerView of parks with an optional header row and an optional placeholder shown when
 * the park list is null or empty. onBindViewHolder fills each park row with its name, an address,
 * a remaining-space count and a formatted distance. Each holder keeps the park it last bound and
 * sends taps on its navigation icon, road text or rules text to the adapter's listener. Unlike the
 * station list, the row itself has no click handler.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.ParkInfoOrg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SearchParkAdapter extends RecyclerView.Adapter<SearchParkAdapter.IViewHolder> {

    private View headView;
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private View emptyView;
    private LayoutInflater inflater;
    private OnPayListener listener;
    /**
     * The constructor replaces this with the caller's list, so the adapter sees the caller's later
     * changes once refreshed.
     */
    private List<ParkInfoOrg> record = new ArrayList<>();
    private Context context;

    public SearchParkAdapter(Context context, List<ParkInfoOrg> record) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public SearchParkAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A HEAD or EMPTY type without its view falls back to a normal park row.
        if (viewType == HEAD && headView != null)
            return new SearchParkAdapter.IViewHolder(headView);
        if (viewType == EMPTY && emptyView != null)
            return new SearchParkAdapter.IViewHolder(emptyView);
        return new SearchParkAdapter.IViewHolder(inflater.inflate(R.layout.item_search_park, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchParkAdapter.IViewHolder holder, int position) {
        // Header and placeholder rows have no park and null child views, so binding returns early
        // for them.
        if (headView != null && position == 0) return;
        if (emptyView != null && (record == null || record.size() == 0)) return;

        // With a header, adapter position 1 reads record index 0.
        int i = headView != null ? (position - 1) : position;
        ParkInfoOrg park = record.get(i);

        // Saved so the click handlers report the park this holder currently shows.
        holder.setParkInfoOrg(park);

        holder.tv_park_name.setText(TextUtils.isEmpty(park.getName()) ? "" : park.getName());
        // The attribution text wins when present; otherwise the province, city, county, town and
        // village names are joined with no separator and empty parts skipped, so a park with only
        // a city and a county shows those two names run together.
        holder.tv_park_address.setText(TextUtils.isEmpty(park.getAttribution()) ?
                (TextUtils.isEmpty(park.getProvinceName()) ? "" : park.getProvinceName())
                        + (TextUtils.isEmpty(park.getCityName()) ? "" : park.getCityName())
                        + (TextUtils.isEmpty(park.getCountyName()) ? "" : park.getCountyName())
                        + (TextUtils.isEmpty(park.getTownName()) ? "" : park.getTownName())
                        + (TextUtils.isEmpty(park.getVillageName()) ? "" : park.getVillageName()) :
                park.getAttribution());
        // The remaining-space text is written when the value is non-empty and cleared otherwise.
        if (!TextUtils.isEmpty(park.getEmptyNum()))
            holder.tv_empty_num.setText("剩余车位：" + park.getEmptyNum());
        else
            holder.tv_empty_num.setText("");

        // Radius must hold a parseable number here; there is no fallback to 0 for an empty value
        // as in the station adapter.
        float distance = Float.valueOf(park.getRadius());
        float fkm = distance / 1000;
        // Under 1000 the text stays in metres: 420 gives 距离420.0m, while 2500 gives 2.5 km, shown
        // as 距离2.5km.
        if (fkm < 1) {
            float m = BigDecimal.valueOf(distance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.tv_distance.setText("距离" + m + "m");
        } else {
            float km = BigDecimal.valueOf(fkm).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.tv_distance.setText("距离" + km + "km");
        }

        if ((long) distance / 660L < 1L) {

        } else if ((long) distance / 660L == 1L) {

        } else {

        }

    }

    @Override
    public int getItemCount() {
        // Example: header and 2 parks gives 3; header, empty view and a null list gives 2.
        int num = headView != null ? 1 : 0;
        if (emptyView != null && (record == null || record.size() == 0)) num += 1;
        num = record != null ? num + record.size() : num;
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null)
            return HEAD;
        // With no parks, every position other than the header is the placeholder.
        if (emptyView != null && (record == null || record.size() == 0))
            return EMPTY;
        return NORMAL;
    }

    public SearchParkAdapter.OnPayListener getListener() {
        return listener;
    }

    public void setListener(SearchParkAdapter.OnPayListener listener) {
        this.listener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The adapter does not refresh itself, so the caller has to notify RecyclerView after setting
     * the header or empty view.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }


    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public TextView tv_park_address;
        public TextView tv_park_name;
        public ImageView iv_nagative;
        public TextView tv_road;
        public TextView tv_empty_num;
        public TextView tv_distance;
        public TextView tv_rules;

        public ParkInfoOrg parkInfoOrg;

        public IViewHolder(View itemView) {
            super(itemView);

            // Header and placeholder views lack this container, so their holders have no child
            // views and no click handlers.
            view = itemView.findViewById(R.id.ll_park_info);
            if (view != null) {
                tv_park_address = (TextView) view.findViewById(R.id.tv_park_address);
                iv_nagative = (ImageView) view.findViewById(R.id.iv_nagative);
                tv_road = (TextView) view.findViewById(R.id.tv_road);
                tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
                tv_empty_num = (TextView) view.findViewById(R.id.tv_empty_num);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_rules = (TextView) view.findViewById(R.id.tv_rules);
                // Each clickable child is wired only if the layout has it, so a layout without one
                // of them still works.
                if (iv_nagative != null)
                    iv_nagative.setOnClickListener(this);
                if (tv_road != null)
                    tv_road.setOnClickListener(this);
                if (tv_rules != null)
                    tv_rules.setOnClickListener(this);
            }
        }

        public ParkInfoOrg getParkInfoOrg() {
            return parkInfoOrg;
        }

        public void setParkInfoOrg(ParkInfoOrg vip) {
            this.parkInfoOrg = vip;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // The navigation icon and the road text both ask for navigation to the bound park.
                case R.id.iv_nagative:
                case R.id.tv_road:
                    if (listener != null) {
                        listener.onItemNagativeClicked(parkInfoOrg);
                    }
                    break;
                // The rules text asks to show the park's rules.
                case R.id.tv_rules:
                    if (listener != null)
                        listener.onItemRulesClicked(parkInfoOrg);
                    break;
                default:
                    break;
            }

        }
    }

    public interface OnPayListener {

        public void onItemNagativeClicked(ParkInfoOrg park);

        public void onItemRulesClicked(ParkInfoOrg park);

    }


}
