/*
 * Serializable trace point holding two doubles, which setLatLng can fill from an AMap LatLng in
 * one call.
 */
package cn.belvivo.driver_common.DTO;

import com.amap.api.maps.model.LatLng;
import java.io.Serializable;

/**
 * A point of the car's passed trace: lt latitude, lg longitude.
 */
public class TraceBean implements Serializable {

    private double lt;
    private double lg;

    public double getLt() {
        return lt;
    }

    public void setLt(double lt) {
        this.lt = lt;
    }

    public double getLg() {
        return lg;
    }

    public void setLg(double lg) {
        this.lg = lg;
    }

    /**
     * latLng must be non-null; both fields are taken from the one object, so the pair comes from a
     * single point.
     */
    public void setLatLng(LatLng latLng) {
        this.lt = latLng.latitude;
        this.lg = latLng.longitude;
    }
}
