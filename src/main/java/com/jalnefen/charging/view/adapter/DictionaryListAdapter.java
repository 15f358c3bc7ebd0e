/*
 * Lists Dictionary entries in a RecyclerView, each row showing the entry's label, with an optional
 * header at position 0 and an optional empty-state row. Row count, view type and binding share one
 * rule: the empty row appears only while the list is null or empty, and list indexes are adapter
 * positions minus one when a header is set. Tapping a row hands the Dictionary last bound to it to
 * the OnItemClickListener.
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
import com.jalnefen.charging.model.entity.Dictionary;
import com.jalnefen.charging.model.entity.UserCar;

import java.util.ArrayList;
import java.util.List;

public class DictionaryListAdapter extends RecyclerView.Adapter<DictionaryListAdapter.IViewHolder> {

    private LayoutInflater inflater;
    private Context context;


    private List<Dictionary> dictionaries = new ArrayList<>();
    private View headView;
    private View emptyView;
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;

    private UserCar mUserCar;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(Dictionary dictionary);
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public DictionaryListAdapter(Context context, List<Dictionary> dictionaries) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dictionaries = dictionaries;
    }

    @Override
    public int getItemViewType(int position) {
        // Same order as the count: header first, then the empty row when the list is null or
        // empty, else a dictionary row.
        if (position == 0 && headView != null)
            return HEAD;
        else if ((dictionaries == null || dictionaries.size() == 0) && emptyView != null)
            return EMPTY;
        else
            return NORMAL;
    }

    @Override
    public DictionaryListAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null)
            return new DictionaryListAdapter.IViewHolder(headView);
        else if (viewType == EMPTY && emptyView != null)
            return new DictionaryListAdapter.IViewHolder(emptyView);
        else
            return new DictionaryListAdapter.IViewHolder(inflater.inflate(R.layout.item_dictionary, parent, false));
    }

    @Override
    public int getItemCount() {
        // Example: a header and 5 entries give 6 rows; no header, an empty view and a null list
        // give 1.
        int count = 0;
        if (headView != null)
            count++;
        if (emptyView != null && (dictionaries == null || dictionaries.size() == 0))
            count++;

        if (dictionaries != null)
            return count + dictionaries.size();
        else
            return count;
    }

    /**
     * The whole rl_dictionary area is the click target, and the click reports the dictionary
     * field, so binding must set it before the row can report anything.
     */
    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Dictionary dictionary;
        public View rl_dictionary;
        public TextView tv_dictionary;
        public IViewHolder(View view) {
            super(view);
            this.rl_dictionary = view.findViewById(R.id.rl_dictionary);
            // Header and empty views without an rl_dictionary child keep null fields and get no
            // listener.
            if (this.rl_dictionary != null) {
                tv_dictionary = (TextView) view.findViewById(R.id.tv_dictionary);
                this.rl_dictionary.setOnClickListener(this);
            }
        }

        public Dictionary getDictionary() {
            return dictionary;
        }

        public void setDictionary(Dictionary dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public void onClick(View v) {
            // With no listener set the tap is ignored.
            switch (v.getId()){
                case R.id.rl_dictionary:
                    if(listener != null){
                        listener.onItemClick(dictionary);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(DictionaryListAdapter.IViewHolder holder, final int pos) {
        // Header and empty rows have nothing to bind; the empty test matches getItemCount.
        if (headView != null && pos == 0)
            return;
        if ((dictionaries == null || dictionaries.size() == 0) && emptyView != null)
            return;
        int position = pos;
        if (headView != null)
            position -= 1;

        Dictionary obj = dictionaries.get(position);
        // A null entry returns before anything is set, so a recycled holder keeps its previous
        // dictionary and label.
        if (obj == null)
            return;

        holder.setDictionary(obj);

        // A missing label is shown as empty text.
        holder.tv_dictionary.setText(TextUtils.isEmpty(obj.getDictLabel())?"":obj.getDictLabel());

    }


    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setHeadView(View view) {
        this.headView = view;
    }
}
