// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.model.Marker): a marker added to the map, with its options.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }
}
