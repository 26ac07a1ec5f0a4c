/*
 * Serializable place record with a name, an address and a lat/lng coordinate pair, set and read
 * only through plain accessors.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * A service station or toilet near the driver, as the life-service map shows it.
 */
public class ServiceStation implements Serializable {

    private String name;
    private String address;
    /**
     * Both coordinates are doubles that read 0.0 until they are set.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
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
}
