// Plain stand-in for the AMap location client (a device). It is fed by system properties:
// amap.location.lat and amap.location.lng (degrees) give a fix, with amap.location.address,
// .country, .province, .city, .district, .street and .streetNum; without lat/lng it reports an error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
