/*
 * Plain data for one car's report; VehicleInfoRequest copies each field into JSON, with position
 * written as text through NaviDataUtil.latLngToString.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;

/** One car's position report. */
public class VehicleInfo {
    public String city;
    public String vehicleId;
    public LatLng position;
    public String orderId;
    public float accuracy;
    public float speed;
    public float bearing;
    public int sourceType;
    public long time;
    public int vehicleType;
}
