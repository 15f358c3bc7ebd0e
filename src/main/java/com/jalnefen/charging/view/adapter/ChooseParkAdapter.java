/*
 * Shows ParkInfoOrg entries as tappable rows, using the same optional header at position 0 and the
 * same empty view for a null or empty list as the record list adapter. Binding fills each row's
 * name and an address built from the attribution or the region names. Each bind attaches a new
 * click listener that marks the row activated and passes that park to OnItemClickListener.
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

public class ChooseParkAdapter extends RecyclerView.Adapter<ChooseParkAdapter.IViewHolder> {

    // 记录类型
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;

    /**
     * When set, this takes position 0 and shifts each park index down by one.
     */
    private View headView;
    private View emptyView;    // 无效页面

    private Context context;
    private LayoutInflater inflater;
    private List<ParkInfoOrg> record = new ArrayList<>();

    private OnItemClickListener listener;

    /**
     * The caller's list is kept by reference, so later changes to it appear on the next refresh.
     */
    public ChooseParkAdapter(Context context, List<ParkInfoOrg> record) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public int getItemCount() {
        // Worked count: no header, empty view set and 0 parks gives 1 row, while header set and 5
        // parks gives 6 rows.
        int count = headView != null ? 1 : 0;
        if (emptyView != null && (record == null || record.size() == 0)) count++;
        if (record != null) count += record.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD;
        } else if (emptyView != null && (record == null || record.size() == 0)) {
            return EMPTY;
        }
        return NORMAL;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder viewHolder;
        if (viewType == HEAD && headView != null) {
            viewHolder = new IViewHolder(headView);
        } else if (viewType == EMPTY && emptyView != null) {
            viewHolder = new IViewHolder(emptyView);
        }else {
            viewHolder = new IViewHolder(inflater.inflate(R.layout.item_choose_park, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, int position) {
        if (headView != null && position == 0) return;
        if (emptyView != null && (record == null || record.size() == 0)) return;
        // With a header, position 1 maps to park 0.
        final int index = headView != null ? position - 1 : position;

        final ParkInfoOrg info = record.get(index);

        // 站名称
        holder.tv_park_name.setText(TextUtils.isEmpty(info.getName()) ? "" : info.getName());

        // 充电站地址
        // 所属地区
        if(!TextUtils.isEmpty(info.getAttribution())){
            holder.tv_park_address.setText(info.getAttribution());
        }else{

            holder.tv_park_address.setText((TextUtils.isEmpty(info.getProvinceName()) ? "" : info.getProvinceName()) +
                    (TextUtils.isEmpty(info.getCityName()) ? "" : info.getCityName()) +
                    (TextUtils.isEmpty(info.getCountyName()) ? "" : info.getCountyName()) +
                    (TextUtils.isEmpty(info.getTownName()) ? "" : info.getTownName()) +
                    (TextUtils.isEmpty(info.getVillageName()) ? "" : info.getVillageName()));
        }

        // A new listener is set on each bind and captures this bind's park, so a recycled holder
        // reports the park it currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row is marked activated here. The adapter itself never sets
                // activated back to false.
                holder.view.setActivated(true);

                if (listener != null) listener.onItemClicked(info);
            }
        });
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class IViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public TextView tv_park_name;  // 充电站名称
        public TextView tv_park_address; // 充电站地址

        public IViewHolder(View itemView) {
            super(itemView);

            // Header and empty views without ll_choose_park_info leave both text fields null, and
            // binding returns before using them for those rows.
            view = itemView.findViewById(R.id.ll_choose_park_info);
            if (view == null) return;

            tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
            tv_park_address = (TextView) view.findViewById(R.id.tv_park_address);
        }
    }

    /**
     * 空间点击事件监听
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param info
         */
        void onItemClicked(ParkInfoOrg info);
    }
}
