/*
 * Serialises a batch of VehicleInfo records to the JSON text that VehicleInfoUploadTask sends.
 * Each record becomes an object in an array, and that array is stored under a key named by the
 * dataType value itself.
 */
package com.amap.api.col.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** A batch of car positions from one device. */
public class VehicleInfoRequest {
    public String deviceId;
    public String requestId;
    public long timestamp;
    public String dataType;
    public List<VehicleInfo> vehicles;

    @Override
    public String toString() {
        // Any exception is caught and gives "{}", including one from a null vehicles list or a
        // null entry in it.
        try {
            JSONArray array = new JSONArray();
            for (VehicleInfo vehicle : vehicles) {
                array.put(new JSONObject().put("city", vehicle.city).put("vehicleId", vehicle.vehicleId)
                        .put("orderId", vehicle.orderId).put("location", NaviDataUtil.latLngToString(vehicle.position))
                        .put("accuracy", vehicle.accuracy).put("speed", vehicle.speed).put("bearing", vehicle.bearing)
                        .put("sourceType", vehicle.sourceType).put("time", vehicle.time).put("vehicleType", vehicle.vehicleType));
            }
            // The array's key is dataType's value, so dataType "x" yields
            // {"dataType":"x","x":[...]} along with the other keys. A null dataType makes org.json
            // reject the key name, and the result is "{}".
            return new JSONObject().put("deviceId", deviceId).put("requestId", requestId).put("timestamp", timestamp)
                    .put("dataType", dataType).put(dataType, array).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
