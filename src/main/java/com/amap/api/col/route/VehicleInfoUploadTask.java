/*
 * Sends a VehicleInfoRequest to the v1/traffic/vehicle/upload path as a binary body. The body is
 * the request's JSON text, turned into bytes and passed through NaviDataUtil.encryptData. Only the
 * reply's status is read, into a VehicleInfoUploadResult.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

/** Sends car positions as an encrypted body. */
public class VehicleInfoUploadTask extends BaseTask {

    public VehicleInfoUploadTask(Context context, VehicleInfoUploadRequest request) {
        super(context, request);
        binaryBody = true;
    }

    @Override
    protected String getRequestPath() {
        return "v1/traffic/vehicle/upload";
    }

    @Override
    public byte[] getEntityBytes() {
        return NaviDataUtil.encryptData(((VehicleInfoUploadRequest) request).info.toString().getBytes());
    }

    @Override
    protected Object parseResponse(String result) throws Throwable {
        // A reply that is not a JSON object throws here, and parseResponse passes the exception on
        // to its caller.
        JSONObject json = new JSONObject(result);
        VehicleInfoUploadResult upload = new VehicleInfoUploadResult();
        upload.readStatus(json);
        return upload;
    }
}
