package com.amap.api.col.route;

/** What a trace query asks: the order (session), the device, the token and the time span. */
public class RequestParams {
    public long startTime;
    public long endTime;
    public int type;
    public String sessionId;
    public String deviceId;
    public String token;
}
