/*
 * A RelativeLayout that consumes every touch event reaching its own onTouchEvent, so touches on
 * its empty areas do not pass to views underneath it. Interception keeps the default
 * RelativeLayout behaviour, so children still receive touches before the layout does.
 */
package com.jalnefen.charging.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;


public class InterceptRelativeLayout extends RelativeLayout {

    private static final String TAG = "InterceptRelativeLayout";

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Defers to the default, so child views are still offered events before this layout.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs the default handling, such as click listeners on a clickable layout, but ignores
        // its result.
        super.onTouchEvent(event);
        // Consume all touches so they don't reach views behind
        return true;
    }
}
