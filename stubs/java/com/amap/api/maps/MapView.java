// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.MapView). The real map needs native libraries; this view draws nothing and
// its AMap only keeps what it is given.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap mMap = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing to set up or restore here. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing renders here, so there is nothing to resume, pause or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return mMap;
    }
}
