package com.amap.api.col.route;

/** The answer to an order upload. */
public class OrderUploadResult extends RouteSelectResult {
    public String detail;
}
