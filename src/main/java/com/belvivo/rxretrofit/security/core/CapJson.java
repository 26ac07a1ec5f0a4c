package com.belvivo.rxretrofit.security.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The JSON the gateway's encryption works with.
 */
class CapJson {

    static String toJson(Map<String, String> map) {
        return Gsonutil.newInstance().toJson(map);
    }

    /** The int under the key of a JSON object text; -1 when the text or the key isn't there. */
    static int getIntKey(String json, String key) {
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            return object.has(key) ? object.get(key).getAsInt() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
