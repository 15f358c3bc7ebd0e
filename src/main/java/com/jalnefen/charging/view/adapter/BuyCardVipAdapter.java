/*
 * Lists purchasable CardVip options in a RecyclerView, with optional header and empty rows handled
 * as in the other list adapters, and makes the options behave as a single choice. Each bound item
 * shows its name, a month or use-count tip and its fee, and picks a checked or unchecked
 * background from its selected flag. A click clears the flag on every record, sets it on the
 * clicked one, rebinds all rows with notifyDataSetChanged, and then tells the listener which card
 * was chosen.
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
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.utils.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyCardVipAdapter extends RecyclerView.Adapter<BuyCardVipAdapter.IViewHolder> {

    private Context mContext;
    private int HEAD = 1, NORMAL = 2, EMPTY = 3;
    private LayoutInflater inflater;
    private List<CardVip> record = new ArrayList<>();
    private View headView, emptyView;
    private OnItemClickListener listener;

    public BuyCardVipAdapter(Context mContext, List<CardVip> record) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.record = record;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (headView != null) {
            size += 1;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            size += 1;
        }
        if (record != null) {
            size += record.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            return EMPTY;
        }
        return NORMAL;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    /**
     * Counts a null list as empty and is true only at position 0 when no cards exist, whether or
     * not a header view is set.
     */
    public boolean isEmptyPosition(int position) {
        int count = record != null ? record.size() : 0;
        return position == 0 && count == 0;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        if (headView != null && position == 0) {
            return;
        }
        if (emptyView != null && (record == null || record.size() == 0)) {
            return;
        }

        if (headView != null) {
            position = position - 1;
        }

        CardVip card = record.get(position);
        // Type 0 is shown as a number of months and type 1 as a number of uses, both built from
        // getValue.
        if (!TextUtils.isEmpty(card.getType()) && card.getType().equals("0")) {
            holder.tv_card_type.setText(!TextUtils.isEmpty(card.getName()) ? card.getName() : "");
            holder.tv_month_tips.setText(card.getValue() + "个月");
        } else if (!TextUtils.isEmpty(card.getType()) && card.getType().equals("1")) {
            holder.tv_card_type.setText(!TextUtils.isEmpty(card.getName()) ? card.getName() : "");
            holder.tv_month_tips.setText(card.getValue() + "次");
        }

        // An empty fee shows ¥0.00 without going through BigDecimalUtils.
        holder.tv_month_price.setText(TextUtils.isEmpty(card.getFee()) ? "¥0.00" : ("¥" + BigDecimalUtils.add(card.getFee(), "0.00", 2)));

        // The card and its tip change background together, driven only by the record's selected
        // flag, so the selection survives recycling.
        if (card.isSelected()) {
            holder.view.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_checked_bg));
            holder.tv_month_tips.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_checked_tip_bg));
        } else {
            holder.view.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_no_check_bg));
            holder.tv_month_tips.setBackground(mContext.getResources().getDrawable(R.drawable.dash_card_vip_no_check_tip_bg));
        }

        // Captures the record index after the header shift; with a header, tapping adapter
        // position 3 selects record 2.
        final int finalPosition = position;
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one card selected.
                for (CardVip cardVip : record) {
                    cardVip.setSelected(false);
                }

                record.get(finalPosition).setSelected(true);
                // A full refresh is needed because the previously selected card can be any row,
                // and its background must revert.
                notifyDataSetChanged();

                // The listener runs after the selection state is updated, so it sees the new
                // choice.
                if (listener != null) {
                    listener.onItemClicked(record.get(finalPosition));
                }
            }
        });
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        }
        if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_buy_card_vip, parent, false));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(OnItemClickListener mListener) {
        this.listener = mListener;
    }

    class IViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_month_tips, tv_card_type, tv_month_price;

        public IViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.ll_bug_card_vip);
            // The tip, type and price fields are found only when the item root container is
            // present; header or empty views without it leave them null and are never bound.
            if (view != null) {
                tv_month_tips = itemView.findViewById(R.id.tv_month_tips);
                tv_card_type = itemView.findViewById(R.id.tv_card_type);
                tv_month_price = itemView.findViewById(R.id.tv_month_price);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(CardVip vip);
    }
}
