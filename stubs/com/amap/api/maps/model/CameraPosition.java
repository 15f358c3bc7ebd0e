package com.amap.api.maps.model;

/**
 * Stand-in for AMap's CameraPosition (the map library can't run here): where the map looks and
 * at which zoom level.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
