/*
 * Shows a user's cars as RecyclerView rows, each with a plate number, a plate label, an
 * authentication state, and buttons to unbind or authenticate. When an empty view has been set and
 * the list holds fewer than three cars, one extra row is added after the cars to hold that view.
 * Each holder keeps the UserCar it was last bound to. Its clicks pass that car to the single
 * OnLicenceOperateListener set through setListener, and nothing is reported while no listener is
 * set.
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
import com.jalnefen.charging.model.entity.UserCar;

import java.util.ArrayList;
import java.util.List;

public class LicenceManagerAdapter extends RecyclerView.Adapter<LicenceManagerAdapter.IViewHolder> {

    private int NORMAL = 0x02;
    private int EMPTY = 0X03;

    private View emptyView;

    private LayoutInflater inflater;

    private OnLicenceOperateListener listener;

    private List<UserCar> record = new ArrayList<>();

    public LicenceManagerAdapter(Context context, List<UserCar> record) {
        inflater = LayoutInflater.from(context);
        this.record = record;
    }

    @Override
    public int getItemCount() {
        // The extra row needs both a non-null emptyView and fewer than three cars. For example,
        // with the empty view set, 2 cars give 3 rows and 3 cars give 3 rows with no extra one.
        // Without an empty view, the count is just the number of cars.
        int count = 0;
        if (emptyView != null) {
            if (record == null  || record.size() < 3) {
                count++;
            }
        }
        if (record != null) {
            count += record.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The row just past the last car (position == record.size()) is the only EMPTY row. It
        // exists only when getItemCount added it, because with no extra row the last position is
        // record.size() - 1.
        return position == record.size() ? EMPTY : NORMAL;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // The extra row shows the empty view and returns here without binding.
        if (emptyView != null && getItemViewType(position) == EMPTY) {
            return;
        }
        UserCar userCar = record.get(position);
        holder.setUserCar(userCar);

        holder.tv_car_number.setText(TextUtils.isEmpty(userCar.getCarNumber()) ? "" : userCar.getCarNumber());

        // carNormalType "0" takes its label from colorType. Codes "1" to "6" each set a fixed
        // plate-colour label, an empty colorType hides the label, and any other code hides the
        // label too.
        holder.tv_car_color.setVisibility(View.GONE);
        // The label was hidden just above, so a recycled row never keeps a label from an earlier
        // car. Only the branches below turn it back on.
        if (!TextUtils.isEmpty(userCar.getCarNormalType()) && userCar.getCarNormalType().equals("0")) {
            if (TextUtils.isEmpty(userCar.getColorType())) {
                holder.tv_car_color.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(userCar.getColorType()) && userCar.getColorType().equals("1")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("蓝牌");
            } else if (!TextUtils.isEmpty(userCar.getColorType()) && userCar.getColorType().equals("2")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("黄牌");
            } else if (!TextUtils.isEmpty(userCar.getColorType()) && userCar.getColorType().equals("3")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("绿牌");
            } else if (!TextUtils.isEmpty(userCar.getColorType()) && userCar.getColorType().equals("4")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("黑牌");
            } else if (!TextUtils.isEmpty(userCar.getColorType()) && userCar.getColorType().equals("5")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("白牌");
            } else if (!TextUtils.isEmpty(userCar.getColorType()) && userCar.getColorType().equals("6")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("黄绿牌");
            }
        } else if (!TextUtils.isEmpty(userCar.getCarNormalType()) && userCar.getCarNormalType().equals("1")) {
            holder.tv_car_color.setVisibility(View.VISIBLE);
            holder.tv_car_color.setText("临牌");
        }

        // Only authStatus "1" counts as authenticated: the state text is enabled and the
        // authenticate button is hidden. Empty or any other status disables the state text and
        // shows the button, so the row can trigger onCarItemIndentification.
        if (!TextUtils.isEmpty(userCar.getAuthStatus()) && userCar.getAuthStatus().equals("1")) {
            holder.tv_identification_state.setEnabled(true);
            holder.tv_identification_state.setText("已认证");
            holder.tv_identification.setVisibility(View.GONE);
        } else {
            holder.tv_identification_state.setEnabled(false);
            holder.tv_identification_state.setText("未认证");
            holder.tv_identification.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An EMPTY view type with no empty view set falls through to inflating a normal car row.
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.licence_manager_item_view, parent, false));
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View licenceBox;

        public TextView tv_car_number;

        public TextView tv_car_color;

        public ImageView tv_unbind;

        public TextView tv_identification_state;

        public TextView tv_identification;

        private UserCar userCar;

        public IViewHolder(View view) {
            super(view);

            // Child views and click listeners are wired only when the view contains rl_car_info. A
            // view without it, such as an empty view lacking that id, leaves every field null and
            // reacts to no clicks.
            licenceBox = view.findViewById(R.id.rl_car_info);

            if (licenceBox != null) {
                tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);

                tv_car_color = (TextView) view.findViewById(R.id.tv_car_color);

                tv_unbind = (ImageView) view.findViewById(R.id.tv_unbind);

                tv_identification_state = (TextView) view.findViewById(R.id.tv_identification_state);

                tv_identification = (TextView) view.findViewById(R.id.tv_identification);

                tv_unbind.setOnClickListener(this);

                tv_identification.setOnClickListener(this);

                licenceBox.setOnClickListener(this);
            }
        }

        public UserCar getUserCar() {
            return userCar;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The car passed on is the one stored by
            // setUserCar during the most recent bind of this holder.
            if (v.getId() == R.id.tv_unbind) {
                if (listener != null) {
                    listener.onCarItemUnbind(userCar);
                }
            } else if (v.getId() == R.id.tv_identification) {
                if (listener != null) {
                    listener.onCarItemIndentification(userCar);
                }
            } else if (v.getId() == R.id.rl_car_info) {
                if (listener != null) {
                    listener.onCarItemOnClick(userCar);
                }
            }
        }

        public void setUserCar(UserCar userCar) {
            this.userCar = userCar;
        }
    }

    public void setListener(OnLicenceOperateListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the three clickable parts of a car row: the unbind icon, the authenticate
     * button, and the row body.
     */
    public interface OnLicenceOperateListener {
        void onCarItemUnbind(UserCar userCar);
        void onCarItemIndentification(UserCar userCar);
        void onCarItemOnClick(UserCar userCar);
    }
}
