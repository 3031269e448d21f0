// Plain stand-in for the AMap map (a renderer; no tiles): markers, camera and Web Mercator
// projection over the MapView's size. Not fed by settings; the device part is AMapLocationClient.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** A camera change; a null part keeps the camera's current value. */
public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
