// A small stand-in, written from this app's callers, for the AMap 3D map
// (com.amap.api.maps.model.BitmapDescriptor): a marker icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
