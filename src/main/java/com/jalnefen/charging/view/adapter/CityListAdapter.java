/*
 * Feeds a RecyclerView with a flat city list in which entries with no name act as letter headers
 * showing their pinyin, and the rest show the city name and report taps to an optional
 * OnCityClickListener. The constructor scans the list once to record where each header sits. The
 * list is held by reference, not copied, so it must keep its order for those recorded positions to
 * stay right.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.City;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    private List<City> mAllCityList;
    /**
     * Maps a header's pinyin to its adapter position. It is filled only in the constructor, so it
     * goes stale if the list changes later. If two headers share a pinyin, put keeps the later
     * position.
     */
    public HashMap<String, Integer> alphaIndexer ;
    /**
     * Has the same length as the list, with the header pinyin at header positions and null at
     * every city position. For example, [header A, Anshan, Anyang, header B] gives {A, null, null,
     * B}.
     */
    private String[] sections;
    private OnCityClickListener listener;
    private String currentCity;

    public interface OnCityClickListener{
        void onCityClick(City city);
    }
    public OnCityClickListener getListener() {
        return listener;
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public CityListAdapter(Context context, List<City> allCityList) {
        this.mContext = context ;
        this.inflater = LayoutInflater.from(context);
        mAllCityList = allCityList ;
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[mAllCityList.size()] ;
        // Entries without a city name are alphabet section headers
        for (int i = 0; i < mAllCityList.size(); i++) {
            if (TextUtils.isEmpty(mAllCityList.get(i).getName())) {
                alphaIndexer.put(mAllCityList.get(i).getPinyin(), i);
                sections[i] = mAllCityList.get(i).getPinyin() ;
            }
        }
    }
    @Override
    public int getItemCount() {
        // Header rows count as rows, so the row count equals the list size.
        return mAllCityList == null ? 0 : mAllCityList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries move.
        return position;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_city_list ,parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Headers and cities share one layout. Every visibility is set in both branches because a
        // recycled holder keeps whatever its previous binding left.
        if (TextUtils.isEmpty(mAllCityList.get(position).getName())) {
            holder.tvAlpha.setVisibility(View.VISIBLE);
            holder.tvCityName.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.tvAlpha.setText(mAllCityList.get(position).getPinyin());
            // Clearing the listener stops a holder last used for a city from firing taps while it
            // shows a header.
            holder.llMain.setOnClickListener(null);
        }else{
            holder.tvAlpha.setVisibility(View.GONE);
            holder.tvCityName.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tvCityName.setText(mAllCityList.get(position).getName());
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped until setListener supplies a listener. The city is read
                    // using the position captured when the row was bound.
                    if(listener != null){
                        listener.onCityClick(mAllCityList.get(position));
                    }
                }
            });
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llMain;
        TextView tvAlpha;
        TextView tvCityName;
        View v_line;


        public ViewHolder(View itemView) {
            super(itemView);
            llMain = (RelativeLayout) itemView.findViewById(R.id.rl_city);
            // The layout must contain rl_city, since onBindViewHolder uses these fields without
            // null checks.
            if (llMain != null) {
                tvAlpha = (TextView) itemView.findViewById(R.id.tv_city_alpha);
                tvCityName = (TextView) itemView.findViewById(R.id.tv_city_name);
                v_line = (View) itemView.findViewById(R.id.v_line);
            }

        }
    }

}
