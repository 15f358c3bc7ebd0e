/*
 * Spaces the cells of a grid list 6dp apart between columns and between rows, with no gap at the
 * outer edges.
 */
package com.jalnefen.charging.view.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnefen.charging.view.refreshview.DensityUtil;

/**
 * 网格列表的格子间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted once per decoration with the system density.
     */
    private final int space = new DensityUtil().dip2px(6);
    private int num = 1;

    public SpaceItemDecoration() {
    }

    /**
     * 每行的格子数
     */
    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % num;
        // 列间距平均分到左右两边，各列宽度一致
        outRect.left = column * space / num;
        // With num 3 and space 18 the columns get left/right 0/12, 6/6 and 12/0, so each column
        // gives up 12 px.
        outRect.right = space - (column + 1) * space / num;
        // Only rows after the first get a top gap.
        outRect.top = position >= num ? space : 0;
    }
}
