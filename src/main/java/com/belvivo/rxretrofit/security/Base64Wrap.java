package com.belvivo.rxretrofit.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (no line breaks) for the gateway's encrypted bodies.
 */
public class Base64Wrap {

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The text whose UTF-8 bytes the Base64 bytes hold. */
    public static String decodeToBytesFromByte(byte[] base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
