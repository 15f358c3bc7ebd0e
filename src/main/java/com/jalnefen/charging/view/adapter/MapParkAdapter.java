/*
 * Lists parking lots below an optional header view, with an optional empty view standing in when
 * there are no records. For each lot, a row shows its name, its address, its free spaces, its
 * distance, and a travel-time estimate worked out from that distance. Header and empty rows reuse
 * the same IViewHolder, but they get no child views and are never bound. Each bound holder keeps
 * its ParkInfoOrg so that clicks on the navigation and rules controls can pass it to the
 * OnPayListener.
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

public class MapParkAdapter extends RecyclerView.Adapter<MapParkAdapter.IViewHolder> {

    private int HEAD = 0x01;
    private int NORMAL = 0x02;
    private int EMPTY = 0X03;

    private View headView;

    private View emptyView;

    private Context context;

    private LayoutInflater inflater;

    private OnPayListener listener;

    private List<ParkInfoOrg> record = new ArrayList<>();

    public MapParkAdapter(Context context, List<ParkInfoOrg> record) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public int getItemCount() {
        // Counts one row for the header if set, one for the empty view only when the list is null
        // or empty, plus one per record. For example, a header with an empty list and an empty
        // view gives 2 rows, and a header with 4 records gives 5 rows.
        int count = 0;
        if (headView != null) {
            count++;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0) {
                count++;
            }
        }
        if (record != null) {
            count += record.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is always HEAD. When the list is empty and an empty view is
        // set, every other position is EMPTY. Everything else is a park row.
        if (position == 0 && headView != null) {
            return HEAD;
        } else if (emptyView != null) {
            if (record == null || record.size() == 0) {
                return EMPTY;
            }
        }
        return NORMAL;
    }

    public OnPayListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        if (headView != null && position == 0) {
            return;
        } else if (emptyView != null) {
            if (record == null || record.size() == 0) {
                return;
            }
        }
        // The header takes position 0, so record indexes shift down by one. For example, position
        // 1 binds record 0.
        int pos = headView != null ? position - 1 : position;
        ParkInfoOrg record = this.record.get(pos);
        holder.setParkInfoOrg(record);

        holder.tv_park_name.setText(TextUtils.isEmpty(record.getName()) ? "" : record.getName());
        // A non-empty attribution is shown as it is. Otherwise the address joins the province,
        // city, county, town and village names in that order, skipping empty ones, and gives an
        // empty string if all are empty.
        holder.tv_park_address.setText(TextUtils.isEmpty(record.getAttribution()) ? (TextUtils.isEmpty(record.getProvinceName()) ? "" : record.getProvinceName())
                + (TextUtils.isEmpty(record.getCityName()) ? "" : record.getCityName())
                + (TextUtils.isEmpty(record.getCountyName()) ? "" : record.getCountyName())
                + (TextUtils.isEmpty(record.getTownName()) ? "" : record.getTownName())
                + (TextUtils.isEmpty(record.getVillageName()) ? "" : record.getVillageName()) : record.getAttribution());

        // An empty emptyNum clears the text the recycled view already had.
        if (!TextUtils.isEmpty(record.getEmptyNum())) {
            holder.tv_empty_num.setText("剩余车位：" + record.getEmptyNum());
        } else {
            holder.tv_empty_num.setText("");
        }

        // The radius is taken as metres. Below 1000 it is shown in m, otherwise it is divided by
        // 1000 and shown in km, rounded half-up to two decimals in both cases. For example, 850
        // shows "850.0m" and 1500 shows "1.5km".
        float distance = Float.valueOf(record.getRadius());
        float convertDistance;
        if (distance / 1000f < 1) {
            convertDistance = BigDecimal.valueOf(distance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.tv_distance.setText("距离" + convertDistance + "m");
        } else {
            convertDistance = BigDecimal.valueOf(distance / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.tv_distance.setText("距离" + convertDistance + "km");
        }

        // The cast applies to distance before the integer division by 660, and the result is
        // treated as whole minutes with a floor of 1. For example, 10000 gives 15 minutes. 50000
        // gives 75, shown as 1 hour 15 minutes. 1000000 gives 1515, shown as 1 day 1 hour 15
        // minutes, since minutes are the remainder mod 60 and hours come from what is left after
        // whole days.
        long time_value = (long) distance / 660;
        if (time_value < 1) {
            time_value = 1;
        }
        long day = time_value / (24 * 60);//天
        long hour = (time_value - day * 24 * 60) / 60;//小时
        long minute = time_value % 60;//分钟

        if (time_value >= 24 * 60) {
            holder.tv_time.setText("大约需要" + day + "天" + hour + "小时" + minute + "分钟");
        } else if (time_value >= 60) {
            holder.tv_time.setText("大约需要" + hour + "小时" + minute + "分钟");
        } else {
            holder.tv_time.setText("大约需要" + time_value + "分钟");
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        } else if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_map_park, parent, false));
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setHeadView(View view) {
        this.headView = view;
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ParkInfoOrg parkInfoOrg;

        public View view;

        public TextView tv_park_address;

        public ImageView iv_nagative;

        public TextView tv_road;

        public TextView tv_park_name;

        public TextView tv_empty_num;

        public TextView tv_distance;

        public TextView tv_time;

        public TextView tv_rules;

        public IViewHolder(View view) {
            super(view);

            // Only a view holding ll_park_info gets its child views and listeners. Header and
            // empty views without it keep null fields. Each clickable child is also null-checked,
            // because a layout may omit it.
            this.view = view.findViewById(R.id.ll_park_info);

            if (this.view != null) {
                tv_park_address = (TextView) this.view.findViewById(R.id.tv_park_address);

                iv_nagative = (ImageView) this.view.findViewById(R.id.iv_nagative);

                tv_road = (TextView) this.view.findViewById(R.id.tv_road);

                tv_park_name = (TextView) this.view.findViewById(R.id.tv_park_name);

                tv_empty_num = (TextView) this.view.findViewById(R.id.tv_empty_num);

                tv_distance = (TextView) this.view.findViewById(R.id.tv_distance);

                tv_time = (TextView) this.view.findViewById(R.id.tv_time);

                tv_rules = (TextView) this.view.findViewById(R.id.tv_rules);

                if (iv_nagative != null) {
                    iv_nagative.setOnClickListener(this);
                }

                if (tv_road != null) {
                    tv_road.setOnClickListener(this);
                }

                if (tv_rules != null) {
                    tv_rules.setOnClickListener(this);
                }

            }
        }

        public ParkInfoOrg getParkInfoOrg() {
            return parkInfoOrg;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The navigation icon and the road text both lead to onItemNagativeClicked with the
            // park stored at the last bind.
            if (id == R.id.iv_nagative || id == R.id.tv_road) {
                if (listener != null) {
                    listener.onItemNagativeClicked(parkInfoOrg);
                }
            } else if (id == R.id.tv_rules) {
                if (listener != null) {
                    listener.onItemRulesClicked(parkInfoOrg);
                }
            }
        }

        public void setParkInfoOrg(ParkInfoOrg parkInfoOrg) {
            this.parkInfoOrg = parkInfoOrg;
        }
    }

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }


    public interface OnPayListener {
        void onItemNagativeClicked(ParkInfoOrg data);
        void onItemRulesClicked(ParkInfoOrg data);
    }
}
