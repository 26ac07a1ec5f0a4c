/*
 * Sends a TrackUploadPayload to the v1/traffic/track/upload path as a binary body. The body is the
 * payload's JSON text, turned into bytes and passed through NaviDataUtil.encryptData. Only the
 * reply's status is read, into a TrackUploadResult.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

/** Sends a track upload as an encrypted body. */
public class TrackUploadTask extends BaseTask {

    public TrackUploadTask(Context context, TrackUploadRequest request) {
        super(context, request);
        binaryBody = true;
    }

    @Override
    protected String getRequestPath() {
        return "v1/traffic/track/upload";
    }

    @Override
    public byte[] getEntityBytes() {
        // String.getBytes() without an argument uses the platform's default charset.
        return NaviDataUtil.encryptData(((TrackUploadRequest) request).getPayload().toString().getBytes());
    }

    @Override
    protected Object parseResponse(String result) throws Throwable {
        JSONObject json = new JSONObject(result);
        TrackUploadResult upload = new TrackUploadResult();
        upload.readStatus(json);
        return upload;
    }
}
