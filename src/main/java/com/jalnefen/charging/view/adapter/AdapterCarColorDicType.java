/*
 * Turns a list of Dictionary entries into single-choice radio buttons for color choices, with
 * selectorPosition holding the one checked row. getView gives each button a background from the
 * entry's dictValue, shortens its label and styles the checked row differently. A click reports
 * the entry to OnCheckedListener, then moves the selection through changeState, which redraws the
 * list.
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

/**车牌颜色
 * */

public class AdapterCarColorDicType  extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so it may be null; the count methods then report zero
     * rows.
     */
    private List<Dictionary> dictionaryList=new ArrayList<>();
    private Context context;
    private OnCheckedListener listener;
    /**
     * Index of the checked row; it starts at 0, so the first entry is checked before any click.
     */
    private int selectorPosition = 0;

    public AdapterCarColorDicType(Context context, List<Dictionary> dictionaryList) {
        this.context=context;
        this.dictionaryList=dictionaryList;
    }

    /**
     * Any int is accepted; a value outside 0 to count-1 leaves no row checked.
     */
    public void changeState(int selectorPosition) {
        this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_color_dic_type, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
        // Values 1 to 6 each pick a background drawable. Any other value, or an empty one, sets
        // none, and the row keeps whatever background its view already had.
        if(!TextUtils.isEmpty(dictionaryList.get(position).getDictValue())) {
            if (dictionaryList.get(position).getDictValue().equals("1")) {
                holder.rb.setBackground(context.getResources().getDrawable(R.drawable.rb_style_bule));
            } else if (dictionaryList.get(position).getDictValue().equals("2")) {
                holder.rb.setBackground(context.getResources().getDrawable(R.drawable.rb_style_yellow));
            }else if (dictionaryList.get(position).getDictValue().equals("3")) {
                holder.rb.setBackground(context.getResources().getDrawable(R.drawable.rb_style_green));
            }else if (dictionaryList.get(position).getDictValue().equals("4")) {
                holder.rb.setBackground(context.getResources().getDrawable(R.drawable.rb_style_black));
            }else if (dictionaryList.get(position).getDictValue().equals("5")) {
                holder.rb.setBackground(context.getResources().getDrawable(R.drawable.rb_style_white));
            }else if (dictionaryList.get(position).getDictValue().equals("6")) {
                holder.rb.setBackground(context.getResources().getDrawable(R.drawable.rb_style_yellow_green));
            }

        }
        // The label loses its last character: "ABC" shows as "AB", a one-character label shows as
        // empty, and an empty label shows nothing.
        String str="";
        if(!TextUtils.isEmpty(dictionaryList.get(position).getDictLabel())){
            str=dictionaryList.get(position).getDictLabel().substring(0,dictionaryList.get(position).getDictLabel().length()-1);
        }
        holder.rb.setText(str);
        // The checked row gets black text for value 5 and white text otherwise; unchecked rows all
        // use font_white_bg_text_color.
        if (selectorPosition == position) {
            holder.rb.setChecked(true);
            if (dictionaryList.get(position).getDictValue().equals("5")) {
                holder.rb.setTextColor(context.getResources().getColor(R.color.black));
            }else{
                holder.rb.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.rb.setChecked(false);
            holder.rb.setTextColor(context.getResources().getColor(R.color.font_white_bg_text_color));
        }
        // The listener is told first and the selection changes after. setListener must be called
        // before any click, because listener is used without a null check.
        holder.rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCarNumColorChecked(dictionaryList.get(position));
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
        void onCarNumColorChecked(Dictionary dictionary);
    }
}
