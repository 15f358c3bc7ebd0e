/*
 * Contract for a pull-to-refresh header view: the layout asks for its view and spinner style, then
 * reports sizing, drag progress, release, the refresh animation, the finish and state changes
 * through these callbacks.
 */
package com.jalnefen.charging.view.refreshview;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 刷新头部
 */
public interface RefreshHeader {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * Receives the theme colours the header should use.
     */
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * 尺寸确定后调用
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * 手指下拉中
     */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /**
     * 松手后回弹中
     */
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    /**
     * 松手触发刷新
     */
    void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight);

    /**
     * 开始刷新动画
     */
    void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight);

    /**
     * 刷新结束，返回头部收回前的停留毫秒数
     */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    /**
     * The previous and the new state are both passed, so a header can react to a particular
     * transition.
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
