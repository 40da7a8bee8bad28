// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.model.LatLng).
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
