package cn.belvivo.map.api.DTO;

import java.io.Serializable;

/**
 * A navigation point, latitude first; passed between screens as a Serializable extra.
 */
public class NaviLatLng implements Serializable {

    private double latitude;
    private double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
