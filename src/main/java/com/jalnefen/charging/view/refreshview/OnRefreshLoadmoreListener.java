/*
 * Adds a load-more callback to OnRefreshListener, so one object handles both.
 */
package com.jalnefen.charging.view.refreshview;

/**
 * 刷新和加载更多监听
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
