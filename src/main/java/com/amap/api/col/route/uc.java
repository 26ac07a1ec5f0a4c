package com.amap.api.col.route;

/** A stretch of a searched drive route: its link id, start and end point index, traffic status and length. */
public class uc {
    public final long a;
    public final int b;
    public final int c;
    public final int d;
    public final float e;

    public uc(long linkId, int startIndex, int endIndex, int status, float length) {
        a = linkId;
        b = startIndex;
        c = endIndex;
        d = status;
        e = length;
    }
}
