/*
 * Plain ScrollView subclass that adds no behaviour; its three constructors only pass through, so
 * it can be created in code or inflated from XML.
 */
package com.jalnefen.charging.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的滚动容器，页面按滚动位置渐显顶部标题栏
 */
public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
