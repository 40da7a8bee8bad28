// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.model.CameraPosition): where the camera is; target is null until a move
// gives one.
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
