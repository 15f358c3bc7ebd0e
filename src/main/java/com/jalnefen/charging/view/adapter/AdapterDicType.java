/*
 * Shows Dictionary entries as single-choice radio buttons and reports the selected entry from
 * inside getView rather than from the click. A click only calls changeState. The redraw then binds
 * the newly checked row and calls OnCheckedListener. It uses the two-argument onChecked when
 * setListener was given a non-empty type, and the one-argument form otherwise.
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

public class AdapterDicType extends BaseAdapter {
    private List<Dictionary> dictionaryList=new ArrayList<>();
    private Context context;
    private OnCheckedListener listener;
    /**
     * Starts at 0, so the first bind of row 0 already reports that row as checked.
     */
    private int selectorPosition = 0;
    /**
     * Optional tag passed back with every report; null or empty selects the one-argument callback.
     */
    private String type;
    public AdapterDicType(Context context, List<Dictionary> dictionaryList) {
        this.context=context;
        this.dictionaryList=dictionaryList;
    }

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
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dic_type, null);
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
        // This runs each time the checked row is bound, not once per selection: the first display,
        // every changeState and any rebind while scrolling report the same entry again. The
        // listener must be set before the adapter is shown, because it is called without a null
        // check.
        if(holder.rb.isChecked()){
            if(!TextUtils.isEmpty(this.type)){
                listener.onChecked(dictionaryList.get(position),this.type);
            }else{
                listener.onChecked(dictionaryList.get(position));
            }
        }
        // A click does not call the listener itself; the report comes from the rebind that
        // notifyDataSetChanged brings about.
        holder.rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * Storing a non-empty type here switches every later bind to onChecked(dictionary, type).
     */
    public void setListener(OnCheckedListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    public interface OnCheckedListener {
        void onChecked(Dictionary dictionary);
        void onChecked(Dictionary dictionary,String type);
    }
}
