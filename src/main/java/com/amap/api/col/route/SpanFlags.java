package com.amap.api.col.route;

/** Which parts of the drawing the camera's span takes in. */
public class SpanFlags {
    public boolean includeStart;
    public boolean includeEnd;
    public boolean includeCar;
    public boolean includePassed;
    public boolean includeVia;
}
