// Plain stand-in for the AMap map (a renderer; no tiles): markers, camera and Web Mercator
// projection over the MapView's size. Not fed by settings; the device part is AMapLocationClient.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
