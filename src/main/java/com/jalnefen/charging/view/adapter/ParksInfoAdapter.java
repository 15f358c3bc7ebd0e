/*
 * Shows organization park entries in a RecyclerView, using the same header and empty-row scheme as
 * the order record list: the header sits at position 0, the empty row appears only when the list
 * is null or empty, and a header shifts record indices by one. Each bound row shows a name, an
 * address and a lot count, and the divider under the last record is hidden.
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
import com.jalnefen.charging.model.entity.ParkInfoOrg;

import java.util.ArrayList;
import java.util.List;

public class ParksInfoAdapter extends RecyclerView.Adapter<ParksInfoAdapter.IViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private View headView;
    private View emptyView;
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    /**
     * Holds the caller's list by reference; null is counted as empty.
     */
    private List<ParkInfoOrg> record = new ArrayList<ParkInfoOrg>();

    public ParksInfoAdapter(Context context, List<ParkInfoOrg> parkInfoOrgList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        record = parkInfoOrgList;

    }


    @Override
    public int getItemCount() {
        // Examples: a header and 4 entries give 5; a header, an empty view and no entries give 2.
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

        if (emptyView != null)
            if (record == null || record.size() == 0) {
                return EMPTY;
            }

        return NORMAL;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }

        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }

        View v = inflater.inflate(R.layout.item_parks_info, parent, false);
        return new IViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, int position) {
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

        // With a header, position 1 maps to entry 0.
        int n = position;
        if (headView != null) {
            n--;
        }

        ParkInfoOrg parkInfoOrg = record.get(n);
        // Null entries are skipped, and the holder keeps whatever its views last showed.
        if (parkInfoOrg != null) {
            holder.tv_park_name.setText(TextUtils.isEmpty(parkInfoOrg.getName()) ? "" : parkInfoOrg.getName());
            // Attribution text takes precedence; otherwise the address is built from the province,
            // city, county, town and village names joined with no separator, and each missing part
            // contributes nothing.
            if (!TextUtils.isEmpty(parkInfoOrg.getAttribution())) {
                holder.tv_park_address.setText(parkInfoOrg.getAttribution());
            } else {
                holder.tv_park_address.setText((TextUtils.isEmpty(parkInfoOrg.getProvinceName()) ? "" : parkInfoOrg.getProvinceName()) +
                        (TextUtils.isEmpty(parkInfoOrg.getCityName()) ? "" : parkInfoOrg.getCityName()) +
                        (TextUtils.isEmpty(parkInfoOrg.getCountyName()) ? "" : parkInfoOrg.getCountyName()) +
                        (TextUtils.isEmpty(parkInfoOrg.getTownName()) ? "" : parkInfoOrg.getTownName()) +
                        (TextUtils.isEmpty(parkInfoOrg.getVillageName()) ? "" : parkInfoOrg.getVillageName()));
            }

            holder.tv_lot_num.setText(TextUtils.isEmpty(parkInfoOrg.getParkNum()) ? "" : parkInfoOrg.getParkNum());

            // The divider is hidden only under the last entry; setting VISIBLE explicitly in the
            // other case resets recycled holders.
            int last = record.size() - 1;
            if (n == last) {
                holder.v_line.setVisibility(View.GONE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }

        }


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


    class IViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_park_name;
        public TextView tv_park_address;
        public TextView tv_lot_num;

        public View v_line;

        public View view;

        public IViewHolder(View itemView) {
            super(itemView);
            // Fields are searched within the rl_parks_info container; views without it, such as
            // the header or empty view, leave every field null, which is why binding returns early
            // for those positions.
            view = itemView.findViewById(R.id.rl_parks_info);
            if (view != null) {
                tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
                tv_park_address = (TextView) view.findViewById(R.id.tv_park_address);
                tv_lot_num = (TextView) view.findViewById(R.id.tv_lot_num);

                v_line = view.findViewById(R.id.v_line);

            }
        }

    }
}
