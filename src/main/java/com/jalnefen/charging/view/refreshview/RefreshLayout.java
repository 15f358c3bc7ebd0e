package com.jalnefen.charging.view.refreshview;

/**
 * 刷新布局对外的操作
 */
public interface RefreshLayout {

    /**
     * 结束刷新
     */
    RefreshLayout finishRefresh();

    /**
     * 结束加载更多
     */
    RefreshLayout finishLoadmore();

    /**
     * 设置是否已全部加载（不再触发加载更多）
     */
    RefreshLayout setLoadmoreFinished(boolean finished);
}
