package com.amap.sctx;

/** The order a route-sharing manager follows: its type (0 normal, 1 carpool), id, service id and car. */
public class OrderProperty {
    private int orderType;
    private String orderId;
    private String serviceId;
    private CarInfo carInfo;
    private UserInfo userInfo;

    public OrderProperty(int orderType, String orderId) {
        this.orderType = orderType;
        this.orderId = orderId;
    }

    public int getOrderType() { return orderType; }
    public String getOrderId() { return orderId; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public CarInfo getCarInfo() { return carInfo; }
    public UserInfo getUserInfo() { return userInfo; }
}
