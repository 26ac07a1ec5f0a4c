/*
 * Holds one search hit as mutable fields. AddressInfoCopyUtils fills it from AMap's PoiItem and
 * nests the hit's sub-POIs as instances of this same class. Top-level hits get the city, district
 * and sub-POI list. Sub-POIs get only the id, titles, address and coordinates.
 */
package cn.belvivo.map.api.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * A place a search found: title, address, coordinates, POI id, city and district; a sub-POI (gate, terminal) has its own title in subPoiTitle, and a place lists its sub-POIs in subPois.
 */
public class CaocaoSearchAddressInfo implements Serializable {

    private String title;
    private String address;
    private double lat;
    private double lng;
    private String poiId;
    /**
     * On a top-level hit this holds the city string the caller passed when copying the results,
     * not a code read from the POI.
     */
    private String cityCode;
    private String cityName;
    private String adCode;
    private String adName;
    /**
     * Set only on sub-POI entries, from AMap's sub-name. It stays null on top-level hits.
     */
    private String subPoiTitle;
    /**
     * Null rather than empty when the POI had no sub-POIs. As AddressInfoCopyUtils builds it,
     * nesting goes only one level deep.
     */
    private List<CaocaoSearchAddressInfo> subPois;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    /** The address under AMap's name for it. */
    public String getSnippet() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getSubPoiTitle() {
        return subPoiTitle;
    }

    public void setSubPoiTitle(String subPoiTitle) {
        this.subPoiTitle = subPoiTitle;
    }

    public List<CaocaoSearchAddressInfo> getSubPois() {
        return subPois;
    }

    public void setSubPois(List<CaocaoSearchAddressInfo> subPois) {
        this.subPois = subPois;
    }
}
