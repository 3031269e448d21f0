// Plain stand-in for the AMap location client (a device). It is fed by system properties:
// amap.location.lat and amap.location.lng (degrees) give a fix, with amap.location.address,
// .country, .province, .city, .district, .street and .streetNum; without lat/lng it reports an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "";
    String address = "";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";

    /**
     * This constructor is package-private here, while AMap's AMapLocation(String provider) is
     * public.
     */
    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
