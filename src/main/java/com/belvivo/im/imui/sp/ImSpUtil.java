/*
 * Stores strings, longs, string lists and Gson-serialized objects in one private SharedPreferences
 * file named by IM_SP, held in a static field that every method shares. The instance is created by
 * init or lazily by the save methods that take a Context. Getters that take no Context fall back
 * to "", 0 or an empty list while the field is still null. Objects are keyed by the toString of
 * their Type, so each type holds one stored value, and a read must use the same type that the
 * write used.
 */
package com.belvivo.im.imui.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivo.im.websocket.core.json.JsonConverter;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ImSpUtil {
    private static final  String IM_SP="IM_QUICK";

    /**
     * Single shared instance, null until init, saveLong or saveString first runs; later Contexts
     * passed in are ignored.
     */
    private static SharedPreferences sp;

    public static void  init(Context context){
        // Only the first call's Context is used; repeat calls keep the existing instance.
        if(sp==null){
            sp=context.getSharedPreferences(IM_SP,Context.MODE_PRIVATE);
        }
    }


    /**
     * 读取 SharedPreferences 中保存的对象
     * 传入正常类型
     *
     * @param context
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T getObject(Context context, Class<T> clazz) {
        T result = null;
        // The key is Class.toString, e.g. "class a.b.Foo", which matches what putObject(context,
        // object) writes for an object whose runtime class is exactly Foo.
        String classID = getKey(clazz);
        // Before init this yields "", which isEmpty treats like a missing key, so the result stays
        // null.
        String json = getString(classID, null);
        if (!TextUtils.isEmpty(json)) {
            // Parse errors are swallowed, so malformed JSON also returns null.
            try {
                Gson gson = new Gson();
                result = gson.fromJson(json, clazz);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 读取 SharedPreferences 中保存的对象
     * 传入泛型类型
     *
     * @param context
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T getObject(Context context, Type type) {
        T result = null;
        // For a parameterized type the key includes its type arguments, so it must be the same
        // Type passed to putObject(context, object, type).
        String classID = getKey(type);
        String json = getString(classID, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                result = gson.fromJson(json, type);
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static String getKey(Type type) {
        return type.toString();
    }

    /**
     * 保存对象到 SharedPreferences
     *
     * @param context
     * @param object
     */
    public static void putObject(Context context, Object object) {
        // Keyed by the runtime class, so an instance of a subclass is stored under the subclass
        // key and cannot be read back with the parent class.
        String classId = getKey(object.getClass());
        Gson gson = new Gson();
        String jsonStr = gson.toJson(object);
        // Goes through saveString, which initializes the preferences from the Context and drops
        // empty keys or values.
        saveString(context, classId, jsonStr);
    }

    /**
     * 保存对象到 SharedPreferences
     *
     * @param context
     * @param object
     * @param type
     */
    public static void putObject(Context context, Object object, Type type) {
        String classId = getKey(type);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(object);
        saveString(context, classId, jsonStr);
    }



    /**
     * save data to xml
     */
    public static void saveData(String key, ArrayList<String> sdata) {
        String data = JsonConverter.toJson(sdata);
        sp.edit().putString(key, data).apply();
    }

    /**
     *  get a saved string list
     *
     * @return
     */
    public static ArrayList<String> getData(String key) {
        if(sp==null){
            return new ArrayList<>();
        }
        String hdata = sp.getString(key, null);
        return JsonConverter.fromJson(hdata, ArrayList.class);
    }

    /**
     * use to save some data
     */
    public static void saveLong(Context context, String sKey, long sData) {
        checkSharedPreferences(context);
        sp.edit().putLong(sKey, sData).apply();
    }

    /**
     * use to get some data
     *
     */
    public static long getLong(String sKey) {
        // Returns 0 both when nothing was stored and before initialization, so 0 cannot be told
        // apart from an unset value.
        return sp!=null?sp.getLong(sKey, 0):0;
    }

    /**
     * save some data
     */
    public static void saveString(Context context, String sKey, String sData) {
        checkSharedPreferences(context);
        // An empty key or value is ignored, so passing "" cannot overwrite or clear an earlier
        // value.
        if (TextUtils.isEmpty(sKey) || TextUtils.isEmpty(sData)) {
            return;
        }
        sp.edit().putString(sKey, sData).apply();
    }

    /**
     * use to get some data
     *
     */
    public static String getString(String sKey, String sDefault) {
        // Before initialization this returns "" rather than sDefault; after it, a missing key
        // returns sDefault, e.g. null for getString(k, null).
        if(sp==null){
            return "";
        }
        if (TextUtils.isEmpty(sKey)) {
            return "";
        }
        return sp.getString(sKey, sDefault);
    }

    private static void checkSharedPreferences(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(IM_SP, Context.MODE_PRIVATE);
        }
    }



}
