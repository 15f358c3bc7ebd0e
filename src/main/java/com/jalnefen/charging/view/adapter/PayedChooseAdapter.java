/*
 * Shows a list of amount strings in a BaseAdapter-backed list and highlights the one last tapped.
 * getView reuses or inflates a row, colours it by comparing its position with selectorPosition,
 * and attaches a click handler. That handler reports the string to the OnItemChooseListener and
 * then calls changeState, which stores the new position and redraws every row.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;

import java.util.ArrayList;
import java.util.List;

public class PayedChooseAdapter extends BaseAdapter {
  private Context mContext;
  private List<String> payedChooses = new ArrayList<>();

  private OnItemChooseListener listener;

  /**
   * Highlighted row index; -1 means no row is highlighted until a tap or a changeState call.
   */
  private int selectorPosition = -1;

  public PayedChooseAdapter(Context mContext, List<String> choose){
    this.mContext = mContext;
    this.payedChooses = choose;
  }

  /**
   * Callers can also use this to preselect a row; notifyDataSetChanged makes each visible row
   * recheck its colours.
   */
  public void changeState(int position) {
    selectorPosition = position;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return payedChooses != null ? payedChooses.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return payedChooses != null ? payedChooses.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return payedChooses != null ? position : 0;
  }

  public OnItemChooseListener getListener() {
    return listener;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if( convertView == null ){
      // The holder is only reused for its tag; the child views are looked up again on every call.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payed_choose, null);
      holder = new ViewHolder();
      convertView.setTag(holder);
    }else{
      holder = (ViewHolder) convertView.getTag();
    }
    holder.rl_payed_choose = (RelativeLayout) convertView.findViewById(R.id.rl_payed_choose);
    holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
    holder.tv_money_unit = (TextView) convertView.findViewById(R.id.tv_money_unit);

    final String payedChoose = payedChooses.get(position);

    // Both branches set the selected state and all colours because a recycled row carries the look
    // of the row it showed before.
    if (selectorPosition == position) {
      holder.rl_payed_choose.setSelected(true);
      holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.app_color));
      holder.tv_money_unit.setTextColor(mContext.getResources().getColor(R.color.app_color));
    } else {
      holder.rl_payed_choose.setSelected(false);
      holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.main_color));
      holder.tv_money_unit.setTextColor(mContext.getResources().getColor(R.color.grey_font_color_3));
    }

    holder.tv_money.setText(payedChoose);

    holder.rl_payed_choose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A listener must be set through setListener before any tap, since it is called here
        // without a null check.
        listener.onItemChoose(payedChoose);

        // The highlight moves to this row only after the listener has been told of the choice.
        changeState(position);
      }
    });

    return convertView;
  }

  public void setListener(OnItemChooseListener listener) {
    this.listener = listener;
  }

  public interface OnItemChooseListener {
      void onItemChoose(String payedChoose);
  }

  class ViewHolder{
    public RelativeLayout rl_payed_choose;
    public TextView tv_money;
    public TextView tv_money_unit;
  }
}
