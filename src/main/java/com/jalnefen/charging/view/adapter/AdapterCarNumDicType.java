/*
 * Shows Dictionary entries as single-choice radio buttons, with selectorPosition as the checked
 * row. Each button shows the entry's label, or an empty string if it has none. A click passes the
 * entry to onCarNumChecked, then calls changeState, which stores the new index and redraws so that
 * only that row is checked.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**车牌类型
 * */

    public class AdapterCarNumDicType  extends BaseAdapter {
        private List<Dictionary> dictionaryList=new ArrayList<>();
        private Context context;
        private OnCheckedListener listener;
        /**
         * Starts at 0, so the first entry appears checked before any click; changeState with an
         * index outside the list leaves no row checked.
         */
        private int selectorPosition = 0;

        public AdapterCarNumDicType(Context context, List<Dictionary> dictionaryList) {
            this.context=context;
            this.dictionaryList=dictionaryList;
        }

        public void changeState(int selectorPosition) {
            this.selectorPosition = selectorPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is never asked for one.
            return dictionaryList != null ? dictionaryList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dictionaryList != null ? dictionaryList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return dictionaryList != null ? position : 0;
        }

        public OnCheckedListener getListener() {
            return listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view carries its ViewHolder in its tag, so only new views are inflated.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dic_car_num_type, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.rb = (RadioButton) convertView.findViewById(R.id.rb);

            holder.rb.setText(TextUtils.isEmpty(dictionaryList.get(position).getDictLabel())? "" : dictionaryList.get(position).getDictLabel());
            if (selectorPosition == position) {
                holder.rb.setChecked(true);
            } else {
                holder.rb.setChecked(false);
            }
            holder.rb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is called before changeState and without a null check, so
                    // setListener must be called before the first click.
                    listener.onCarNumChecked(dictionaryList.get(position));
                    changeState(position);
                }
            });

            return convertView;
        }
    class ViewHolder {
        RadioButton rb;
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }
    public interface OnCheckedListener {
        void onCarNumChecked(Dictionary dictionary);
    }
}
