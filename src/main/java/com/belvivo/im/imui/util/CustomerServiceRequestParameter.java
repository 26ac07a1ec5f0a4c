/*
 * Builds a new map of the common request parameters on every call, so callers can add to it
 * freely; all values are fixed strings except the timestamp.
 */
package com.belvivo.im.imui.util;

import java.util.HashMap;

/**
 * 请求的参数通用参数
 */
public class CustomerServiceRequestParameter {

    private CustomerServiceRequestParameter() {}

    public static HashMap<String, String> makeRequestParameter() {
        HashMap<String, String> maps = new HashMap<>(9);
        maps.put("token", "debug");
        maps.put("deviceId", "as123");
        maps.put("appCode", "2000010");
        maps.put("appVersion", "1.0");
        maps.put("clientType", "2");
        // Taken from the local clock when the map is built, as a decimal string of milliseconds.
        maps.put("timestamp", System.currentTimeMillis() + "");
        return maps;
    }
}
