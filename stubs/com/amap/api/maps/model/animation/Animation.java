package com.amap.api.maps.model.animation;

/**
 * Stand-in for AMap's marker Animation (the map library can't run here): runs for its duration;
 * the marker tells the listener when it starts and ends.
 */
public abstract class Animation {
    long duration = 250;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
