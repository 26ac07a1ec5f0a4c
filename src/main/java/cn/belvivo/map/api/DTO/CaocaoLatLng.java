/*
 * Holds a mutable latitude and longitude pair, set at construction and changeable through setters.
 * OnRegeoListener receives it as the point that was asked about.
 */
package cn.belvivo.map.api.DTO;

import java.io.Serializable;

/**
 * A point: latitude and longitude.
 */
public class CaocaoLatLng implements Serializable {

    private double lat;
    private double lng;

    public CaocaoLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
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
}
