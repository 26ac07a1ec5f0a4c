/*
 * Serializable record of one car: its id, plate number, service type and a position, with plain
 * getters and setters and no validation.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * The driver's car.
 */
public class Car implements Serializable {

    private long carId;
    private String carNumber;
    /**
     * An int code that is given no meaning here; 0 when never set.
     */
    private int serviceType;
    /**
     * Both default to 0, so an unset position reads as 0,0.
     */
    private double lat;
    private double lng;

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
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
