// Plain stand-in for the AMap location client (a device). It is fed by system properties:
// amap.location.lat and amap.location.lng (degrees) give a fix, with amap.location.address,
// .country, .province, .city, .district, .street and .streetNum; without lat/lng it reports an error.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is dropped here, while the real client applies its mode, interval and once-only
     * settings, so this stub reports exactly one result for each startLocation call, whatever the
     * option says.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Reports one result to the listener on the main thread. */
    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(readLocation());
                }
            }
        });
    }

    /** Stops the updates and releases the client: no result is reported after this. */
    public void onDestroy() {
        listener = null;
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String lat = System.getProperty("amap.location.lat");
        String lng = System.getProperty("amap.location.lng");
        if (lat == null || lng == null) {
            location.errorCode = 12; // any non-zero code is a failure
            location.errorInfo = "no location: system properties amap.location.lat/lng are unset";
            return location;
        }
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.address = System.getProperty("amap.location.address", "");
        location.country = System.getProperty("amap.location.country", "");
        location.province = System.getProperty("amap.location.province", "");
        location.city = System.getProperty("amap.location.city", "");
        location.district = System.getProperty("amap.location.district", "");
        location.street = System.getProperty("amap.location.street", "");
        location.streetNum = System.getProperty("amap.location.streetNum", "");
        return location;
    }
}
