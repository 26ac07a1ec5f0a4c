/*
 * Wraps private-mode SharedPreferences, one file per name. Every value, whatever its type, is
 * stored as a string, so get returns a String (or null) and the caller converts it back.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.content.SharedPreferences;

/** Values the route-sharing code keeps across runs, in one preferences file per name. */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but a later read in the same process already
        // sees the new value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void put(Context context, String file, String key, Object value) {
        // String.valueOf turns a null value into the text "null", which a later read returns as
        // that string.
        prefs(context, file).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        // The default is stringified too: get(ctx, f, k, 5) on a missing key returns "5", not the
        // Integer 5.
        return prefs(context, file).getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
