/*
 * Draws a pulsing ripple of circles on an AMap around one location and removes it again.
 * addWaveAnimation replaces the static circleList with five circles, two ripple rings first and
 * then three fixed circles. The animator changes only indexes 0 and 1, so that order must hold.
 * Radii are pixel values multiplied by getScalePerPixel. removeCircleWave cancels the shared
 * animator and removes every stored circle, so the static fields hold one ripple set at a time.
 */
package com.jalnefen.charging.utils;

import android.animation.ValueAnimator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 动画部分的工具类
 */

public class AnimationUtil {
    private static List<Circle> circleList;
    private static ValueAnimator valueAnimator;

    /**
     * 添加波纹动画
     *
     * @param location
     * @param aMap
     */
    public static void addWaveAnimation(LatLng location, final AMap aMap) {
        //三层圆重叠的效果
        circleList = new ArrayList<>();
        // Radius builds up: i=0 adds 0 and gives 25, i=1 adds 120 and gives 145.
        for (int i = 0, radius = 25; i < 2; i++) {
            radius += i * 120;
            Circle circle = CircleBuilder.addCircle(location, radius, aMap);
            circleList.add(circle);
        }
        circleList.add(CircleBuilder.addCircle3(location, 25, aMap));
        circleList.add(CircleBuilder.addCircle2(location, 20, aMap));
        circleList.add(CircleBuilder.addCircle1(location, 8, aMap));
        // Ring i uses the animated value plus i*120 pixels, so ring 0 spans 25–145 and ring 1
        // spans 145–265.
        valueAnimator = AnimatorUtil.getValueAnimator(25, 145, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int size = (int) valueAnimator.getAnimatedValue();
                for (int i = 0; i < 2; i++) {
                    Circle circle = circleList.get(i);
                    circle.setRadius((size + i * 120) * aMap.getScalePerPixel());
                    // Alpha is 270 minus the ring radius, staying between 5 and 245; colors are
                    // rewritten only when the fill differs from the target, skipping repeat
                    // updates.
                    if (circle.getFillColor() != CircleBuilder.getStrokeColor(270 - (size + i * 120))) {

                        circle.setStrokeColor(CircleBuilder.getStrokeColor(270 - (size + i * 120)));
                        circle.setFillColor(CircleBuilder.getFillColor(270 - (size + i * 120)));
                    }
                }
            }
        });

    }

    public static void removeCircleWave() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (circleList != null) {
            for (Circle circle : circleList) {
                circle.remove();
            }
            // Clearing after removal makes a second call remove nothing.
            circleList.clear();
        }
    }
}
