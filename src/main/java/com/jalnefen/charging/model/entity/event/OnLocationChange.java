/*
 * Event object wrapping one location fix; the value is fixed at construction and only a getter
 * exposes it.
 */
package com.jalnefen.charging.model.entity.event;

import com.amap.api.location.AMapLocation;

public class OnLocationChange {
    private AMapLocation currentLocation;

    public OnLocationChange(AMapLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }
}
