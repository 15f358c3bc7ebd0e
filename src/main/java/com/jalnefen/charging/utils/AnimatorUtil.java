/*
 * Builds an int animator that is already started and loops forever.
 */
package com.jalnefen.charging.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 循环的数值动画
 */
public class AnimatorUtil {

    /**
     * 创建并启动一个从 from 到 to 反复播放的整数动画，调用方负责 cancel
     */
    public static ValueAnimator getValueAnimator(int from, int to, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        // Each 2000 ms cycle runs linearly from the start value to the end value, then jumps back;
        // for 0 to 100 the value is about 25 at 500 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }
}
