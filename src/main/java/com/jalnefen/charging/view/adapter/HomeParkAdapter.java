/*
 * Shows ParkInfoOrg records in a RecyclerView with the same optional header at position 0 and
 * empty-state row used by the other list adapters, shifting list indexes by one when a header is
 * set. Each row shows the park's name, an address, the remaining-spaces text and a distance taken
 * from the radius field and formatted in metres or kilometres. The bound park is kept on its
 * holder, and a tap on the iv_nagative image passes it to the OnNagativeListener.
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

public class HomeParkAdapter extends RecyclerView.Adapter<HomeParkAdapter.IViewHolder> {

    private LayoutInflater inflater;
    private Context context;


    /**
     * Holds the caller's list by reference; null is treated as empty everywhere.
     */
    private List<ParkInfoOrg> record = new ArrayList<>();
    private View headView;
    private View emptyView;
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;

    public void setListener(OnNagativeListener listener) {
        this.listener = listener;
    }

    public OnNagativeListener getListener() {
        return listener;
    }

    private OnNagativeListener listener;
    public interface OnNagativeListener{
        void onNagativeClicked(ParkInfoOrg parkInfoOrg);
    }

    public HomeParkAdapter(Context context, List<ParkInfoOrg> record) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public int getItemViewType(int position) {
        // Header first, then the empty row while the list is null or empty, else a park row; this
        // matches getItemCount.
        if (position == 0 && headView != null)
            return HEAD;
        else if ((record == null || record.size() == 0) && emptyView != null)
            return EMPTY;
        else
            return NORMAL;
    }

    @Override
    public HomeParkAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null)
            return new HomeParkAdapter.IViewHolder(headView);
        else if (viewType == EMPTY && emptyView != null)
            return new HomeParkAdapter.IViewHolder(emptyView);
        else
            return new HomeParkAdapter.IViewHolder(inflater.inflate(R.layout.item_home_park, parent, false));
    }

    @Override
    public int getItemCount() {
        // Example: a header and 2 parks give 3 rows.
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

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ParkInfoOrg parkInfoOrg;

        public View view;
        public TextView tv_park_address,tv_park_name,tv_empty_num,tv_distance;
        public ImageView iv_nagative;
        public View v_line;

        public IViewHolder(View view) {
            super(view);
            // Row views are looked up inside ll_park_info; header and empty views without it keep
            // null fields.
            this.view = view.findViewById(R.id.ll_park_info);
            if (this.view != null) {
                tv_park_address = (TextView) this.view.findViewById(R.id.tv_park_address);

                iv_nagative = (ImageView) this.view.findViewById(R.id.iv_nagative);
                tv_park_name = (TextView) this.view.findViewById(R.id.tv_park_name);
                tv_empty_num = (TextView) this.view.findViewById(R.id.tv_empty_num);
                tv_distance = (TextView) this.view.findViewById(R.id.tv_distance);
                v_line = this.view.findViewById(R.id.v_line);

                // The click listener is only attached when the layout has an iv_nagative image.
                if (iv_nagative != null)
                    iv_nagative.setOnClickListener(this);

            }
        }

        public ParkInfoOrg getParkInfoOrg() {
            return parkInfoOrg;
        }

        public void setParkInfoOrg(ParkInfoOrg parkInfoOrg) {
            this.parkInfoOrg = parkInfoOrg;
        }

        @Override
        public void onClick(View v) {
            // Reports the park stored by the latest binding; nothing happens without a listener.
            switch (v.getId()){
                case R.id.iv_nagative:
                    if(listener != null){
                        listener.onNagativeClicked(parkInfoOrg);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(HomeParkAdapter.IViewHolder holder, int pos) {
        // Header and empty rows carry no park data; with a header, position 1 reads record index
        // 0.
        if (headView != null && pos == 0)
            return;
        if ((record == null || record.size() == 0) && emptyView != null)
            return;
        int position = pos;
        if (headView != null)
            position -= 1;

        ParkInfoOrg obj = record.get(position);

        holder.setParkInfoOrg(obj);
        holder.tv_park_name.setText(TextUtils.isEmpty(obj.getName())?"":obj.getName());
        // Uses attribution when present; otherwise it joins province, city, county, town and
        // village names with no separator, skipping empty ones. Example: province "A", an empty
        // city and county "C" give "AC".
        holder.tv_park_address.setText(!TextUtils.isEmpty(obj.getAttribution())?obj.getAttribution():(TextUtils.isEmpty(obj.getProvinceName()) ? "" : obj.getProvinceName()) + (TextUtils.isEmpty(obj.getCityName()) ? "" : obj.getCityName())+(TextUtils.isEmpty(obj.getCountyName()) ? "" : obj.getCountyName())+(TextUtils.isEmpty(obj.getTownName()) ? "" : obj.getTownName())+(TextUtils.isEmpty(obj.getVillageName()) ? "" : obj.getVillageName()));


        // The empty-spaces text is shown only when a value is present, and cleared otherwise.
        if(!TextUtils.isEmpty(obj.getEmptyNum())){
            holder.tv_empty_num.setText("剩余车位："+obj.getEmptyNum());
        }else{
            holder.tv_empty_num.setText("");
        }

        // getRadius must hold a parsable number; Float.valueOf throws on null or non-numeric text.
        // The same value is parsed twice: once as metres, once divided by 1000.
        float dist2distance = Float.valueOf(obj.getRadius());
        float distance = Float.valueOf(obj.getRadius())/1000;



        // Below 1000 the raw value is shown in metres, otherwise kilometres. Example: "850" gives
        // 0.85 km, under 1, so it shows "850.0m"; "2500" gives 2.5 and shows "2.5km".
        if(distance < 1){

            //dist2distance为需要保留的小数的数值

            BigDecimal bigDecimal=BigDecimal.valueOf(dist2distance);

//        第一个参数为要保留的小数位数，第二个参数为舍入的模式(四舍五入),返回为float

            float dist2distance_float=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            // The rounded float is printed with Float's own string form, so trailing zeros drop:
            // 850.00 is shown as 850.0.
            holder.tv_distance.setText(dist2distance_float+"m");
        }else{
            //distance为要保留的小数的数值

            BigDecimal bigDecimal=BigDecimal.valueOf(distance);

//        第一个参数为要保留的小数位数，第二个参数为舍入的模式(四舍五入),返回为float

            float distance_float=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


            // Example: radius "1234.5" becomes 1.2345, which rounds half-up to 1.23 and shows
            // "1.23km".
            holder.tv_distance.setText(distance_float+"km");
        }



    }
    public void setHeadView(View view) {
        this.headView = view;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }
}
