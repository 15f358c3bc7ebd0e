/*
 * Lists notices below an optional header view, with an optional empty view standing in when there
 * are none. Each row shows the title, content and a shortened creation time. The icon and text
 * colours depend on whether the notice's status marks it as read. Header and empty rows are never
 * bound. Each bound holder keeps its CommonNotice so that a tap on the row can report it through
 * OnRedListener.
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
import com.jalnefen.charging.model.entity.CommonNotice;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.IViewHolder> {

    private int HEAD = 0x01;
    private int NORMAL = 0x02;
    private int EMPTY = 0X03;

    private View headView;

    private View emptyView;

    private LayoutInflater inflater;

    private OnRedListener listener;

    private List<CommonNotice> list = new ArrayList<>();

    private Context mContext;

    public NoticeAdapter(Context mContext, List<CommonNotice> list) {
        inflater = LayoutInflater.from(mContext);
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // Counts one row for the header if set, one for the empty view only when the list is null
        // or empty, plus one per notice. For example, a header with 3 notices gives 4 rows.
        int count = 0;
        if (headView != null) {
            count++;
        }
        if (emptyView != null) {
            if (list == null || list.size() == 0) {
                count++;
            }
        }
        if (list != null) {
            count += list.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is HEAD when a header is set. With an empty list and an empty view, the
        // remaining position is EMPTY; otherwise rows are NORMAL.
        if (position == 0 && headView != null) {
            return HEAD;
        } else if (emptyView != null) {
            if (list == null || list.size() == 0) {
                return EMPTY;
            }
        }
        return NORMAL;
    }

    public OnRedListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        if (headView != null && position == 0) {
            return;
        } else if (emptyView != null) {
            if (list == null || list.size() == 0) {
                return;
            }
        }
        // With a header, position 1 maps to notice 0.
        int pos = headView != null ? position - 1 : position;
        CommonNotice notice = list.get(pos);
        holder.setCommonNotice(notice);
        holder.tv_title.setText(TextUtils.isEmpty(notice.getNoticeTitle()) ? "" : notice.getNoticeTitle());
        holder.tv_info.setText(TextUtils.isEmpty(notice.getNoticeContent()) ? "" : notice.getNoticeContent());
        // Keeps only the first 16 characters of createTime. A non-empty createTime must therefore
        // be at least that long, since substring(0, 16) throws otherwise.
        holder.tv_date.setText(TextUtils.isEmpty(notice.getCreateTime()) ? "" : notice.getCreateTime().substring(0, 16));

        // Status "1" shows the read icon and dims the title, date and content to one colour. Any
        // other or empty status shows the unread icon with separate colours. Both branches set all
        // four views, so a recycled row never keeps the look of a previous notice.
        if (!TextUtils.isEmpty(notice.getStatus()) && notice.getStatus().equals("1")) {
            holder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_notice_read));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.notice_font_invalid_color));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.notice_font_invalid_color));
            holder.tv_info.setTextColor(mContext.getResources().getColor(R.color.notice_font_invalid_color));
        } else {
            holder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_notice_no_read));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.notice_font_color_2));
            holder.tv_info.setTextColor(mContext.getResources().getColor(R.color.notice_font_color));
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD && headView != null) {
            return new IViewHolder(headView);
        } else if (viewType == EMPTY && emptyView != null) {
            return new IViewHolder(emptyView);
        }
        return new IViewHolder(inflater.inflate(R.layout.item_notice, parent, false));
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setHeadView(View view) {
        this.headView = view;
    }

    class IViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CommonNotice commonNotice;

        public View view;

        public TextView tv_title;

        public TextView tv_date;

        public TextView tv_info;

        public ImageView iv_status;

        public IViewHolder(View view) {
            super(view);

            // Only a view containing rl_notice gets child views and a click listener. The children
            // are looked up from the root view, and the click is attached to rl_notice itself.
            this.view = view.findViewById(R.id.rl_notice);

            if (this.view != null) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);

                tv_date = (TextView) view.findViewById(R.id.tv_date);

                tv_info = (TextView) view.findViewById(R.id.tv_info);

                iv_status = (ImageView) view.findViewById(R.id.iv_status);

                this.view.setOnClickListener(this);
            }
        }

        public CommonNotice getCommonNotice() {
            return commonNotice;
        }

        @Override
        public void onClick(View v) {
            // A tap on rl_notice reports the notice stored at the last bind. Nothing happens when
            // no listener is set.
            int id = v.getId();
            if (id == R.id.rl_notice) {
                if (listener != null) {
                    listener.onRedClick(commonNotice);
                }
            }
        }

        public void setCommonNotice(CommonNotice commonNotice) {
            this.commonNotice = commonNotice;
        }
    }

    public void setListener(OnRedListener listener) {
        this.listener = listener;
    }


    public interface OnRedListener {
        void onRedClick(CommonNotice data);
    }
}
