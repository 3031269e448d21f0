// Plain stand-in for the AMap map (a renderer; no tiles): markers, camera and Web Mercator
// projection over the MapView's size. Not fed by settings; the device part is AMapLocationClient.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
