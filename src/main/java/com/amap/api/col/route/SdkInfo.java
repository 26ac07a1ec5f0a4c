package com.amap.api.col.route;

/** The route-sharing service: where it is (the app sets it from its environment) and how the SDK names itself. */
public class SdkInfo {
    public static final String USER_AGENT = "AMAP_SDK_Android_SCTX_3.4.0";
    public static String host = "https://tsapi.amap.com/";
}
