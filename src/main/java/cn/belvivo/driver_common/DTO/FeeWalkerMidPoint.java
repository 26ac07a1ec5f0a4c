/*
 * Serializable holder of a location string and the coordinate pair lg and lt, filled and read only
 * through its getters and setters.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * A destination or way point the passenger chose for a free-walker order.
 */
public class FeeWalkerMidPoint implements Serializable {

    private String location;
    /**
     * Both doubles read 0.0 until they are set.
     */
    private double lg;
    private double lt;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLg() {
        return lg;
    }

    public void setLg(double lg) {
        this.lg = lg;
    }

    public double getLt() {
        return lt;
    }

    public void setLt(double lt) {
        this.lt = lt;
    }
}
