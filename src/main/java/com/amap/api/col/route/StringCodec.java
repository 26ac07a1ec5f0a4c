package com.amap.api.col.route;

import java.security.MessageDigest;

/** MD5 of a text, as 32 hex digits (signs and checksums of the route-sharing requests). */
public class StringCodec {

    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
