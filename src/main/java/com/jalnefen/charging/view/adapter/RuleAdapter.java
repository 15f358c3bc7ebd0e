/*
 * Lists pricing rules as cards, with the same optional header row and single empty-state row as
 * the other adapters. Each card shows a vehicle-size label and a fee summary built from a string
 * resource, and holds a nested RecyclerView of RuleInfo time bands. The holder builds that nested
 * RuleInfoAdapter once over its own list. Each bind refills that list in place from the rule and
 * refreshes the nested adapter, so reused cards show the bands of their current rule.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.model.entity.RuleInfo;

import java.util.ArrayList;
import java.util.List;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.IViewHolder> {
  private int        HEAD      = 1;
  private int        NORMAL    = 2;
  private int        EMPTY     = 3;

  private View       headView;
  private View       emptyView;

  private LayoutInflater inflater;
  private Context     context;

  private List<Rule> record = new ArrayList<>();

  /**
   * The rule list is kept by reference; a null list yields no rule rows.
   */
  public RuleAdapter(Context ctx, List<Rule> rec){
      inflater   = LayoutInflater.from(ctx);
      this.context = ctx;

      this.record = rec;
  }

  @Override
  public int getItemCount() {
    // Example: no header, an empty view and two rules gives 2 rows; the same with no rules gives
    // the single empty row.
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

    // Skips past the header row when one is set, so position 1 then reads rule 0.
    int index = position;
    if(headView != null) {
      index -= 1;
    }

    Rule rule = this.record.get(index);
    holder.setRule(rule);

    // isModel codes "0", "1" and "2" map to small, medium and large vehicle labels, and an empty
    // code clears the text; any other code leaves the label untouched.
    if (TextUtils.isEmpty(rule.getIsModel())) {
      holder.tv_car_type.setText("");
    } else if (rule.getIsModel().equals("0")) {
      holder.tv_car_type.setText("小型车");
    } else if (rule.getIsModel().equals("1")) {
      holder.tv_car_type.setText("中型车");
    } else if (rule.getIsModel().equals("2")) {
      holder.tv_car_type.setText("大型车");
    }

    // Stays blank when the rule matches none of the branches below.
    String fee_time = "";

    // ruleType "1", sumType "1", or sumType "2" with nightFee "0" use the two-value tip (free
    // time, top fee). sumType "2" with another nightFee picks tip2 for nightType "0" or tip3 for
    // "1", adding the night fee; for example nightFee "5" with nightType "1" formats
    // string_rule_tip3 with freeTime, topsFee and "5". Empty fields become "".
    if (!TextUtils.isEmpty(rule.getRuleType()) && rule.getRuleType().equals("1")) {
      fee_time = String.format(context.getResources().getString(R.string.string_rule_tip),
          TextUtils.isEmpty(rule.getFreeTime()) ? "" : rule.getFreeTime(),
          TextUtils.isEmpty(rule.getTopsFee()) ? "" : rule.getTopsFee());
    } else if (!TextUtils.isEmpty(rule.getSumType()) && rule.getSumType().equals("1")) {
      fee_time = String.format(context.getResources().getString(R.string.string_rule_tip),
          TextUtils.isEmpty(rule.getFreeTime()) ? "" : rule.getFreeTime(),
          TextUtils.isEmpty(rule.getTopsFee()) ? "" : rule.getTopsFee());
    } else if (!TextUtils.isEmpty(rule.getSumType()) && rule.getSumType().equals("2")) {
      if (!TextUtils.isEmpty(rule.getNightFee()) && rule.getNightFee().equals("0")) {
        fee_time = String.format(context.getResources().getString(R.string.string_rule_tip),
            TextUtils.isEmpty(rule.getFreeTime()) ? "" : rule.getFreeTime(),
            TextUtils.isEmpty(rule.getTopsFee()) ? "" : rule.getTopsFee());
      } else if (!TextUtils.isEmpty(rule.getNightFee()) && !rule.getNightFee().equals("0")) {
        if (!TextUtils.isEmpty(rule.getNightType()) && rule.getNightType().equals("0")) {
          fee_time = String.format(context.getResources().getString(R.string.string_rule_tip2),
              TextUtils.isEmpty(rule.getFreeTime()) ? "" : rule.getFreeTime(),
              TextUtils.isEmpty(rule.getTopsFee()) ? "" : rule.getTopsFee(),
              TextUtils.isEmpty(rule.getNightFee()) ? "" : rule.getNightFee());
        } else if (!TextUtils.isEmpty(rule.getNightType()) && rule.getNightType().equals("1")) {
          fee_time = String.format(context.getResources().getString(R.string.string_rule_tip3),
              TextUtils.isEmpty(rule.getFreeTime()) ? "" : rule.getFreeTime(),
              TextUtils.isEmpty(rule.getTopsFee()) ? "" : rule.getTopsFee(),
              TextUtils.isEmpty(rule.getNightFee()) ? "" : rule.getNightFee());
        }
      }
    }
    holder.tv_fee_time.setText(fee_time);

    // When getRuleList is null, the nested list is cleared.
    if(rule != null && rule.getRuleList() != null){
      // setmList copies into the holder's existing list instead of replacing it, because the
      // nested adapter was built over that same list object.
      holder.setmList(rule.getRuleList());
    } else {
      holder.mList.clear();
    }

    // The nested list changed in place, so its adapter must be told before it redraws.
    holder.ruleInfoAdapter.notifyDataSetChanged();
  }

  @Override
  public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if(viewType == HEAD && headView != null) {
      return new IViewHolder(headView);
    }

    if(viewType == EMPTY && emptyView != null) {
      return new IViewHolder(emptyView);
    }

    return new IViewHolder(inflater.inflate(R.layout.item_rule, parent, false));
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
  }

  public void setHeadView(View headView) {
    this.headView = headView;
  }


  /**
   * Header and empty views lack R.id.ll_rule, so their nested list and adapter are never created;
   * the early returns in onBindViewHolder keep such holders from being bound.
   */
  class IViewHolder extends RecyclerView.ViewHolder{
      public View    view;

      public   TextView   tv_car_type;
      public   TextView   tv_fee_time;
      public Rule rule;

      public RecyclerView list_rule_info;
      public RuleInfoAdapter ruleInfoAdapter;
      public List<RuleInfo> mList = new ArrayList<>();

      public IViewHolder(View itemView) {
        super(itemView);
        view = itemView.findViewById(R.id.ll_rule);
        if(view != null) {
          tv_car_type = (TextView)view.findViewById(R.id.tv_car_type);
          tv_fee_time = (TextView)view.findViewById(R.id.tv_fee_time);
          list_rule_info = (RecyclerView) view.findViewById(R.id.list_rule_info);
          // Focus is turned off on the nested list so it does not take focus inside the card.
          list_rule_info.setFocusable(false);
          list_rule_info.setFocusableInTouchMode(false);
          // Each card gets its own vertical layout manager and adapter, built once per holder and
          // reused on every rebind.
          list_rule_info.setLayoutManager(new LinearLayoutManager(context));
          ruleInfoAdapter = new RuleInfoAdapter(context, mList);
          list_rule_info.setAdapter(ruleInfoAdapter);
        }
      }

      public Rule getRule() {
        return rule;
      }

      public List<RuleInfo> getmList() {
        return mList;
      }

      public void setRule(Rule rule) {
        this.rule = rule;
      }

      public void setmList(List<RuleInfo> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
      }
    }

}
