/*
 * Lists collected charging piles in a RecyclerView, with an optional header row at position 0 and
 * an optional placeholder row when the list is null or empty. getItemCount, getItemViewType and
 * onBindViewHolder apply the same header and placeholder rules, so a header shifts every pile down
 * by one position. The header and empty views are used directly as row views, while pile rows are
 * inflated from a layout. Taps on a pile row or its detail text go to an optional
 * OnCollectListener, along with the pile last bound to that holder.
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
import com.jalnefen.charging.model.entity.ChargingPile;

import java.util.ArrayList;
import java.util.List;

public class CollectChangingAdapter extends RecyclerView.Adapter<CollectChangingAdapter.IViewHolder> {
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
    private List<ChargingPile> record = new ArrayList<>();
    private OnCollectListener listener ;
    public interface OnCollectListener{

        void onItemNagativeClicked(ChargingPile chargingPile);
        void onItemInfoClicked(ChargingPile chargingPile);
    }
    public CollectChangingAdapter(Context context , List<ChargingPile> record) {
        this.inflater = LayoutInflater.from(context);
        this.context = context ;
        this.record = record ;
    }

    @Override
    public int getItemCount() {
        // Counts the header, plus one placeholder only when there are no piles. With a header, an
        // empty view and no piles the count is 2. With a header and three piles it is 4.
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
        // With an empty view and no piles, every row after the header is the placeholder.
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
        // Removes the header offset. With a header, adapter position 3 reads pile index 2.
        if (headView != null) {
            position--;
        }
        ChargingPile chargingPile = record.get(position);
        // A null entry is skipped, so the row keeps whatever it showed from its previous binding.
        if (chargingPile != null) {
            holder.setChargingPile(chargingPile);
            holder.tv_changing_name.setText(TextUtils.isEmpty(chargingPile.getName())?"":chargingPile.getName());
            holder.tv_changing_address.setText(TextUtils.isEmpty(chargingPile.getAddress())?"":chargingPile.getAddress());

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
        return new IViewHolder(inflater.inflate(R.layout.item_collect_changing, parent, false));
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
         public  View view ;
         public TextView tv_changing_name;
         public TextView tv_changing_address;
         public TextView tv_detail;
         public ChargingPile chargingPile;
        public IViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.ll_changing_info);
            // If the item view has no ll_changing_info child, the fields stay null and no clicks
            // are wired. onBindViewHolder returns early for header and placeholder rows, so it
            // does not touch them.
            if(view != null){
                tv_changing_name = (TextView)view.findViewById(R.id.tv_changing_name);
                tv_changing_address = (TextView)view.findViewById(R.id.tv_changing_address);
                tv_detail = (TextView)view.findViewById(R.id.tv_detail);
                if(tv_detail != null){
                    tv_detail.setOnClickListener(this);
                }
                view.setOnClickListener(this);
            }
        }

        public ChargingPile getChargingPile() {
            return chargingPile;
        }

        public void setChargingPile(ChargingPile chargingPile) {
            this.chargingPile = chargingPile;

        }

        @Override
        public void onClick(View view) {
            int id = view.getId() ;
            // Dispatches on the clicked view's id. The row container reports onItemNagativeClicked
            // and the detail text reports onItemInfoClicked, each with the pile set in
            // onBindViewHolder.
            switch (id){
                case R.id.ll_changing_info:
                    if(listener != null){
                        listener.onItemNagativeClicked(chargingPile);
                    }
                    break;
                case R.id.tv_detail:
                    if(listener != null){
                        listener.onItemInfoClicked(chargingPile);
                    }
                    break ;
                default:
                    break ;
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
