/*
 * Posts to "v1/traffic/route/status" with the status data's JSON as the body, and returns only the
 * service's code and message.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

/** Sends a navigation status as a JSON body. */
public class RouteStatusTask extends BaseTask {

    public RouteStatusTask(Context context, RouteStatusRequest request) {
        super(context, request);
    }

    @Override
    protected String getRequestPath() {
        return "v1/traffic/route/status";
    }

    @Override
    public byte[] getEntityBytes() {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return ((RouteStatusRequest) request).data.toString().getBytes();
    }

    @Override
    protected Object parseResponse(String result) throws Throwable {
        JSONObject json = new JSONObject(result);
        RouteStatusResult status = new RouteStatusResult();
        // Only errcode and errmsg are read from the reply.
        status.readStatus(json);
        return status;
    }
}
