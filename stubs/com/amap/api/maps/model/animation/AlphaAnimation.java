package com.amap.api.maps.model.animation;

/**
 * Stand-in for AMap's AlphaAnimation (the map library can't run here): fades a marker from one
 * alpha to another.
 */
public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
