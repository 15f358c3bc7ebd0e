/*
 * Feeds a RecyclerView of search-history strings, using the same header and empty-placeholder
 * scheme as the station adapter. getItemViewType and getItemCount place the rows, and
 * onBindViewHolder maps a position to a list entry and shows it. Each holder forwards taps on the
 * row or on its delete icon to the adapter's listener, along with the string it last bound.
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

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.IViewHolder> {

    private View headView;
    private int HEAD = 1;
    private int NORMAL = 2;
    private int EMPTY = 3;
    private View emptyView;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * The constructor replaces this with the caller's list itself, so edits such as removing a
     * deleted entry are visible here once the caller refreshes RecyclerView.
     */
    private List<String> carNos = new ArrayList<>();

    public SearchHistoryAdapter(Context context, List<String> carNos) {
        this.inflater = LayoutInflater.from(context);
        this.carNos = carNos;
    }

    @Override
    public SearchHistoryAdapter.IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A HEAD or EMPTY type with no view set falls back to a normal history row.
        if (viewType == HEAD && headView != null)
            return new SearchHistoryAdapter.IViewHolder(headView);
        if (viewType == EMPTY && emptyView != null)
            return new SearchHistoryAdapter.IViewHolder(emptyView);
        return new SearchHistoryAdapter.IViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHistoryAdapter.IViewHolder holder, int position) {
        // Header and placeholder positions carry no history entry, so binding stops before reading
        // the list.
        if (headView != null && position == 0) return;
        if (emptyView != null && (carNos == null || carNos.size() == 0)) return;

        // With a header, position 1 reads index 0.
        int i = headView != null ? (position - 1) : position;
        String carNo = carNos.get(i);

        // A null or empty entry is both shown and later reported to the listener as an empty
        // string.
        holder.setSearchHistory(TextUtils.isEmpty(carNo) ? "" : carNo);
        holder.tv_search_history.setText(TextUtils.isEmpty(carNo) ? "" : carNo);

    }

    @Override
    public int getItemCount() {
        // Example: no header, no empty view and 5 entries gives 5; an empty view with an empty
        // list gives 1.
        int num = headView != null ? 1 : 0;
        if (emptyView != null && (carNos == null || carNos.size() == 0)) num += 1;
        num = carNos != null ? num + carNos.size() : num;
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null)
            return HEAD;
        // With an empty list, every non-header position is the placeholder.
        if (emptyView != null && (carNos == null || carNos.size() == 0))
            return EMPTY;
        return NORMAL;
    }

    public SearchHistoryAdapter.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(SearchHistoryAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public interface OnItemClickListener {
        public void onHistoryItemClick(String searchHistory);

        public void onHistoryItemDel(String searchHistory);
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public TextView tv_search_history;
        public ImageView iv_search_history_del;

        public String searchHistory;

        public IViewHolder(View itemView) {
            super(itemView);
            // Only normal rows contain this container; for header and placeholder views the fields
            // stay null and no clicks are wired.
            view = itemView.findViewById(R.id.ll_search_history);
            if (view != null) {
                tv_search_history = (TextView) itemView.findViewById(R.id.tv_search_history);

                iv_search_history_del = (ImageView) itemView.findViewById(R.id.iv_search_history_del);
                // Both the delete icon and the row feed the same onClick, which separates them by
                // id.
                iv_search_history_del.setOnClickListener(this);
                view.setOnClickListener(this);
            }
        }

        public String getSearchHistory() {
            return searchHistory;
        }

        public void setSearchHistory(String searchHistory) {
            this.searchHistory = searchHistory;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // The delete icon reports a removal request; the caller decides what to do with
                // the list.
                case R.id.iv_search_history_del:
                    if (listener != null)
                        listener.onHistoryItemDel(searchHistory);
                    break;
                // A tap anywhere else on the row reports the entry as selected.
                case R.id.ll_search_history:
                    if (listener != null)
                        listener.onHistoryItemClick(searchHistory);
                    break;
                default:
                    break;
            }
        }
    }


}
