/*
 * Map marker data for a fishing stream: coordinates, picture and id, turned into an AMap
 * MarkerOptions.
 */
package com.syrerex.veltetia.request.bean.map;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapFishingStream {

    private double lat;
    private double lng;
    private String pic;
    private int id;

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPic() {
        return pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The latitude arrives as text and is parsed at once; a non-numeric string throws
     * NumberFormatException and null throws NullPointerException. setLng behaves the same.
     */
    public void setLat(String lat) {
        this.lat = Double.parseDouble(lat);
    }

    public void setLng(String lng) {
        this.lng = Double.parseDouble(lng);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public MarkerOptions markerOptionsFishingStream() {
        LatLng latLng = new LatLng(lat, lng);
        // Places the default marker tinted with a hue of 240 degrees at the stored coordinates.
        return new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(240.0F));
    }
}
