/*
 * Builds a TrackUploadPayload whose content is the order id plus a JSON object of the passenger's
 * details, kept in the extra field. Each setter adds one key and then rewrites extra from the
 * whole object.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;

/** A passenger's own position, uploaded as the extra of a track upload with no route points. */
public class UserInfoUploadRequest extends TrackUploadRequest {
    private final JSONObject user = new JSONObject();

    public UserInfoUploadRequest() {
        super(new TrackUploadPayload());
    }

    private void put(String key, Object value) {
        try {
            user.put(key, value);
        } catch (Exception ignored) {
        }
        // extra is rewritten after every put, so the payload holds the full object so far even
        // when this put failed.
        getPayload().extra = user.toString();
    }

    public void setUserId(String userId) { getPayload().orderId = userId; put("userId", userId); }
    public void setAccuracy(float accuracy) { put("accuracy", accuracy); }
    public void setTime(String time) { put("time", time); }
    public void setPosition(LatLng position) { put("location", NaviDataUtil.latLngToString(position)); }
}
