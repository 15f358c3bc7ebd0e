/*
 * Single callback that receives the RefreshLayout when a refresh starts.
 */
package com.jalnefen.charging.view.refreshview;

/**
 * 刷新监听
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
