// Plain stand-in for the AMap map (a renderer; no tiles): markers, camera and Web Mercator
// projection over the MapView's size. Not fed by settings; the device part is AMapLocationClient.
package com.amap.api.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Longitudes wrap when the bounds cross the 180th meridian. */
    public boolean contains(LatLng point) {
        boolean inLongitude = southwest.longitude <= northeast.longitude
                ? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
                : point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
        return inLongitude && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude;
    }
}
