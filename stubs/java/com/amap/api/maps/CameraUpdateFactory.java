// Plain stand-in for the AMap map (a renderer; no tiles): markers, camera and Web Mercator
// projection over the MapView's size. Not fed by settings; the device part is AMapLocationClient.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
