/*
 * Renders the time bands of one pricing rule, with the same optional header row and single
 * empty-state row as the other adapters. Each band row shows its time span, then one or two fee
 * lines chosen by the band type, and only the last band hides its divider. RuleAdapter creates one
 * of these per card over a list it refills in place, and the record field keeps a reference to
 * that list, so it sees each refill.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.RuleInfo;

import java.util.ArrayList;
import java.util.List;

public class RuleInfoAdapter extends RecyclerView.Adapter<RuleInfoAdapter.IViewHolder> {
  private int        HEAD      = 1;
  private int        NORMAL    = 2;
  private int        EMPTY     = 3;

  private View       headView;
  private View       emptyView;

  private LayoutInflater inflater;
  private Context     context;

  private List<RuleInfo> record = new ArrayList<>();

  public RuleInfoAdapter(Context ctx, List<RuleInfo> rec){
      inflater   = LayoutInflater.from(ctx);
      this.context = ctx;

      this.record = rec;
  }

  @Override
  public int getItemCount() {
    int total = 0;
    if (headView != null) total++;
    if (emptyView != null && (record == null || record.size() == 0) ) total++;
    if (record != null) total += record.size();
    return total;
  }

  @Override
  public int getItemViewType(int position) {
    if(headView != null && position == 0) return HEAD;
    if (emptyView != null && (record == null || record.size() == 0) ) return EMPTY;
    return NORMAL;
  }

  @Override
  public void onBindViewHolder(IViewHolder holder, int position) {
    if (headView != null && position == 0){
      return;
    }
    if (emptyView != null && (record == null || record.size() == 0) ){
      return;
    }

    int index = position;
    if(headView != null) {
      index -= 1;
    }

    RuleInfo ruleInfo = this.record.get(index);

    // The span is shown as start and end joined by a hyphen.
    holder.tv_time.setText(ruleInfo.getStartTime() + "-" + ruleInfo.getEndTime());

    // Type "1" is per-unit billing shown as a first-unit fee line and a line for each later unit;
    // type "2" is a flat fee per visit with one line. Any other type leaves both lines' text and
    // visibility unchanged.
    if (!TextUtils.isEmpty(ruleInfo.getType()) && ruleInfo.getType().equals("1")) {
      holder.tv_one.setVisibility(View.VISIBLE);
      holder.tv_two.setVisibility(View.VISIBLE);

      // The unit is in minutes and only values above 60 switch to hours as a float: "90" gives
      // 1.5小时 and "120" gives 2.0小时, while "60" stays 60分钟. An empty unit parses as 0 and is shown
      // in minutes, and a non-numeric unit makes Integer.valueOf throw NumberFormatException.
      int billing_unit = Integer.valueOf(TextUtils.isEmpty(ruleInfo.getBillingUnit()) ? "0" : ruleInfo.getBillingUnit());
      String uint = billing_unit > 60 ? Integer.valueOf(ruleInfo.getBillingUnit()) / 60.0f + "小时" : ruleInfo.getBillingUnit() + "分钟";

      holder.tv_one.setText(ruleInfo.getFee() + "元/" + uint + "（首" + uint + "）");
      holder.tv_two.setText(ruleInfo.getCumulative() + "元/" + uint + "（次" + uint + "）");
    } else if(!TextUtils.isEmpty(ruleInfo.getType()) && ruleInfo.getType().equals("2")) {
      holder.tv_one.setVisibility(View.VISIBLE);
      holder.tv_two.setVisibility(View.GONE);//固定价格是不显示累计费用的

      holder.tv_one.setText(ruleInfo.getFee() + "元/次");
    }

    // Compares the list index rather than the adapter position, so a header row does not shift the
    // last-band check.
    int last_index = this.record.size() - 1;

    if(index == last_index){
      holder.v_line.setVisibility(View.GONE);
    }else{
      holder.v_line.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if(viewType == HEAD && headView != null) {
      return new IViewHolder(headView);
    }

    if(viewType == EMPTY && emptyView != null) {
      return new IViewHolder(emptyView);
    }

    return new IViewHolder(inflater.inflate(R.layout.item_rule_info, parent, false));
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
  }

  public void setHeadView(View headView) {
    this.headView = headView;
  }


  class IViewHolder extends RecyclerView.ViewHolder{
      public View    view;

      public   TextView   tv_time;
      public   TextView   tv_one;
      public   TextView   tv_two;
      public   View   v_line;

      public IViewHolder(View itemView) {
        super(itemView);
        // Only the item layout holds R.id.rl_rule_info; for header and empty views the child
        // fields stay null.
        view = itemView.findViewById(R.id.rl_rule_info);
        if(view != null) {
          tv_time = (TextView)view.findViewById(R.id.tv_time);
          tv_one = (TextView)view.findViewById(R.id.tv_one);
          tv_two = (TextView)view.findViewById(R.id.tv_two);
          v_line = (View)view.findViewById(R.id.v_line);
        }
      }

    }

}
