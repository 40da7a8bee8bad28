// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.UiSettings): the map's controls, kept as set.
package com.amap.api.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
