/*
 * Shows CouponReceive records in a RecyclerView, with an optional header row at position 0 and an
 * optional empty-state row shown only while the list is null or empty. getItemCount,
 * getItemViewType and onBindViewHolder apply the same header offset and empty test, so a list
 * index is the adapter position minus one when a header is set. Each bound coupon is stored on its
 * holder, and a tap on the use-tip text hands that coupon to the OnCouponItemOperateListener. The
 * row's background, text colours and use-tip visibility depend on the coupon's status string.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.IViewHolder> {

    private LayoutInflater inflater;
    private Context context;


    /**
     * After construction this is the caller's own list, not a copy, and it may be null; every
     * count, type and bind check treats null like an empty list.
     */
    private List<CouponReceive> record = new ArrayList<>();
    private View headView;
    private View emptyView;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from one another.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;

    public void setListener(OnCouponItemOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; while null, taps on the use-tip text do nothing.
     */
    private OnCouponItemOperateListener listener;
    public interface OnCouponItemOperateListener{
        void onShowCouponDesc(CouponReceive couponReceive);
    }

    public CouponListAdapter(Context context, List<CouponReceive> record) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0. Otherwise, when the list is null or empty and an empty view
        // is set, the position is EMPTY. Every other case is an ordinary coupon row.
        if (position == 0 && headView != null)
            return HEAD;
        else if ((record == null || record.size() == 0) && emptyView != null)
            return EMPTY;
        else
            return NORMAL;
    }

    @Override
    public CouponListAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and empty rows wrap the single View given to setHeadView or setEmptyView instead
        // of inflating a new one; coupon rows inflate item_coupon_view.
        if (viewType == HEAD && headView != null)
            return new CouponListAdapter.IViewHolder(headView);
        else if (viewType == EMPTY && emptyView != null)
            return new CouponListAdapter.IViewHolder(emptyView);
        else
            return new CouponListAdapter.IViewHolder(inflater.inflate(R.layout.item_coupon_view, parent, false));
    }

    @Override
    public int getItemCount() {
        // One row for the header, one for the empty view only while the list is null or empty,
        // plus the list size. Example: a header and 3 coupons give 4. A header and an empty view
        // with an empty list give 2: the header at 0 and the empty row at 1.
        int count = 0;
        if (headView != null)
            count++;
        if (emptyView != null && (record == null || record.size() == 0))
            count++;

        if (record != null)
            return count + record.size();
        else
            return count;
    }

    /**
     * Keeps one row's views and the coupon last bound to it, so a click can report which coupon
     * the row shows.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CouponReceive coupon;
        public View view;
        public TextView tv_coupon_code,tv_park_name,tv_coupon_full,tv_coupon_date,tv_coupon_price_tip,tv_coupon_price,tv_use_tip;
        public RelativeLayout rl_use_tip;
        public IViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.coupon_list_item);
            // A root with no coupon_list_item child, as a header or empty view may be, leaves
            // every field null and gets no click listener; binding returns early for those rows.
            if (this.view != null) {
                tv_coupon_code = (TextView) view.findViewById(R.id.tv_coupon_code);
                tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
                tv_coupon_full = (TextView) view.findViewById(R.id.tv_coupon_full);
                tv_coupon_date = (TextView) view.findViewById(R.id.tv_coupon_date);
                tv_coupon_price_tip = (TextView) view.findViewById(R.id.tv_coupon_price_tip);
                tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
                rl_use_tip = (RelativeLayout) view.findViewById(R.id.rl_use_tip);
                tv_use_tip = (TextView) view.findViewById(R.id.tv_use_tip);
                rl_coupon_bg = (LinearLayout) view.findViewById(R.id.rl_coupon_bg);
                // Only the use-tip text is clickable. Its rl_use_tip container is set GONE for
                // statuses "1" and "2", so those rows cannot be tapped there.
                tv_use_tip.setOnClickListener(this);

            }
        }
        public CouponReceive getCoupon() {
            return coupon;
        }
        public void setCoupon(CouponReceive coupon) {
            this.coupon = coupon;
        }
        public LinearLayout rl_coupon_bg;

        @Override
        public void onClick(View v) {
            // Reports the coupon stored by the latest onBindViewHolder, not one looked up by
            // position.
            switch (v.getId()){
                case R.id.tv_use_tip:
                    if(listener != null){
                        listener.onShowCouponDesc(coupon);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(CouponListAdapter.IViewHolder holder, int pos) {
        // Header and empty rows carry no coupon data and keep their views as given. The empty test
        // must match getItemCount so that no index is read from an empty list.
        if (headView != null && pos == 0)
            return;
        if ((record == null || record.size() == 0) && emptyView != null)
            return;
        // Skips the header: with a header set, adapter position 1 reads record index 0.
        int position = pos;
        if (headView != null)
            position -= 1;


        CouponReceive obj = record.get(position);

        holder.setCoupon(obj);

        String desc = "";

        holder.tv_coupon_code.setText(TextUtils.isEmpty(obj.getName())?"":obj.getName());
        holder.tv_coupon_full.setText("满"+obj.getFull()+"立减");

        String startDate = "";
        String endDate = "";

        // Keeps only the first 10 characters of each validity bound. A 19-character value is cut
        // to its first 10; shorter values pass unchanged, and a missing one stays "".
        if(!TextUtils.isEmpty(obj.getStartValidity())){
            startDate = obj.getStartValidity().length() > 10?obj.getStartValidity().substring(0,10):obj.getStartValidity();
        }
        if(!TextUtils.isEmpty(obj.getEndValidity())){
            endDate = obj.getEndValidity().length() > 10?obj.getEndValidity().substring(0,10):obj.getEndValidity();
        }

        holder.tv_coupon_date.setText("有效期："+startDate+"~"+endDate);
        // An empty value shows "0"; any other value goes through BigDecimalUtils.add with "0.00"
        // and scale 2 before it is shown.
        holder.tv_coupon_price.setText(TextUtils.isEmpty(obj.getValue())?"0":BigDecimalUtils.add(obj.getValue(),"0.00", 2));

        // park_use_tips is a format pattern that receives the park name, or "" when there is none.
        desc = String.format(context.getResources().getString(R.string.park_use_tips),TextUtils.isEmpty(obj.getParkName()) ? "" : obj.getParkName());

        holder.tv_park_name.setText(desc);

        // Status "0" uses icon_coupon_bg and the coupon colour set, and shows the use-tip row.
        // Statuses "1" and "2" use the invalid colours and hide that row, and differ only in their
        // background. An empty or other status sets none of these, so a recycled holder keeps the
        // styling of the coupon it last showed.
        if(!TextUtils.isEmpty(obj.getStatus()) && obj.getStatus().equals("0")){
            holder.rl_coupon_bg.setBackgroundResource(R.mipmap.icon_coupon_bg);
            holder.tv_coupon_code.setTextColor(context.getResources().getColor(R.color.coupon_font));
            holder.tv_coupon_full.setTextColor(context.getResources().getColor(R.color.coupon_font_3));
            holder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.coupon_font_2));
            holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.coupon_font_2));
            holder.tv_coupon_price.setTextColor(context.getResources().getColor(R.color.coupon_red));
            holder.tv_coupon_price_tip.setTextColor(context.getResources().getColor(R.color.coupon_red));
            holder.rl_use_tip.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(obj.getStatus()) && obj.getStatus().equals("1")){
            holder.rl_coupon_bg.setBackgroundResource(R.mipmap.icon_coupon_used_bg);
            holder.tv_coupon_code.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid));
            holder.tv_coupon_full.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_3));
            holder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
            holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
            holder.tv_coupon_price.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid));
            holder.tv_coupon_price_tip.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid));
            holder.rl_use_tip.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(obj.getStatus()) && obj.getStatus().equals("2")){
            holder.rl_coupon_bg.setBackgroundResource(R.mipmap.icon_coupon_invalid_bg);
            holder.tv_coupon_code.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid));
            holder.tv_coupon_full.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_3));
            holder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
            holder.tv_park_name.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid_2));
            holder.tv_coupon_price.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid));
            holder.tv_coupon_price_tip.setTextColor(context.getResources().getColor(R.color.coupon_font_invalid));
            holder.rl_use_tip.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(obj.getTypeValidity()) && obj.getTypeValidity().equals("0")){
            String start ="";
            String end = "";
            if(!TextUtils.isEmpty(obj.getStartTime())){
                start = obj.getStartTime().length()>10?obj.getStartTime().substring(0,10):obj.getStartTime();
            }
            if(!TextUtils.isEmpty(obj.getEndTime())){
                end = obj.getEndTime().length()>10?obj.getEndTime().substring(0,10):obj.getEndTime();

            }
        }else if(!TextUtils.isEmpty(obj.getTypeValidity()) && obj.getTypeValidity().equals("1")){
        }


    }

    public void setHeadView(View view) {
        this.headView = view;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }
}
