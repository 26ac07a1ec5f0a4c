package com.amap.sctx;

/** The car of an order: its id, type and city, for the vehicle position upload. */
public class CarInfo {
    private String vehicleID;
    private int vehicleType;
    private String city;

    public String getVehicleID() { return vehicleID; }
    public int getVehicleType() { return vehicleType; }
    public String getCity() { return city; }
}
