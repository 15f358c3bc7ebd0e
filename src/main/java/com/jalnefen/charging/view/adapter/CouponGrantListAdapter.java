/*
 * Shows granted coupons in a RecyclerView, with an optional header row at position 0 and an
 * optional placeholder row when the list is null or empty. Row counting, view typing and binding
 * share the same rules, so a header shifts every coupon down by one position. Each coupon row
 * shows a name, a spend threshold and a value, and no tap handling is attached.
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
import com.jalnefen.charging.model.entity.CouponGrant;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponGrantListAdapter extends RecyclerView.Adapter<CouponGrantListAdapter.IViewHolder> {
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
    private List<CouponGrant> mList = new ArrayList<>();
    public CouponGrantListAdapter(Context context , List<CouponGrant> mList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context ;
        this.mList = mList ;
    }

    @Override
    public int getItemCount() {
        // Counts the header, plus one placeholder only when there are no coupons. With a header,
        // an empty view and no coupons the count is 2. With no header and four coupons it is 4.
        int n = 0;
        if (headView != null) {
            n++;
        }
        if (emptyView != null) {
            if (mList == null || mList.size() == 0) {
                n++;
            }
        }
        if (mList != null) {
            return mList.size() + n;
        } else {
            return n;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD;
        }
        // With an empty view and no coupons, every row after the header is the placeholder.
        if (emptyView != null) {
            if (mList == null || mList.size() == 0) {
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
            if (mList == null || mList.size() == 0) {
                return;
            }
        }
        // Removes the header offset. With a header, adapter position 2 reads coupon index 1.
        if (headView != null) {
            position--;
        }
        CouponGrant couponGrant = mList.get(position);
        if (couponGrant != null) {
            holder.tv_coupon_code.setText(TextUtils.isEmpty(couponGrant.getName())?"":couponGrant.getName());
            // The threshold from getFull is placed between a fixed prefix and a fixed suffix. A
            // null threshold becomes the text null, because string concatenation applies no empty
            // check.
            holder.tv_coupon_full.setText("满"+couponGrant.getFull()+"立减");
            // An empty value shows "0" directly. Otherwise the value is passed to
            // BigDecimalUtils.add together with "0.00" and 2.
            holder.tv_coupon_price.setText(TextUtils.isEmpty(couponGrant.getValue())?"0": BigDecimalUtils.add(couponGrant.getValue(),"0.00",2));
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_coupon_grant_view, parent, false));
    }

    class IViewHolder extends RecyclerView.ViewHolder{
        public  View view ;
        public TextView tv_coupon_code ;
        public TextView tv_park_name ;
        public TextView tv_coupon_price ;
        public TextView tv_coupon_full ;
        public IViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.rl_coupon);
            // Child views are looked up on itemView only when rl_coupon is present. Header and
            // placeholder views without it keep null fields, and onBindViewHolder returns before
            // reaching them.
            if(view != null){
                tv_coupon_code = (TextView)itemView.findViewById(R.id.tv_coupon_code);
                tv_park_name = (TextView)itemView.findViewById(R.id.tv_park_name);
                tv_coupon_full = (TextView)itemView.findViewById(R.id.tv_coupon_full);
                tv_coupon_price = (TextView)itemView.findViewById(R.id.tv_coupon_price);
            }
        }
    }
    public void setHeadView(View head) {
        this.headView = head;
    }

    public void setEmptyView(View empty) {
        this.emptyView = empty;
    }

}
