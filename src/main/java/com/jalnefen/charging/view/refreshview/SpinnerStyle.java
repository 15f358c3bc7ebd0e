package com.jalnefen.charging.view.refreshview;

/**
 * 刷新头部的变换方式
 */
public enum SpinnerStyle {
    Translate,
    Scale
}
