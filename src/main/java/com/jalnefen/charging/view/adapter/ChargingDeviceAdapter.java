/*
 * Shows charging devices in a RecyclerView. It can add a header row at position 0, and a
 * placeholder row that stands in for the list when the record list is null or empty. getItemCount
 * and getItemViewType decide which rows exist. onCreateViewHolder wraps the supplied header or
 * placeholder view, or else inflates a new item layout. onBindViewHolder turns each device's
 * status, name, parking number, type, power and standard codes into an icon and text. A click on
 * an item's info area hands the device last bound to that holder to the registered listener.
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
import com.jalnefen.charging.model.entity.ChargingDevice;

import java.util.ArrayList;
import java.util.List;

public class ChargingDeviceAdapter extends RecyclerView.Adapter<ChargingDeviceAdapter.IViewHolder> {
    /**
     * View type codes: getItemViewType returns them, and onCreateViewHolder matches them to choose
     * which view a holder wraps.
     */
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    /**
     * Both views are optional and set through setHeadView and setEmptyView. Neither setter
     * notifies the RecyclerView, so set them before the adapter is attached or call a notify
     * method afterwards.
     */
    private View headView;
    private View emptyView;

    private LayoutInflater inflater;
    private List<ChargingDevice> record = new ArrayList<>();
    private Context context;
    private OnChargingDeviceItemListener listener;

    public interface OnChargingDeviceItemListener {
        public void onChargingDeviceItemClicked(ChargingDevice chargingDevice);
    }

    /**
     * Stores the caller's list reference, so later changes to that list appear after a notify
     * call; a null list is handled by the counting and typing methods.
     */
    public ChargingDeviceAdapter(Context context, List<ChargingDevice> record) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.record = record;

    }


    @Override
    public int getItemCount() {
        // The header adds one row, and the placeholder adds one only when there are no records.
        // For example, a header plus an empty list gives 2, and a header plus 3 devices gives 4.
        int count = 0;
        if (headView != null) {
            count++;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0)
                count++;
        }
        if (record != null) {
            return count + record.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // The header check comes first, so position 0 stays the header even while the placeholder
        // is showing; with no records, every other position is the placeholder.
        if (position == 0 && headView != null) {
            return HEAD;
        }
        if (emptyView != null) {
            if (record == null || record.size() == 0)
                return EMPTY;
        }


        return NORMAL;
    }

    public OnChargingDeviceItemListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Header and placeholder rows have no device fields to fill, so binding stops here for
        // them.
        if (headView != null && position == 0) {
            return;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }
        // Shifts past the header: with a header, positions 1..n map to list indexes 0..n-1.
        int index = position;
        if (headView != null) {
            index = index - 1;
        }
        ChargingDevice chargingDevice = record.get(index);
        if (chargingDevice != null) {
            holder.setChargingDevice(chargingDevice);
            // Holders are recycled, so the icon and state text are cleared first. A status outside
            // "0" to "3" then leaves them blank instead of keeping an earlier device's state.
            holder.iv_device_img.setImageDrawable(null);
            holder.tv_device_state.setText("");
            if (!TextUtils.isEmpty(chargingDevice.getStatus())) {

                if (chargingDevice.getStatus().equals("0")) {

                    holder.iv_device_img.setImageResource(R.mipmap.icon_charging_device_idle);
                    holder.tv_device_state.setText("空闲");
                } else if (chargingDevice.getStatus().equals("1")) {
                    holder.iv_device_img.setImageResource(R.mipmap.icon_charging_device_un_idle);
                    holder.tv_device_state.setText("已插枪");
                } else if (chargingDevice.getStatus().equals("2")) {
                    holder.iv_device_img.setImageResource(R.mipmap.icon_charging_device_employ);
                    holder.tv_device_state.setText("充电中");
                } else if (chargingDevice.getStatus().equals("3")) {
                    holder.iv_device_img.setImageResource(R.mipmap.icon_charging_device_error);
                    holder.tv_device_state.setText("故障");
                }
            }
            // The port number with its suffix and the serial in parentheses are appended only when
            // a device name exists; with no name, the row's name is empty.
            String deviceName = "";
            if (!TextUtils.isEmpty(chargingDevice.getDeviceName())) {
                deviceName = deviceName + chargingDevice.getDeviceName();
                if (!TextUtils.isEmpty(chargingDevice.getPortNum()))
                    deviceName = deviceName + chargingDevice.getPortNum() + "枪";
                if (!TextUtils.isEmpty(chargingDevice.getSn()))
                    deviceName = deviceName + "(" + chargingDevice.getSn() + ")";
            }
            holder.tv_device_name.setText(deviceName);
            holder.tv_device_lot_num.setText(TextUtils.isEmpty(chargingDevice.getChargepileParkingNo()) ?
                    "车位号：暂无" : "车位号：" + chargingDevice.getChargepileParkingNo());
            // A missing device type counts as 1. Only types 1 and 2 set a label, which includes
            // the rated power in KW when present; any other type leaves the cleared text blank.
            int deviceType = Integer.valueOf(TextUtils.isEmpty(chargingDevice.getDeviceType()) ? "1" : chargingDevice.getDeviceType());
            holder.tv_device_type.setText("");
            switch (deviceType) {
                case 1:
                    holder.tv_device_type.setText("直流快充  " + (!TextUtils.isEmpty(chargingDevice.getRatedPower()) ? chargingDevice.getRatedPower() + "KW" : ""));
                    break;
                case 2:
                    holder.tv_device_type.setText("交流单相  " + (!TextUtils.isEmpty(chargingDevice.getRatedPower()) ? chargingDevice.getRatedPower() + "KW" : ""));
                    break;
            }
            holder.tv_starand.setText("");
            // Standard code "1" or "2" picks a label, and any other code leaves the text empty.
            if (!TextUtils.isEmpty(chargingDevice.getGbStandard())) {


                if (chargingDevice.getGbStandard().equals("1")) {
                    holder.tv_starand.setText("国标2011");
                } else if (chargingDevice.getGbStandard().equals("2")) {
                    holder.tv_starand.setText("国标2015");
                }
            } else {
                holder.tv_starand.setText("");
            }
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
        return new IViewHolder(inflater.inflate(R.layout.item_charging_device, parent, false));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(OnChargingDeviceItemListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the header, the placeholder or an item layout. Fields are looked up only when the
     * wrapped view contains ll_device_info, so header and placeholder holders keep null fields;
     * this is why binding returns early for those rows.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public ImageView iv_device_img;
        public TextView tv_device_state;
        public TextView tv_device_name;
        public TextView tv_device_lot_num;
        public TextView tv_device_type;
        public TextView tv_starand;
        public ChargingDevice chargingDevice;

        public IViewHolder(View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.ll_device_info);
            if (this.view != null) {
                iv_device_img = (ImageView) view.findViewById(R.id.iv_device_img);
                tv_device_state = (TextView) view.findViewById(R.id.tv_device_state);
                tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
                tv_device_lot_num = (TextView) view.findViewById(R.id.tv_device_lot_num);
                tv_device_type = (TextView) view.findViewById(R.id.tv_device_type);
                tv_starand = (TextView) view.findViewById(R.id.tv_starand);
                this.view.setOnClickListener(this);
            }
        }


        public ChargingDevice getChargingDevice() {
            return chargingDevice;
        }

        /**
         * Only the info area is registered with this listener, so the id check matches item
         * clicks; nothing happens when no listener is set.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.ll_device_info:

                    if (listener != null) {

                        listener.onChargingDeviceItemClicked(chargingDevice);
                    }
                    break;
            }
        }

        public void setChargingDevice(ChargingDevice chargingDevice) {
            this.chargingDevice = chargingDevice;
        }
    }
}
