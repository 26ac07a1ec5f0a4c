package com.amap.api.col.route;

/** A query for the details of an order's track. */
public class TrackDetailRequest {
    final String orderId;

    public TrackDetailRequest(String orderId) {
        this.orderId = orderId;
    }
}
