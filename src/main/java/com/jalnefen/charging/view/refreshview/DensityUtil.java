/*
 * Converts between dp and px with the system display density, read once per instance; dip2px
 * rounds to the nearest pixel while px2dip returns the exact float.
 */
package com.jalnefen.charging.view.refreshview;

import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public float px2dip(float pxValue) {
        return pxValue / density;
    }
}
