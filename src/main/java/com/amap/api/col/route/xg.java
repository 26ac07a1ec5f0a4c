/*
 * Posts an xi's JSON text as the raw body of the order-change request and reads back a
 * route-select result. A non-zero code also puts its code and message into data.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

/** Sends a passenger's change to his order; a refusal comes back as 20016. */
public class xg extends BaseRequest {
    private final xi info;

    public xg(xi info) {
        this.info = info;
    }

    @Override
    public int getMessageWhat() {
        return 10015;
    }

    @Override
    public int getMessageArg() {
        return 20016;
    }

    @Override
    public BaseTask createTask(Context context) {
        return new BaseTask(context, this) {
            @Override
            protected String getRequestPath() {
                return "v1/traffic/order/change";
            }

            @Override
            public byte[] getEntityBytes() {
                // The body is the JSON from xi.toString(), encoded with the platform default
                // charset; if that JSON fails to build, the body is "{}".
                return info.toString().getBytes();
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                JSONObject json = new JSONObject(result);
                RouteSelectResult change = RouteSelectResult.of(json);
                // Code 0 leaves data unset here, so a caller can tell a refusal by whether data is
                // filled.
                if (change.code != 0) {
                    change.data = new vp(change.code, change.message);
                }
                return change;
            }
        };
    }
}
