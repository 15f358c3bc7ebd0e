/*
 * Builds AMap circles from fixed color pairs and supplies alpha-varied colors for the animated
 * ripple. Each add method turns a pixel radius into map units using getScalePerPixel at the moment
 * of the call, so the circle's on-screen size changes if the zoom changes later. The four add
 * methods differ only in which color pair they use. getFillColor and getStrokeColor return the
 * same RGB as FILL_COLOR, with an alpha the caller chooses.
 */
package com.jalnefen.charging.utils;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

public class CircleBuilder {
    /**
     * Stroke and fill are equal in every pair, so the 1 px outline merges into the fill.
     */
    public  static final int STROKE_COLOR = Color.argb(240, 255, 223, 208);
    public static final  int FILL_COLOR = Color.argb(240, 255, 223, 208);

    /**
     * Fully opaque pair, used by addCircle1.
     */
    public static final int STROKE_COLOR_1 = Color.argb(255, 255, 255, 255);
    public static final int FILL_COLOR_1 = Color.argb(255, 255, 255, 255);

    /**
     * Fully opaque pair, used by addCircle2.
     */
    public static final int STROKE_COLOR_2 = Color.argb(255, 244, 79, 1);
    public static final int FILL_COLOR_2 = Color.argb(255, 244, 79, 1);

    /**
     * Fully opaque pair, used by addCircle3.
     */
    public static final int STROKE_COLOR_3 = Color.argb(255, 249, 226, 218);
    public static final int FILL_COLOR_3 = Color.argb(255, 249, 226, 218);

    /**
     * Example: radius 25 at 2.0 map units per pixel gives a circle radius of 50.
     */
    public static Circle addCircle(LatLng location, double radius , AMap aMap){
        float scalePerPixel = aMap.getScalePerPixel();
        CircleOptions circleOpts = new CircleOptions();
        circleOpts.strokeWidth(1f);
        circleOpts.fillColor(FILL_COLOR);
        circleOpts.strokeColor(STROKE_COLOR);
        circleOpts.center(location);
        circleOpts.radius(radius * scalePerPixel);
        Circle circle = aMap.addCircle(circleOpts);
        return circle;
    }

    public static Circle addCircle1(LatLng location, double radius , AMap aMap){
        float scalePerPixel = aMap.getScalePerPixel();
        CircleOptions circleOpts = new CircleOptions();
        circleOpts.strokeWidth(1f);
        circleOpts.fillColor(FILL_COLOR_1);
        circleOpts.strokeColor(STROKE_COLOR_1);
        circleOpts.center(location);
        circleOpts.radius(radius * scalePerPixel);
        Circle circle = aMap.addCircle(circleOpts);
        return circle;
    }

    public static Circle addCircle2(LatLng location, double radius , AMap aMap){
        float scalePerPixel = aMap.getScalePerPixel();
        CircleOptions circleOpts = new CircleOptions();
        circleOpts.strokeWidth(1f);
        circleOpts.fillColor(FILL_COLOR_2);
        circleOpts.strokeColor(STROKE_COLOR_2);
        circleOpts.center(location);
        circleOpts.radius(radius * scalePerPixel);
        Circle circle = aMap.addCircle(circleOpts);
        return circle;
    }

    public static Circle addCircle3(LatLng location, double radius , AMap aMap){
        float scalePerPixel = aMap.getScalePerPixel();
        CircleOptions circleOpts = new CircleOptions();
        circleOpts.strokeWidth(1f);
        circleOpts.fillColor(FILL_COLOR_3);
        circleOpts.strokeColor(STROKE_COLOR_3);
        circleOpts.center(location);
        circleOpts.radius(radius * scalePerPixel);
        Circle circle = aMap.addCircle(circleOpts);
        return circle;
    }

    /**
     * Color.argb does not clamp, so alpha must stay within 0–255; the ripple caller keeps it
     * between 5 and 245.
     */
    public static int getFillColor(int alpha){
        return Color.argb(alpha, 255, 223, 208);
    }
    /**
     * Same result as getFillColor, so comparing a fill against this stroke value tests only the
     * alpha.
     */
    public static int getStrokeColor(int alpha){
        return Color.argb(alpha, 255, 223, 208);
    }
}
