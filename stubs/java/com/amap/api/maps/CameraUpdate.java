// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.CameraUpdate): a camera move; target null keeps the current one.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
