/*
 * Shows user cars as a single-choice list in a RecyclerView, with the same optional header and
 * empty-state rows decided by getItemCount, getItemViewType and onCreateViewHolder.
 * onBindViewHolder maps the adapter position to a list index, fills in the car number and a plate
 * label, and sets the radio button from the car's selected flag. Tapping a row or its radio button
 * clears the flag on every car, sets it on the tapped one, redraws the list and then passes that
 * car to the listener. The selection therefore lives in the UserCar objects, not in the adapter.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.UserCar;

import java.util.ArrayList;
import java.util.List;

public class CarNoListAdapter extends RecyclerView.Adapter<CarNoListAdapter.IViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private View headView, emptyView;
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; they only need to be
     * distinct.
     */
    private int HEAD = 1, NORMAL = 2, EMPTY = 3;
    private OnItemClickListener listener;

    /**
     * The constructor replaces this with the caller's list, so selection flags are written
     * straight into the caller's objects.
     */
    private List<UserCar> carNos = new ArrayList<>();

    public CarNoListAdapter(Context context, List<UserCar> carNos) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.carNos = carNos;
    }

    @Override
    public int getItemCount() {
        // Header plus either the empty row or the cars. For example, a header and 3 cars give 4
        // rows, and a header with an empty view and no cars gives 2.
        int count = 0;
        if (headView != null) {
            count++;
        }
        if (emptyView != null) {
            if (carNos == null || carNos.size() == 0) {
                count++;
            }
        }
        return carNos != null ? (count + carNos.size()) : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when a header view is set.
        if (position == 0 && headView != null) {
            return HEAD;
        }

        // With no cars, every non-header position is the single empty row.
        if (emptyView != null) {
            if (carNos == null || carNos.size() == 0) {
                return EMPTY;
            }
        }
        return NORMAL;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int pos) {
        int position = pos;
        // Header and empty rows keep their supplied views unbound.
        if (headView != null) {
            if (position == 0) {
                return;
            }
        }

        if (emptyView != null) {
            if (carNos == null || carNos.size() == 0) {
                return;
            }
        }

        // Turns the adapter position into a list index: with a header, position 1 reads
        // carNos.get(0).
        if (headView != null) {
            position = pos - 1;
        }

        UserCar car = carNos.get(position);
        holder.setCarNo(car);
        holder.tv_car_no.setText(TextUtils.isEmpty(car.getCarNumber()) ? "" : car.getCarNumber());
        // Hidden and cleared first so that a reused holder drops an earlier car's label.
        holder.tv_car_color.setVisibility(View.GONE);
        holder.tv_car_color.setText("");
        if (!TextUtils.isEmpty(car.getCarNormalType())) {
            // Type 0 shows a label for colorType codes 1 to 6 and hides it for an empty or other
            // code. Type 1 shows a fixed label, and any other type keeps it hidden.
            if (car.getCarNormalType().equals("0")) {
                if (TextUtils.isEmpty(car.getColorType())) {
                    holder.tv_car_color.setVisibility(View.GONE);
                } else {
                    holder.tv_car_color.setVisibility(View.VISIBLE);
                    if (car.getColorType().equals("1")) {
                        holder.tv_car_color.setText("蓝");
                    } else if (car.getColorType().equals("2")) {
                        holder.tv_car_color.setText("黄");
                    } else if (car.getColorType().equals("3")) {
                        holder.tv_car_color.setText("绿");
                    } else if (car.getColorType().equals("4")) {
                        holder.tv_car_color.setText("黑");
                    } else if (car.getColorType().equals("5")) {
                        holder.tv_car_color.setText("白");
                    } else if (car.getColorType().equals("6")) {
                        holder.tv_car_color.setText("黄绿");
                    } else {
                        holder.tv_car_color.setVisibility(View.GONE);
                    }
                }
            } else if (!TextUtils.isEmpty(car.getCarNormalType()) && car.getCarNormalType().equals("1")) {
                holder.tv_car_color.setVisibility(View.VISIBLE);
                holder.tv_car_color.setText("临");
            }
        }

        // Set both ways because holders are reused. The radio buttons sit in separate rows with no
        // shared group, so these flags are what keep a single choice.
        if (car.isSelected()) {
            holder.tv_car_no.setChecked(true);
        } else {
            holder.tv_car_no.setChecked(false);
        }

        // This is the list index, not the adapter position. notifyDataSetChanged rebinds every
        // row, so each listener gets a current index.
        final int finalPosition = position;
        // These listeners replace the ones set in the holder's constructor, so taps on a car row
        // run this code.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared before one is set, so at most one car is selected. The
                // redraw comes before the callback so the list already shows the new choice.
                for (UserCar car : carNos) {
                    car.setSelected(false);
                }
                carNos.get(finalPosition).setSelected(true);
                notifyDataSetChanged();
                listener.onItemClick(carNos.get(finalPosition));
            }
        });

        // The same handler on the radio button: its own toggle is overwritten from the flags when
        // the list rebinds.
        holder.tv_car_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (UserCar car : carNos) {
                    car.setSelected(false);
                }
                carNos.get(finalPosition).setSelected(true);
                notifyDataSetChanged();
                listener.onItemClick(carNos.get(finalPosition));
            }
        });
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            if (headView != null) {
                return new IViewHolder(headView);
            }
        }

        if (viewType == EMPTY) {
            if (emptyView != null) {
                return new IViewHolder(emptyView);
            }
        }

        // With attachToRoot false, RecyclerView attaches the row while the parent still supplies
        // layout params.
        View view = inflater.inflate(R.layout.item_car_no, parent, false);
        IViewHolder holder = new IViewHolder(view);
        return holder;
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public RadioButton tv_car_no;
        public TextView tv_car_color;
        public UserCar carNo;

        public IViewHolder(View itemvView) {
            super(itemvView);
            // A view without ll_car_no leaves every field null. Header and empty rows are never
            // bound, so they need none.
            view = itemvView.findViewById(R.id.ll_car_no);

            if (view != null) {
                tv_car_no = (RadioButton) itemvView.findViewById(R.id.tv_car_no);
                tv_car_color = (TextView) itemvView.findViewById(R.id.tv_car_color);

                tv_car_no.setOnClickListener(this);
                view.setOnClickListener(this);
            }
        }

        public UserCar getCarNo() {
            return carNo;
        }

        public void setCarNo(UserCar carNo) {
            this.carNo = carNo;
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    /**
     * These setters do not notify the RecyclerView; call notifyDataSetChanged after changing them
     * so rows are recounted.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(UserCar car);
    }
}
