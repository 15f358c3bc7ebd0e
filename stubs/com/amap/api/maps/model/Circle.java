package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for AMap's Circle (the map library can't run here): a circle kept on the map until
 * it is removed or the map is cleared.
 */
public class Circle {
    private final List<Circle> onMap;
    private final LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;

    public Circle(List<Circle> onMap, CircleOptions options) {
        this.onMap = onMap;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        onMap.remove(this);
    }
}
