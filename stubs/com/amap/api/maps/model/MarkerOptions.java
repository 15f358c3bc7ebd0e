package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions (the map library can't run here): what AMap.addMarker puts on
 * the map.
 */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        // Markers can't be dragged here.
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
