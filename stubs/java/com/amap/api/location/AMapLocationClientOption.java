// Plain stand-in for the AMap location client (a device). It is fed by system properties:
// amap.location.lat and amap.location.lng (degrees) give a fix, with amap.location.address,
// .country, .province, .city, .district, .street and .streetNum; without lat/lng it reports an error.
package com.amap.api.location;

/** Accepted and not used: the stand-in reports the one fix the properties give. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }
}
