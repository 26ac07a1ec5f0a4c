/*
 * Serializable value holder for a driver's name, photo, car number and service type, set and read
 * only through its plain getters and setters.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * The driver's card on the home page.
 */
public class DriverInfoBean implements Serializable {

    private String name;
    private String photo;
    private String carNumber;
    /**
     * Until set, this int reads as 0 and each String field reads as null.
     */
    private int serviceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
}
