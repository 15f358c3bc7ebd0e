package com.jalnefen.charging.view.refreshview;

/**
 * 刷新布局交给刷新头部的一面（onInitialized 时传入）
 */
public interface RefreshKernel {
}
