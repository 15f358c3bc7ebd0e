/*
 * Shows payment channels in a RecyclerView, with an optional header row at position 0 and an
 * optional single empty-state row when there are no entities. getItemCount, getItemViewType and
 * onCreateViewHolder agree on that layout, and onBindViewHolder maps adapter positions back to
 * list indexes to fill each channel row. A click in a row rewrites the choose flags on the shared
 * list, redraws all rows and then reports the clicked entity to the OnPayWaySwitchListener. The
 * constructor keeps the caller's list by reference, so choice changes made here show up in that
 * list.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.PayWayEntity;

import java.util.ArrayList;
import java.util.List;

public class PayWayListAdapter extends RecyclerView.Adapter<PayWayListAdapter.IViewHolder> {
  /**
   * View-type codes read by getItemViewType and onCreateViewHolder; they only need to differ from
   * each other.
   */
  private int        HEAD      = 1;
  private int        NORMAL    = 2;
  private int        EMPTY     = 3;

  private String     fee;
  private String     isPrePayFlag;

  private View       headView;
  private View       emptyView;

  private LayoutInflater inflater;
  private Context     context;

  private OnPayWaySwitchListener listener;

  private List<PayWayEntity> payWayEntities = new ArrayList<>();

  public PayWayListAdapter(Context ctx, List<PayWayEntity> payWayEntities, String isPrePayFlag){
      inflater   = LayoutInflater.from(ctx);
      this.context = ctx;

      this.payWayEntities = payWayEntities;

      this.isPrePayFlag = isPrePayFlag;
  }


  @Override
  public int getItemCount() {
    // Example: header set, empty view set and an empty list gives 1 + 1 + 0 = 2 rows; a header and
    // three channels give 4, because the empty row is counted only when there are no entities.
    int total = 0;
    if (headView != null) total++;
    if (emptyView != null && (payWayEntities == null || payWayEntities.size() == 0) ) total++;
    if (payWayEntities != null) total += payWayEntities.size();
    return total;
  }

  @Override
  public int getItemViewType(int position) {
    // The header takes position 0, and every other position is EMPTY while the empty view is set
    // and the list is empty, which fits getItemCount reporting at most one such row.
    if(headView != null && position == 0) return HEAD;
    if (emptyView != null && (payWayEntities == null || payWayEntities.size() == 0) ) return EMPTY;
    return NORMAL;
  }

  public OnPayWaySwitchListener getListener() {
    return listener;
  }

  @Override
  public void onBindViewHolder(IViewHolder holder, int position) {
    // Header and empty rows are ready-made views passed in through the setters, so there is
    // nothing to bind.
    if (headView != null && position == 0){
      return;
    }
    if (emptyView != null && (payWayEntities == null || payWayEntities.size() == 0) ){
      return;
    }

    // Skips past the header, so with a header set, position 1 reads entity 0.
    int index = position;
    if(headView != null) {
      index -= 1;
    }

    PayWayEntity payWayEntity = payWayEntities.get(index);
    holder.setPayWayEntity(payWayEntity);
    // Only the two channel strings checked here get an icon, a name and enabled controls; any
    // other channel value updates none of these.
    if(payWayEntity.getPayChannel().equals("wxPay")){
      holder.iv_pay_pay.setImageResource(R.mipmap.icon_pay_wx);
      holder.tv_pay_pay_name.setText("微信");
      holder.tv_point_tips.setVisibility(View.GONE);
      holder.rb_pay_way.setEnabled(true);
      holder.rl_pay_way_info.setEnabled(true);
    }else{
      if(payWayEntity.getPayChannel().equals("aliPay")){
        holder.iv_pay_pay.setImageResource(R.mipmap.icon_pay_ali);
        holder.tv_pay_pay_name.setText("支付宝");
        holder.tv_point_tips.setVisibility(View.GONE);
        holder.rb_pay_way.setEnabled(true);
        holder.rl_pay_way_info.setEnabled(true);
      }
    }

    // The radio state is set on every bind because a recycled holder keeps the checked state of
    // the row it showed before.
    if(payWayEntity.isChoose()){
      holder.rb_pay_way.setChecked(true);
    }else{
      holder.rb_pay_way.setChecked(false);
    }
  }

  @Override
  public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view must also be set; otherwise the normal item layout is inflated even for these type
    // codes.
    if(viewType == HEAD && headView != null) {
      return new IViewHolder(headView);
    }

    if(viewType == EMPTY && emptyView != null) {
      return new IViewHolder(emptyView);
    }

    return new IViewHolder(inflater.inflate(R.layout.item_pay_way, parent, false));
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
  }

  public void setHeadView(View headView) {
    this.headView = headView;
  }

  public void setListener(OnPayWaySwitchListener listener) {
    this.listener = listener;
  }


  /**
   * Serves all three row kinds; header and empty views have no R.id.rl_pay_way, so their child
   * fields stay null and no click listeners are attached.
   */
  class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
      public View    view;
      public RelativeLayout rl_pay_way_info;
      public ImageView iv_pay_pay;
      public  TextView tv_pay_pay_name;
      public  TextView tv_point_tips;
      public RadioButton rb_pay_way;

      public   TextView   tv_car_color;
      public PayWayEntity payWayEntity;

      public IViewHolder(View itemView) {
        super(itemView);
        view = itemView.findViewById(R.id.rl_pay_way);
        if(view != null) {
          rl_pay_way_info = (RelativeLayout)itemView.findViewById(R.id.rl_pay_way_info);
          iv_pay_pay = (ImageView)itemView.findViewById(R.id.iv_pay_pay);
          tv_pay_pay_name = (TextView)itemView.findViewById(R.id.tv_pay_pay_name);
          tv_point_tips = (TextView)itemView.findViewById(R.id.tv_point_tips);
          // The info area, the radio button and the outer row all send clicks to onClick, which
          // acts only on the first two ids.
          rl_pay_way_info.setOnClickListener(this);
          rb_pay_way = (RadioButton)itemView.findViewById(R.id.rb_pay_way);
          rb_pay_way.setOnClickListener(this);
          view.setOnClickListener(this);
        }
      }

      public PayWayEntity getPayWayEntity() {
        return payWayEntity;
      }

      @Override
      public void onClick(View v) {
        switch (v.getId()){
          case R.id.rb_pay_way:
          case R.id.rl_pay_way_info:
            // Without a listener set, the choose flags are left as they were.
            if (listener != null) {
              // Matching is by channel string, so every entity with the clicked channel becomes
              // chosen and all others are cleared; clicking aliPay in [wxPay, aliPay] gives
              // [false, true].
              for (PayWayEntity payWayEntity : payWayEntities) {
                if (payWayEntity.getPayChannel().equals( this.payWayEntity.getPayChannel())) {
                  payWayEntity.setChoose(true);
                } else {
                  payWayEntity.setChoose(false);
                }
              }

              // All rows are redrawn so each radio button rebinds from the new flags before the
              // listener hears of the choice.
              notifyDataSetChanged();
              listener.onPayWaySwitch(this.payWayEntity);
            }
            break;
        }
      }

      public void setPayWayEntity(PayWayEntity payWayEntity) {
        this.payWayEntity = payWayEntity;
      }
    }

  public interface OnPayWaySwitchListener {
    void onPayWaySwitch(PayWayEntity payWayEntity);
  }

}
