package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;

/**
 * Stand-in for AMap's Marker (the map library can't run here): a marker with its position, icon and
 * the caller's object, kept on the map until the map is cleared. Its animation runs on the main
 * thread for the animation's duration; an alpha animation leaves the marker at its end alpha.
 */
public class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;
    private Object object;
    private float alpha = 1f;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    public boolean startAnimation() {
        final Animation running = animation;
        if (running == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (running instanceof AlphaAnimation) {
                            alpha = ((AlphaAnimation) running).getToAlpha();
                        }
                        if (animationListener != null) {
                            animationListener.onAnimationEnd();
                        }
                    }
                }, running.getDuration());
            }
        });
        return true;
    }
}
