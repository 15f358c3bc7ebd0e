/*
 * Shows coupons in a RecyclerView, with an optional header row at position 0 and an optional
 * empty-state row while the coupon list is null or empty. getItemCount, getItemViewType and
 * onCreateViewHolder all follow the same layout: header first, then either the empty row or one
 * row per coupon. onBindViewHolder shifts the position past the header before indexing the list,
 * then fills each row's text. Tapping a row's use tip makes that coupon the only selected one in
 * the shared list, refreshes all rows and passes the coupon to the listener, which must be set
 * before any tap.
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
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class UseCouponAdapter extends RecyclerView.Adapter<UseCouponAdapter.IViewHolder>{

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from one another.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    private List<CouponReceive> receives = new ArrayList<>();
    private View headView;
    private View emptyView;

    public UseCouponAdapter(Context context, List<CouponReceive> receives){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.receives = receives;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (headView != null){
            count += 1;
        }
        // The empty row counts only while there are no coupons. For example, a header plus an
        // empty view with an empty list gives 2 rows, and the same setup with 3 coupons gives 4.
        if (emptyView != null && (receives == null || receives.size() == 0)){
            count += 1;
        }
        if (receives != null){
            count += receives.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-header position reports EMPTY while the list is empty, so without a header,
        // position 0 is the empty row.
        if (position == 0 && headView != null)return HEAD;
        else if (emptyView != null && (receives == null || receives.size() == 0))return EMPTY;
        else return NORMAL;
    }

    public OnItemClickListener getListener() { return listener; }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Header and empty rows are views supplied by the caller, so there is nothing to bind for
        // them.
        if (headView != null && position == 0) {
        }else if(emptyView != null && (receives == null || receives.size() == 0)){
        }else {
            // Skips the header slot so the index matches the list: with a header, adapter position
            // 3 binds receives.get(2).
            if (headView != null) position-=1;
            CouponReceive receive = receives.get(position);
            holder.setCouponReceive(receive);
            holder.tv_coupon_code.setText(receive.getName());
            holder.tv_coupon_full.setText("满" + receive.getFull() + "立减");
            String tips = context.getResources().getString(R.string.park_use_tips);
            // An empty park name becomes "", so the format string never receives null.
            tips = String.format(tips,
                    TextUtils.isEmpty(receive.getParkName()) ? "" : receive.getParkName());
            holder.tv_park_name.setText(tips);
            // Only the first 10 characters of each validity string are shown. A shorter value is
            // shown whole, and an empty one leaves that side of the range blank.
            String startDate = "";
            String endDate = "";
            if(!TextUtils.isEmpty(receive.getStartValidity())){
                startDate = receive.getStartValidity().length() > 10?receive.getStartValidity().substring(0,10):receive.getStartValidity();
            }
            if(!TextUtils.isEmpty(receive.getEndValidity())){
                endDate = receive.getEndValidity().length() > 10?receive.getEndValidity().substring(0,10):receive.getEndValidity();
            }
            holder.tv_coupon_date.setText("有效期：" + startDate + "~" + endDate);
            // Adding "0.00" leaves the amount unchanged; the call turns the value into the price
            // text with the precision argument 2.
            holder.tv_coupon_price.setText(BigDecimalUtils.add(receive.getValue(), "0.00", 2));
            // Holds the list index after the header shift, not the adapter position, and is final
            // so the click listener can capture it.
            final int finalPosition = position;
            // Each bind sets a new listener, replacing the one a recycled row had for its earlier
            // coupon.
            holder.tv_use_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one coupon can be selected at a time
                    for (CouponReceive receive: receives) receive.setSelected(false);
                    receives.get(finalPosition).setSelected(true);
                    notifyDataSetChanged();
                    // The listener is called without a null check, so setListener must come before
                    // the first tap.
                    listener.onItemClick(receives.get(finalPosition));
                }
            });
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = null;
        // Header and empty views are single view instances owned by the caller and used as the
        // item view. Any other type inflates the coupon row against parent for its layout params,
        // without attaching it.
        if (viewType == HEAD && headView != null)holder = new IViewHolder(headView);
        else if (viewType == EMPTY && emptyView != null)holder = new IViewHolder(emptyView);
        else holder = new IViewHolder(inflater.inflate(R.layout.item_use_coupon_view, parent, false));
        return holder;
    }

    /**
     * Counts and types read these fields on every call, so set them before attaching the adapter
     * or follow the change with a notify call.
     */
    public void setEmptyView(View emptyView) { this.emptyView = emptyView; }

    public void setHeadView(View headView){ this.headView = headView; }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a row's views. For header and empty views, all text fields stay null because the
     * use_coupon_list_item id is not found in them.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public CouponReceive couponReceive;
        public TextView tv_coupon_code;
        public TextView tv_park_name;
        public TextView tv_coupon_full;
        public TextView tv_coupon_date;
        public TextView tv_coupon_price;
        public TextView tv_use_tip;

        public IViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.use_coupon_list_item);
            // Header and empty views have no item layout to bind
            if (view != null){
                tv_coupon_code = (TextView) itemView.findViewById(R.id.tv_coupon_code);
                tv_park_name = (TextView) itemView.findViewById(R.id.tv_park_name);
                tv_coupon_full = (TextView) itemView.findViewById(R.id.tv_coupon_full);
                tv_coupon_date = (TextView) itemView.findViewById(R.id.tv_coupon_date);
                tv_coupon_price = (TextView) itemView.findViewById(R.id.tv_coupon_price);
                tv_use_tip = (TextView) itemView.findViewById(R.id.tv_use_tip);
            }
        }

        /**
         * Set on each bind to the coupon the row currently shows.
         */
        public void setCouponReceive(CouponReceive couponReceive) { this.couponReceive = couponReceive; }

        public CouponReceive getCouponReceive() { return couponReceive; }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Receives the coupon chosen through its use tip, after its selected flag has been set and the
     * rows refreshed.
     */
    public interface OnItemClickListener{
        void onItemClick(CouponReceive record);
    }
}
