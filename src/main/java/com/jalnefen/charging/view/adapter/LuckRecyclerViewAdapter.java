/*
 * Fills a fixed-size raffle grid of MultiMiyagiRaffle.COLUMN × MultiMiyagiRaffle.LINE cells,
 * whatever the length of the prize list. The MultiMiyagiRaffle built in the constructor takes the
 * prize list and exposes luckMap, which maps grid positions to prizes. Cells found in luckMap get
 * the prize layout and all others get an empty layout. During the raffle, it calls changeClose to
 * switch a cell's mask on or off, and it reports the end of its animation to the listener passed
 * in here.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.ItemLottery;
import com.jalnefen.charging.view.custom.MultiMiyagiRaffle;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LuckRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private RecyclerView recyclerView;
    private List<ItemLottery> activityPrizesList = new ArrayList<>();
    public  MultiMiyagiRaffle multiMiyagiRaffle;
    private String TAG = "LuckRecyclerViewAdapter";

    public LuckRecyclerViewAdapter(RecyclerView recyclerView, List<ItemLottery> activityPrizesList, Context context, MultiMiyagiRaffle.OnLuckAnimationEndListener onLuckAnimationEndListener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.activityPrizesList = activityPrizesList;
        multiMiyagiRaffle = new MultiMiyagiRaffle<ItemLottery>(this.activityPrizesList, new MultiMiyagiRaffle.StatusChange() {
            @Override
            public void changeClose(int position, boolean showLayer) {
                itemChangeClose(position, showLayer);
            }
        });
        multiMiyagiRaffle.setLuckAnimationEndListener(onLuckAnimationEndListener);
    }

    /**
     * Sets the mask's selected state directly on the holder now laid out at that position, without
     * rebinding. When the row is later rebound, onBindViewHolder restores the state from the
     * prize's isCheck().
     */
    private void itemChangeClose(int position, boolean showLayer) {//控制项目关闭开
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.rl_mask.setSelected(showLayer);
    }

    @Override
    public int getItemCount() {
        // The grid size comes from the raffle's constants, not from activityPrizesList.
        return MultiMiyagiRaffle.COLUMN * MultiMiyagiRaffle.LINE;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a grid cell that luckMap maps to a prize, and -1 marks a filler cell.
        // onCreateViewHolder relies on exactly these two values.
        if (multiMiyagiRaffle.luckMap.containsKey(position)) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder");
        if (multiMiyagiRaffle.luckMap.containsKey(position)) {
            // The field is declared with the raw MultiMiyagiRaffle type, so the map value needs a
            // cast to ItemLottery. A position whose mapped prize is null is left unbound.
            ItemLottery systemConfigLottery = (ItemLottery) multiMiyagiRaffle.luckMap.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            if (systemConfigLottery != null) {
                Glide.with(context).load(systemConfigLottery.getCouponUrl()).into(viewHolder.iv_luck);
                viewHolder.rl_mask.setSelected(systemConfigLottery.isCheck());
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        //根据不同的itemType返回不同的ViewHolder
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luck, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luck_empty, parent, false);
            viewHolder = new EmptyHolder(view);
        }
        return viewHolder;
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_luck;
        RelativeLayout rl_mask;

        ViewHolder(View itemView) {
            super(itemView);
            iv_luck = (ImageView) itemView.findViewById(R.id.iv_luck);
            rl_mask = (RelativeLayout) itemView.findViewById(R.id.rl_mask);
        }
    }
}
