package com.amap.api.col.route;

/** A stretch of a route, from one point index to another, in one traffic status (0 unknown to 4 very jammed). */
public class TrafficSegment {
    public int startIndex;
    public int endIndex;
    public int status;

    public TrafficSegment(int startIndex, int endIndex, int status) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.status = status;
    }
}
