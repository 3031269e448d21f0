/*
 * Keeps the latest location fix in one shared instance so that several screens can read the
 * current address and coordinates. setAMapLocation must run before currentAddress,
 * currentLocationLatitude or currentLocationLongitude, which read the stored fix directly; it also
 * formats the fix time as a local date-time string.
 */
package com.syrerex.veltetia.manager;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZYLocationManager {

    public static ZYLocationManager instance = null;

    private AMapLocation mapLocation;
    private String locationTime;

    public static ZYLocationManager getInstance() {

        if (instance == null) {

            instance = new ZYLocationManager();
        }
        return instance;
    }

    public String currentAddress() {
        return mapLocation.getAddress();
    }

    public double currentLocationLatitude() {
        return mapLocation.getLatitude();
    }

    public double currentLocationLongitude() {
        return mapLocation.getLongitude();
    }

    public AMapLocation getMapLocation() {
        return mapLocation;
    }

    public void setAMapLocation(AMapLocation aMapLocation)
    {
        this.mapLocation = aMapLocation;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        locationTime = sdf.format(new Date(aMapLocation.getTime()));
    }
}
