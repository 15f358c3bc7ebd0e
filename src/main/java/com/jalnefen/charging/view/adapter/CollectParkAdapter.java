/*
 * Lists collected parking lots in a RecyclerView, with an optional header row at position 0 and an
 * optional placeholder row when the list is null or empty. Row counting, view typing and binding
 * share the same header and placeholder rules, so a header shifts every lot down by one position.
 * Each lot row shows a name, an address and a collected or uncollected icon. Taps on the row, the
 * rules text or the icon go to an optional OnCollectListener with the lot last bound to that
 * holder.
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

import java.util.ArrayList;
import java.util.List;

public class CollectParkAdapter extends RecyclerView.Adapter<CollectParkAdapter.IViewHolder> {
    private Context context;
    private View headView;
    private View emptyView;
    private LayoutInflater inflater;
    /**
     * These are view type codes. Setting a header or empty view changes the row count, so the
     * RecyclerView has to be notified after either setter is called on an attached adapter.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private List<ParkInfoOrg> record = new ArrayList<>();
    private OnCollectListener listener ;
    public interface OnCollectListener{
        void onItemRulesClicked(ParkInfoOrg parkInfoOrg);
        void onItemCollectClicked(ParkInfoOrg parkInfoOrg);
        void onItemNagativeClicked(ParkInfoOrg parkInfoOrg);
    }
    public CollectParkAdapter(Context context, List<ParkInfoOrg> record) {
        this.inflater = LayoutInflater.from(context);
        this.context = context ;
        this.record = record ;
    }

    @Override
    public int getItemCount() {
        // Counts the header, plus one placeholder only when there are no lots. With a header, an
        // empty view and no lots the count is 2. With a header and five lots it is 6.
        int n = 0;
        if (headView != null) {
            n++;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0) {
                n++;
            }
        }
        if (record != null) {
            return record.size() + n;
        } else {
            return n;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD;
        }
        // With an empty view and no lots, every row after the header is the placeholder.
        if (emptyView != null) {
            if (record == null || record.size() == 0) {
                return EMPTY;
            }
        }
        return NORMAL;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        if (headView != null && position == 0) {
            return;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0) {
                return;
            }
        }
        // Removes the header offset. With a header, adapter position 1 reads lot index 0.
        if (headView != null) {
            position--;
        }
        ParkInfoOrg parkInfoOrg = record.get(position);
        // There is no null check on the entry, so the list must not hold null lots.
        holder.setParkInfoOrg(parkInfoOrg);
        // A null or empty name shows as an empty string. For the address below, a lot with no
        // attribution, province P, city C and no county, town or village reads PC, with no
        // separator between parts.
        holder.tv_park_name.setText(TextUtils.isEmpty(parkInfoOrg.getName())?"":parkInfoOrg.getName());
        // Without an attribution, the address is built from the region names
        holder.tv_park_address.setText(TextUtils.isEmpty(parkInfoOrg.getAttribution())?(TextUtils.isEmpty(parkInfoOrg.getProvinceName())?"":parkInfoOrg.getProvinceName())
                +(TextUtils.isEmpty(parkInfoOrg.getCityName())?"":parkInfoOrg.getCityName())
                +(TextUtils.isEmpty(parkInfoOrg.getCountyName())?"":parkInfoOrg.getCountyName())
                +(TextUtils.isEmpty(parkInfoOrg.getTownName())?"":parkInfoOrg.getTownName())
                +(TextUtils.isEmpty(parkInfoOrg.getVillageName())?"":parkInfoOrg.getVillageName()):parkInfoOrg.getAttribution());

        // The icon is set on every bind because a recycled holder keeps its previous drawable.
        if(parkInfoOrg.isCollect()){
            holder.iv_collect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_collected));
        }else{
            holder.iv_collect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_collect));
        }

    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The supplied header and empty views become the holder's item view itself instead of
        // being inflated.
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_collect_park, parent, false));
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
         public  View view ;
         public ImageView iv_park_picture;
         public ImageView iv_collect;
         public TextView tv_park_name;
         public TextView tv_park_address;
         public TextView tv_rules;
         public ParkInfoOrg parkInfoOrg;
        public IViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.ll_park_info);
            // Without an ll_park_info child, the fields stay null and no clicks are wired.
            // onBindViewHolder returns before using them for header and placeholder rows.
            if(view != null){
                iv_park_picture = (ImageView)view.findViewById(R.id.iv_park_picture);
                tv_park_address = (TextView)view.findViewById(R.id.tv_park_address);
                tv_park_name = (TextView)view.findViewById(R.id.tv_park_name);
                tv_rules = (TextView)view.findViewById(R.id.tv_rules);
                iv_collect = (ImageView)view.findViewById(R.id.iv_collect);
                if(iv_collect != null){
                    iv_collect.setOnClickListener(this);
                }
                if(tv_rules != null){
                    tv_rules.setOnClickListener(this);
                }
                view.setOnClickListener(this);
            }
        }

        public ParkInfoOrg getParkInfoOrg() {
            return parkInfoOrg;
        }

        public void setParkInfoOrg(ParkInfoOrg parkInfoOrg) {
            this.parkInfoOrg = parkInfoOrg;
        }

        @Override
        public void onClick(View view) {
             int id = view.getId();
             // Dispatches on the clicked view's id: the row goes to onItemNagativeClicked, the
             // rules text to onItemRulesClicked, and the icon to onItemCollectClicked. The adapter
             // changes no state on a tap, so the icon only changes after the listener updates the
             // lot and the list is refreshed.
             switch (id){
                 case R.id.ll_park_info :
                     if(listener != null){
                         listener.onItemNagativeClicked(parkInfoOrg);
                     }
                     break ;
                 case R.id.tv_rules:
                     if(listener != null){
                         listener.onItemRulesClicked(parkInfoOrg);
                     }
                     break ;
                 case R.id.iv_collect :
                     if(listener != null){
                         listener.onItemCollectClicked(parkInfoOrg);
                     }
                     break;
                 default:
                     break;
             }
        }
    }
    public void setHeadView(View head) {
        this.headView = head;
    }

    public void setEmptyView(View empty) {
        this.emptyView = empty;
    }

    public OnCollectListener getListener() {
        return listener;
    }

    public void setListener(OnCollectListener listener) {
        this.listener = listener;
    }
}
