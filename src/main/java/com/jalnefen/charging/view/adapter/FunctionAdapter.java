/*
 * Feeds an AdapterView from a list of FunctionEntity items, inflating item_function rows once and
 * reusing them through a ViewHolder kept as the row's tag. Each row shows an icon chosen from the
 * entity's url and resId, plus its description, and a tap hands the entity at the row's current
 * position to the OnFunctionClickListener.
 */
package com.jalnefen.charging.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.FunctionEntity;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which must not be null, since getCount calls size() on
     * it.
     */
    private List<FunctionEntity> functionEntityList = new ArrayList<>();
    private Context mContext;

    public FunctionAdapter(Context context,List<FunctionEntity> entityList){
        mContext = context;
        functionEntityList = entityList;
    }

    @Override
    public int getCount() {
        return functionEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return functionEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            // Reuse depends on the tag: every row inflated here stores its holder, and the else
            // branch reads it back.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_function,parent,false);
            holder = new ViewHolder();
            holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
            holder.tv_function = (TextView) convertView.findViewById(R.id.tv_function);
            convertView.setTag(holder);

            // The click listener is attached once, when the row is first inflated, and reads the
            // position the row currently shows from its holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The entity is looked up in the list at click time, using the position
                        // the holder held when the row was last drawn.
                        listener.onFunctionClick(functionEntityList.get(((ViewHolder) v.getTag()).position));
                    }
                }
            });

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, including reused rows; otherwise a recycled row would report the item
        // it showed before.
        holder.position = position;



        // The image is set from resId only when url is empty, and cleared otherwise. A resId of -1
        // means none was given, so the launcher icon is used instead.
        if(TextUtils.isEmpty(functionEntityList.get(position).getUrl())){
            if(functionEntityList.get(position).getResId() != -1) {
                holder.iv_url.setImageResource(functionEntityList.get(position).getResId());
            }else{
                holder.iv_url.setImageResource(R.mipmap.ic_launcher);
            }
        }else{
            holder.iv_url.setImageDrawable(null);
        }

        // The description is set as given, with no empty-text fallback.
        holder.tv_function.setText(functionEntityList.get(position).getDes());

        return convertView;
    }

    class ViewHolder{
        int position;
        ImageView iv_url;
        TextView tv_function;
    }
    
    public interface OnFunctionClickListener{
        void onFunctionClick(FunctionEntity entity);
    }

    /**
     * Optional; while null, row taps do nothing.
     */
    private OnFunctionClickListener listener;

    public void setListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    public OnFunctionClickListener getListener() {
        return listener;
    }
}
