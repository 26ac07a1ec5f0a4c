package com.amap.api.col.route;

import org.json.JSONObject;

/** The route-sharing service's status on an answer: its code and message. */
public class ServiceResult {
    public int code;
    public String message;

    /** Takes the code ("errcode", -1 when absent) and the message ("errmsg") from the answer. */
    void readStatus(JSONObject json) {
        code = json.optInt("errcode", -1);
        message = json.optString("errmsg");
    }
}
