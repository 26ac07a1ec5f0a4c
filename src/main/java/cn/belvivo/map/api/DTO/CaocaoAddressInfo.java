/*
 * Holds a located place as plain mutable fields with getters and setters. CaocaoLocationManager
 * fills it one field at a time from an AMap location fix and hands it to a LocationListener.
 * Because it is Serializable, it can be written with Java serialization.
 */
package cn.belvivo.map.api.DTO;

import java.io.Serializable;

/**
 * A place as the map layer reports it: coordinates, title, address, POI, city and district.
 */
public class CaocaoAddressInfo implements Serializable {

    /**
     * Latitude and longitude in degrees as the fix reports them. Both stay 0 when never set.
     */
    private double lat;
    private double lng;
    private String title;
    private String address;
    /**
     * Not filled from a location fix, so it stays null on places built by CaocaoLocationManager.
     */
    private String poiId;
    /**
     * Holds the city code from the fix, while cityName holds the city's name.
     */
    private String cityCode;
    private String cityName;
    /**
     * adCode and adName are the district's code and name, taken from AMap's getAdCode and
     * getDistrict.
     */
    private String adCode;
    private String adName;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
