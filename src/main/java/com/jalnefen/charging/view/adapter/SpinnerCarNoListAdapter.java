/*
 * Binds a list of user cars to spinner rows, each showing the car's number and, beside it, a short
 * badge for colour or status. getView inflates a new row on every call and fills it from the entry
 * at that position; convertView is never reused. The badge depends on getCarNormalType: type "0"
 * shows a colour name chosen by getColorType, type "1" shows the fixed 临 label, and any other
 * value hides the badge. The list passed to the constructor is kept by reference, so counts and
 * rows follow any later changes the caller makes to it.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.UserCar;

import java.util.ArrayList;
import java.util.List;

public class SpinnerCarNoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null once constructed, because getCount calls size() on it directly.
     */
    private List<UserCar> carNos = new ArrayList<>();

    public SpinnerCarNoListAdapter(Context context, List<UserCar> carNos){
        this.context = context;
        this.carNos = carNos;
    }

    @Override
    public int getCount() {
        return carNos.size();
    }

    @Override
    public Object getItem(int position) {
        return carNos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id belongs to a slot rather than to a car and
        // changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating without a parent means the row root's layout params are not applied.
        View view = View.inflate(context, R.layout.item_spinner_car_no, null);
        if (view != null){
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_car_no = (TextView) view.findViewById(R.id.tv_car_no);
            viewHolder.tv_car_color = (TextView) view.findViewById(R.id.tv_car_color);
            viewHolder.tv_car_no.setText(carNos.get(position).getCarNumber());
            // Type "0": colour codes "1" to "6" map to blue, yellow, green, black, white and
            // yellow-green. A non-empty code outside that range leaves the badge visible with
            // whatever text the layout gives it.
            if (!TextUtils.isEmpty(carNos.get(position).getCarNormalType()) && carNos.get(position).getCarNormalType().equals("0")){
                if (!TextUtils.isEmpty(carNos.get(position).getColorType())) {
                    viewHolder.tv_car_color.setVisibility(View.VISIBLE);
                    if (carNos.get(position).getColorType().equals("1")) viewHolder.tv_car_color.setText("蓝");
                    else if (carNos.get(position).getColorType().equals("2")) viewHolder.tv_car_color.setText("黄");
                    else if (carNos.get(position).getColorType().equals("3")) viewHolder.tv_car_color.setText("绿");
                    else if (carNos.get(position).getColorType().equals("4")) viewHolder.tv_car_color.setText("黑");
                    else if (carNos.get(position).getColorType().equals("5")) viewHolder.tv_car_color.setText("白");
                    else if (carNos.get(position).getColorType().equals("6")) viewHolder.tv_car_color.setText("黄绿");
                }else {
                    viewHolder.tv_car_color.setVisibility(View.GONE);
                }
            }else if (!TextUtils.isEmpty(carNos.get(position).getCarNormalType()) && carNos.get(position).getCarNormalType().equals("1")){
                viewHolder.tv_car_color.setVisibility(View.VISIBLE);
                viewHolder.tv_car_color.setText("临");
            }else {
                viewHolder.tv_car_color.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Created per row only to hold the two looked-up TextViews while binding; it is not stored on
     * the view with setTag.
     */
    class ViewHolder {
        public TextView tv_car_no;
        public TextView tv_car_color;
    }
}
