/*
 * Serializable value holder for one place, with plain getters and setters and no checks. Strings
 * may be null, lat and lng default to 0, and subs may be null or empty. It nests itself through
 * subs, so one AddressInfo can carry a whole tree of sub-POIs, all serialized along with it.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place: a POI with its address, city, district and coordinates; type 3 marks a destination; subs are its sub-POIs.
 */
public class AddressInfo implements Serializable {

    private String poiId;
    private String name;
    private String subName;
    private String address;
    private String cityCode;
    private String cityName;
    private String adCode;
    private String adName;
    /**
     * Both coordinates default to 0, so an unset place cannot be told apart from one that really
     * lies at 0,0.
     */
    private double lat;
    private double lng;
    /**
     * Defaults to 0 when never set; this class itself gives no value a meaning.
     */
    private int type;
    /**
     * The setter stores the list it is given, not a copy, so later changes to that list show
     * through getSubs.
     */
    private ArrayList<AddressInfo> subs;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<AddressInfo> getSubs() {
        return subs;
    }

    public void setSubs(ArrayList<AddressInfo> subs) {
        this.subs = subs;
    }
}
