/*
 * Shows buyable card plans of other kinds in a RecyclerView with single selection, plus an
 * optional header row and an optional empty-state row. getItemCount, getItemViewType and
 * onCreateViewHolder agree on one layout. A header takes position 0. The empty row appears only
 * when the list is null or empty. Every other position maps to a record index, less one when a
 * header exists. Tapping a row makes it the only selected plan, redraws the list and reports it
 * through OnItemClickListener, while tapping the park-names area reports the plan on its own.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyCardVipOtherAdapter  extends RecyclerView.Adapter<BuyCardVipOtherAdapter.IViewHolder>{

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; their values
     * only need to differ from each other.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    /**
     * Counts and view types read headView and emptyView on every call, so setting either one
     * changes the layout only once the list is notified.
     */
    private View headView;

    private View emptyView;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this list with the caller's list by reference, so the selection
     * flags set here change the caller's CardVip objects.
     */
    private List<CardVip> record = new ArrayList<CardVip>();
    public BuyCardVipOtherAdapter(Context mContext,List<CardVip> record){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.record = record;
    }

    /**
     * 点击事件接口
     */
    private OnItemClickListener listener;
    public interface OnItemClickListener{
        void onOtherItemClicked(CardVip cardVip);
        void onItemParkNamesClicked(CardVip cardVip);
    }



    /**
     * One holder class serves all three row kinds; only the item layout contains ll_bug_card_vip,
     * so for header and empty rows view and every child field stay null.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public RelativeLayout rl_park_names;
        public TextView tv_month_tips,tv_card_type,tv_month_price;
        public ImageView iv_img;
        public View view;
        private TextView tv_park_names;
        public IViewHolder(View view) {
            super(view);
            // The assignment inside the test both stores the row root and decides whether the
            // item's child views are looked up and wired.
            if ((this.view = view.findViewById(R.id.ll_bug_card_vip)) != null){
                tv_month_tips = view.findViewById(R.id.tv_month_tips);
                tv_card_type = view.findViewById(R.id.tv_card_type);
                tv_month_price = view.findViewById(R.id.tv_month_price);
                iv_img = view.findViewById(R.id.iv_img);
                rl_park_names = view.findViewById(R.id.rl_park_names);
                tv_park_names = view.findViewById(R.id.tv_park_names);
                rl_park_names.setOnClickListener(this);
            }
        }

        public CardVip getCardVip() {
            return cardVip;
        }

        public void setCardVip(CardVip cardVip) {
            this.cardVip = cardVip;
        }

        /**
         * Replaced on every bind so the park-names click reports the plan now shown in this
         * recycled holder.
         */
        private CardVip cardVip;

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rl_park_names:
                    if(listener!=null)
                        listener.onItemParkNamesClicked(cardVip);
                    break;
            }
        }
    }

    /**
     * Header and empty holders wrap the single views given to the setters; a type code whose view
     * is null falls back to a normal item row.
     */
    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==HEAD&&headView!=null){
            return new IViewHolder(headView);
        }else if(viewType==EMPTY&&emptyView!=null){
            return new IViewHolder(emptyView);
        }

        IViewHolder  iViewHolder  = new IViewHolder(inflater.inflate(R.layout.item_buy_card_vip_other,parent,false));

        return iViewHolder;
    }

    /**
     * True only for position 0 of a null or empty list; it does not consult headView or emptyView,
     * so with a header the empty row actually sits at position 1.
     */
    public boolean isEmptyPosition(int position){
        int realItemCount = record!=null?record.size():0;
        return position==0 && realItemCount==0;
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, int position) {

        // Header and empty holders have null child views, so both early returns must come before
        // any field access.
        if(headView!=null&&position==0)
            return;
        if(emptyView!=null&&(record==null||record.size()==0)){
            return;
        }

        // Turns the adapter position into a record index, e.g. with a header and three plans
        // positions 1 to 3 become indices 0 to 2.
        if(headView!=null)
            position--;


        final CardVip cardVip = record.get(position);
        holder.setCardVip(cardVip);


        // Type "0" appends a months suffix, so value 3 shows "3个月"; type "1" appends a count
        // suffix, "10次"; any other type, empty included, leaves both text views as set by an
        // earlier bind.
        if(!TextUtils.isEmpty(cardVip.getType())&&cardVip.getType().equals("0")){

            holder.tv_card_type.setText(!TextUtils.isEmpty(cardVip.getName())?cardVip.getName():"");
            holder.tv_month_tips.setText(cardVip.getValue() + "个月");

        }else if(!TextUtils.isEmpty(cardVip.getType())&&cardVip.getType().equals("1")){

            holder.tv_card_type.setText(!TextUtils.isEmpty(cardVip.getName())?cardVip.getName():"");
            holder.tv_month_tips.setText(cardVip.getValue() + "次");

        }



        // An empty fee shows ¥0.00 without calling the helper; otherwise the fee goes through
        // BigDecimalUtils.add with "0.00" at scale 2 and gets the ¥ prefix.
        holder.tv_month_price.setText(TextUtils.isEmpty(cardVip.getFee())?"¥0.00":"¥"+ BigDecimalUtils.add(cardVip.getFee(),"0.00",2));

        holder.tv_park_names.setText(TextUtils.isEmpty(cardVip.getParkNames())?"适用范围:":"适用范围:"+cardVip.getParkNames());


        // Both branches set all three styled views, so a recycled holder never keeps the previous
        // row's selected look.
        if(cardVip.isSelected()){

            holder.view.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_checked_other_bg));
            holder.tv_month_tips.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_checked_tip_bg));
            holder.iv_img.setImageResource(R.mipmap.icon_other_card_checked_img);

        }else{

            holder.view.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_no_check_other_bg));
            holder.tv_month_tips.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_no_check_tip_bg));
            holder.iv_img.setImageResource(R.mipmap.icon_other_card_no_check_img);

        }


        // Captures the index already adjusted for the header, so the click handler indexes record
        // directly.
        final int finalPosition = position;
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first keeps at most one plan selected; notifyDataSetChanged
                // then rebinds all rows so the old choice loses its checked style, and a listener
                // must be set before a row is tapped.
                for(CardVip cardVip:record){
                    cardVip.setSelected(false);
                }
                record.get(finalPosition).setSelected(true);
                notifyDataSetChanged();
                listener.onOtherItemClicked(record.get(finalPosition));
            }
        });
    }



    /**
     * Examples: header and empty view set with no plans gives 2 rows; a header with 4 plans gives
     * 5; no header with 4 plans gives 4.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if(headView!=null)
            itemCount++;
        if(emptyView!=null&&(record==null||record.size()==0))
            itemCount++;
        int realItemCount = record!=null?record.size():0;
        itemCount += realItemCount;

        return itemCount;
    }

    /**
     * Once the empty state applies, every non-header position is EMPTY, which matches getItemCount
     * adding at most one such row.
     */
    @Override
    public int getItemViewType(int position) {
        if(position==0&&headView!=null)
            return HEAD;
        if(emptyView!=null&&(record==null||record.size()==0)){
            return EMPTY;
        }
        return NORMAL;
    }
    /**
     * Getter
     */
    public OnItemClickListener getListener() {
        return listener;
    }

    /**
     * Setter
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Call before attaching the adapter or notify afterwards, since the header shifts every record
     * position by one.
     */
    public void setHeadView(View view){
        this.headView = view;
    }

    public void setEmptyView(View view){
        emptyView = view;
    }

}
