/*
 * Holds the fields of a push subscription, each with a getter and most with a setter. The one
 * exception is deviceToken, which only ever changes through setToken.
 */
package com.amap.api.col.route;

/** Who listens for an order's pushes: product, order, user type and the signed token. */
public class PushRequestInfo {
    private String product;
    private int userType;
    private String orderId;
    private String token;
    private String deviceToken;

    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getToken() { return token; }
    /**
     * Setting the token also sets deviceToken to the same value, so the two stay equal.
     */
    public void setToken(String token) { this.token = token; this.deviceToken = token; }
    public String getDeviceToken() { return deviceToken; }
}
