package com.amap.api.location;

/**
 * Stand-in for AMap's location listener (the location SDK can't run here): told each fix, on the
 * main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
