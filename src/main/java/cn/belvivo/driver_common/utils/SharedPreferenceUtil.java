/*
 * Static front end to SecuritySharedPreferences files. Instances are cached by file name and
 * created lazily through getSP with the Context stored by init, so init must run before the first
 * access to any file. The short overloads use the driver_app_env file. Writes go through an editor
 * and commit, returning its result. The boolean, long, float and set accessors are instance
 * methods, although they use the same static cache.
 */
package cn.belvivo.driver_common.utils;

import android.content.Context;

import cn.belvivo.driver_common.utils.securitysp.SecuritySharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceUtil {
    /**
     * Held statically for the life of the process. Until init is called it is null, and that null
     * would be passed to SecuritySharedPreferences.get.
     */
    private static Context sContext;
    /**
     * The cache maps file name to instance; each name is created once and reused afterwards. It is
     * a plain HashMap with no synchronization.
     */
    private static Map<String, SecuritySharedPreferences> list = new HashMap<>();

    public static final String SP_DEFAULT = "driver_app_env";

    public static void init(Context context){
        sContext = context;
    }

    public static boolean setString(String key, String val) {
        return setString(SP_DEFAULT, key, val);
    }

    public static boolean setString(String spName, String key, String val) {
        // A null value is stored as an empty string, so it reads back as "" rather than the
        // caller's default.
        if(val == null){
            val = "";
        }
        SecuritySharedPreferences.Editor editor = getSP(spName).edit();
        editor.putString(key, val);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static String getString(String key) {
        // The default for a missing key is an empty string.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return getString(SP_DEFAULT, key, defaultValue);
    }

    public static String getString(String spName, String key, String defaultValue) {
        return getSP(spName).getString(key, defaultValue);
    }

    public static boolean setInt(String key, int val) {
        return setInt(SP_DEFAULT, key, val);
    }

    public static boolean setInt(String spName, String key, int val) {
        SecuritySharedPreferences.Editor editor = getSP(spName).edit();
        editor.putInt(key, val);
        return editor.commit();
    }

    public static int getInt(String key) {
        // The default for a missing key is 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(SP_DEFAULT, key, defaultValue);
    }

    public static int getInt(String spName, String key, int defaultValue) {
        return getSP(spName).getInt(key, defaultValue);
    }

    /**
     * This method and the other boolean, long, float and string-set accessors need an instance of
     * this class, unlike the string and int helpers.
     */
    public boolean putBoolean(String key, boolean val) {
        return putBoolean(SP_DEFAULT, key, val);
    }

    public boolean putBoolean(String spName, String key, boolean val) {
        SecuritySharedPreferences.Editor editor = getSP(spName).edit();
        editor.putBoolean(key, val);
        return editor.commit();
    }

    public boolean getBoolean(String spName, String key, boolean defaultvalue) {
        return getSP(spName).getBoolean(key, defaultvalue);
    }

    public boolean putLong(String spName, String key, long val) {
        SecuritySharedPreferences.Editor editor = getSP(spName).edit();
        editor.putLong(key, val);
        return editor.commit();
    }

    public long getLong(String spName, String key, long defaultvalue) {
        return getSP(spName).getLong(key, defaultvalue);
    }

    public boolean putFloat(String spName, String key, float val) {
        SecuritySharedPreferences.Editor editor = getSP(spName).edit();
        editor.putFloat(key, val);
        return editor.commit();
    }

    public float getFloat(String spName, String key, float defaultvalue) {
        return getSP(spName).getFloat(key, defaultvalue);
    }

    public boolean putStringSet(String spName, String key, Set<String> val) {
        SecuritySharedPreferences.Editor editor = getSP(spName).edit();
        editor.putStringSet(key, val);
        return editor.commit();
    }

    public Set<String> getStringSet(String spName, String key, Set<String> defaultvalue) {
        return getSP(spName).getStringSet(key, defaultvalue);
    }

    public static SecuritySharedPreferences getSP(String spName) {
        // A null entry, whether missing or explicitly null, triggers creation with the current
        // sContext. After that, the cached object is returned even if init is later called with
        // another context.
        if (list.get(spName) == null) {
            list.put(spName,SecuritySharedPreferences.get(sContext,spName,Context.MODE_PRIVATE));
        }
        return list.get(spName);
    }

}
