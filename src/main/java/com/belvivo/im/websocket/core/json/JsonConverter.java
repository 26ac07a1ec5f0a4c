/*
 * Static Gson helpers that turn objects into JSON and back, and that read a single string or byte
 * field out of JSON object text. Every method except format is synchronized on the class, so one
 * thread at a time uses the shared Gson and JsonParser. format builds its own pretty-printing Gson
 * and logs the result.
 */
package com.belvivo.im.websocket.core.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonConverter {

    private static final String TAG = "JsonConverter";

    private static Gson gson = new Gson();

    private static JsonParser parser = new JsonParser();

    
    public synchronized static String toJson(Object data) {
        if (null == gson) {
            gson = new Gson();
        }
        return gson.toJson(data);
    }

    public synchronized static <T> T fromJson(String json, Class<T> classOfT) {
        if (null == gson) {
            gson = new Gson();
        }
        return gson.fromJson(json, classOfT);
    }

    /**
     * Throws if json is not an object; the null checks do not cover that case.
     */
    public synchronized static String getStringFromJsonObject(String json, String key) {
        String result;
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        if (null == jsonObject) {
            result = "";
        } else {
            JsonElement value = jsonObject.get(key);
            // A missing key or a JSON null gives an empty string; for example {"a":null} with key
            // "a" returns "".
            result = (null == value || value.isJsonNull()) ? "" : value.getAsString();
            if (null == result) {
                result = "";
            }
        }

        return result;
    }

    public synchronized static byte getByteFromJsonObject(String json, String key) {
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        // Unlike the string variant, a missing key makes get return null, so getAsByte throws
        // NullPointerException.
        return jsonObject.get(key).getAsByte();
    }

    public static void format(Object tClass){

        Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(tClass));
    }
}
