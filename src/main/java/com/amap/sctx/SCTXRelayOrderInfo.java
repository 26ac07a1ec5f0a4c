package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

/** The next order a driver takes on while the current one runs (a relay order). */
public class SCTXRelayOrderInfo {
    private String orderId;
    private LatLng startPosition;

    public String getOrderId() { return orderId; }
    public LatLng getStartPosition() { return startPosition; }

    @Override
    public String toString() {
        return orderId + "," + (startPosition == null ? "" : startPosition.longitude + "," + startPosition.latitude);
    }
}
