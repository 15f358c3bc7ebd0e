/*
 * Lists card purchase records in a RecyclerView, with the same optional header row and empty-state
 * row rules as the plan adapter: header at position 0, one empty row only for a null or empty
 * list, records shifted by one when a header exists. Binding fills park name, card type, plate
 * number, plate colour, price and purchase date from a BuyCardVipRecord. For records with parking
 * range "1", both the more-parks icon and the park name report the record through
 * OnRecordListener.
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
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyCardVipRecordAdapter extends RecyclerView.Adapter<BuyCardVipRecordAdapter.IViewHolder>{

    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private View headView;

    private View emptyView;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor and read by reference, so changes the
     * caller makes show up after notifying the adapter.
     */
    private List<BuyCardVipRecord> record = new ArrayList<BuyCardVipRecord>();
    public BuyCardVipRecordAdapter(Context mContext, List<BuyCardVipRecord> record){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.record = record;
    }

    /**
     * 点击事件接口
     */
    private OnRecordListener listener;
    public interface OnRecordListener{
        void onDetailInfoClicked(BuyCardVipRecord record);
    }



    /**
     * Only the record layout contains ll_bug_card_vip_record; header and empty holders keep every
     * child field null and must never reach the binding code.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView  tv_park_name,tv_card_type,tv_car_number;
        public TextView tv_car_color,tv_price,tv_buy_date;
        public ImageView iv_more_park;
        public View view;
        public IViewHolder(View view) {
            super(view);
            if ((this.view = view.findViewById(R.id.ll_bug_card_vip_record)) != null){
                tv_park_name = view.findViewById(R.id.tv_park_name);
                iv_more_park = view.findViewById(R.id.iv_more_park);
                tv_card_type = view.findViewById(R.id.tv_card_type);
                tv_car_number = view.findViewById(R.id.tv_car_number);
                tv_car_color = view.findViewById(R.id.tv_car_color);
                tv_price = view.findViewById(R.id.tv_price);
                tv_buy_date = view.findViewById(R.id.tv_buy_date);
                // The icon click goes through this holder's onClick, which reads the record stored
                // by the latest bind.
                iv_more_park.setOnClickListener(this);
            }
        }

        public BuyCardVipRecord getCardVip() {
            return cardVip;
        }

        public void setCardVip(BuyCardVipRecord cardVip) {
            this.cardVip = cardVip;
        }

        private BuyCardVipRecord cardVip;

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_more_park:
                    if(listener!=null)
                        listener.onDetailInfoClicked(cardVip);
                    break;
            }
        }
    }

    /**
     * A HEAD or EMPTY code whose view is null falls back to an ordinary record row.
     */
    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==HEAD&&headView!=null){
            return new IViewHolder(headView);
        }else if(viewType==EMPTY&&emptyView!=null){
            return new IViewHolder(emptyView);
        }

        IViewHolder  iViewHolder  = new IViewHolder(inflater.inflate(R.layout.item_buy_card_vip_record,parent,false));

        return iViewHolder;
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, int position) {

        // Both returns guard against the null child fields of header and empty holders.
        if(headView!=null&&position==0)
            return;
        if(emptyView!=null&&(record==null||record.size()==0)){
            return;
        }

        // Maps the adapter position to a record index, e.g. with a header position 1 reads record
        // 0.
        if(headView!=null)
            position--;


        final BuyCardVipRecord cardVip = record.get(position);
        holder.setCardVip(cardVip);


        // Empty fields are written as "" rather than skipped, so a recycled row never shows the
        // previous record's text.
        holder.tv_park_name.setText(TextUtils.isEmpty(cardVip.getParkName())?"":cardVip.getParkName());

        // only range "1" shows the park list
        if((!TextUtils.isEmpty(cardVip.getParkingRange())&&cardVip.getParkingRange().equals("0")) || TextUtils.isEmpty(cardVip.getParkingRange()) || !cardVip.getParkingRange().equals("1")){
            // The condition reduces to range not equal to "1"; clearing the park-name listener
            // stops a recycled holder keeping the handler of an earlier range-"1" record.
            holder.iv_more_park.setVisibility(View.GONE);
            holder.tv_park_name.setOnClickListener(null);
        }else{
            holder.iv_more_park.setVisibility(View.VISIBLE);
            // Uses the same callback as the icon, so both views open the details for this record,
            // and only when a listener is set.
            holder.tv_park_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)
                        listener.onDetailInfoClicked(cardVip);
                }
            });
        }

        // The date and plate labels are always shown, with the value appended only when present,
        // e.g. an empty plate shows just "车牌号码:".
        holder.tv_buy_date.setText(TextUtils.isEmpty(cardVip.getCreateTime())?"购买日期:":"购买日期:" + cardVip.getCreateTime());

        holder.tv_car_number.setText(TextUtils.isEmpty(cardVip.getCarNumber())?"车牌号码:":"车牌号码:"+cardVip.getCarNumber());

        // Codes "1" to "6" map to plate colours. A non-empty code outside that set hides the colour,
        // as an empty code does.
        if(TextUtils.isEmpty(cardVip.getIsColor())){
            holder.tv_car_color.setVisibility(View.GONE);
        }else{

            // equals runs only after the emptiness test, and TextUtils.isEmpty is true for null,
            // so a null code never reaches it.
            if(cardVip.getIsColor().equals("1")){

                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("蓝");

            }else if(cardVip.getIsColor().equals("2")){

                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("黄");

            }else if(cardVip.getIsColor().equals("3")){

                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("绿");

            }else if(cardVip.getIsColor().equals("4")){

                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("黑");

            }else if(cardVip.getIsColor().equals("5")){

                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("白");

            }else if(cardVip.getIsColor().equals("6")){

                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("黄绿");

            }else{

                // Every branch sets visibility explicitly, so a hidden or shown colour from a
                // recycled row does not carry over.
                holder.tv_car_color.setVisibility(View.GONE);

            }

        }
        holder.tv_card_type.setText(!TextUtils.isEmpty(cardVip.getTypeName())?cardVip.getTypeName():"");


        // An empty amount shows ¥0.00 without the helper; otherwise the amount goes through
        // BigDecimalUtils.add with "0.00" at scale 2, then gets the ¥ prefix.
        holder.tv_price.setText(TextUtils.isEmpty(cardVip.getChargeMoney())?"¥0.00":"¥"+ BigDecimalUtils.add(cardVip.getChargeMoney(),"0.00",2));



    }



    /**
     * Example: no header, empty view set and no records gives 1 row; a header with 3 records gives
     * 4.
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
     * When the empty state applies, every non-header position reports EMPTY, matching the single
     * empty row counted by getItemCount.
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
    public OnRecordListener getListener() {
        return listener;
    }

    /**
     * Setter
     */
    public void setListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Set these before attaching the adapter or notify afterwards, since the header shifts every
     * record position by one.
     */
    public void setHeadView(View view){
        this.headView = view;
    }

    public void setEmptyView(View view){
        emptyView = view;
    }

}
