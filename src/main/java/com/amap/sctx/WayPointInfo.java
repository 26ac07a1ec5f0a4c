package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

/** A stop of a carpool order: whose (user id), pick-up (0) or drop-off (1), and where. */
public class WayPointInfo {
    private int type;
    private String userId;
    private LatLng position;

    public WayPointInfo(int type, String userId, LatLng position) {
        this.type = type;
        this.userId = userId;
        this.position = position;
    }

    public int getType() { return type; }
    public String getUserId() { return userId; }
    public LatLng getPosition() { return position; }
}
