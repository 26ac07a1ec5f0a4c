/*
 * Keeps driver-app state in a single SharedPreferences file that is opened once through init.
 * Objects such as the driver, car, KPI and config are stored as fastjson JSON strings, and flags
 * and settings are stored as booleans and ints with fixed defaults. Address history lists are
 * stored as JSON arrays under caller-chosen keys, newest entry first. Every write uses commit, so
 * it is saved synchronously before the method returns.
 */
package cn.belvivo.driver_common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.HistoryHome;
import cn.belvivo.driver_common.DTO.KpiDTO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserConfig {

    public static final String USERCONFIG_SP_NAME = "USERCONFIG_SP_DRIVER_v3";

    private static final String SP_USER_PHONE = "SP_USER_PHONE";

    public static final String SP_ONLINESTATUS = "onlinestatus";

    public static final String SP_DRIVERCONFIG = "driver_config";
    public static final String SP_CAR_INFO = "car_info";
    public static final String SP_USER_INFO = "user_info";
    public static final String SP_DRIVER_KPI = "driver_kpi";
    public static final String SP_DRIVER_PHOTO = "driver_photo";
    public final static String SP_IS_LOGIN = "is_login";
    public final static String SP_BOOKORDER_VOICE = "bookorder_voice";
    public final static String SP_ROUTECONFIG = "route_config";
    public final static String SP_PAY_TYPE = "SP_PAY_TYPE";
    public final static String SP_HOME = "SP_HOME";
    public final static String SP_VIP_SEARCH_ADDRESS = "SP_VIP_SEARCH_ADDRESS";

    private static final String SP_REGIST_PHONE = "regist_phone";

    private static SharedPreferences sp;

    /**
     * Must run before any other method, because every accessor reads the static sp. Only the first
     * call opens the file, using the application context so no activity is held.
     */
    public static void init(Context c) {
        if (sp == null) {
            sp = c.getApplicationContext().getSharedPreferences(USERCONFIG_SP_NAME, 0);
        }
    }

    public static void saveDriverKpi(KpiDTO kpi) {
        if (kpi != null) {
            sp.edit().putString(SP_DRIVER_KPI, JSONObject.toJSONString(kpi)).commit();
        } else{
            // A null KPI is stored as the JSON encoding of an empty string, not removed, so the
            // key stays present.
            sp.edit().putString(SP_DRIVER_KPI, JSONObject.toJSONString("")).commit();
        }
    }

    public static KpiDTO getDriverKpi() {
        KpiDTO kpiDTO = null;
        try{
            // Parse failures are swallowed, so a missing or unreadable value both yield null.
            kpiDTO = JSONObject.parseObject(sp.getString(SP_DRIVER_KPI, null), KpiDTO.class);
        } catch (Exception e){

        }
        return kpiDTO;
    }

    public static String getDriverPhoto() {
        return sp.getString(SP_DRIVER_PHOTO, "");
    }

    public static void saveDriverPhoto(String photoUrl){
        sp.edit().putString(SP_DRIVER_PHOTO, photoUrl).commit();
    }


    public static void saveDriver(Driver user) {
        if (user == null) {
            // The login flag follows whether a driver was saved: null logs out, and a driver logs
            // in.
            setLogined(false);
            sp.edit().putString(SP_USER_INFO, JSONObject.toJSONString("")).commit();
        } else{
            setLogined(true);
            sp.edit().putString(SP_USER_INFO, JSONObject.toJSONString(user)).commit();
        }
    }

    public static Driver getDriver() {
        Driver driver= JSONObject.parseObject(sp.getString(SP_USER_INFO, null), Driver.class);
        // Returns an empty Driver rather than null when nothing can be parsed, so callers can read
        // fields without a null check; getCar does the same.
        return driver == null ? new Driver() : driver;
    }

    public static void saveCar(Car car) {
        if (car == null) {
            sp.edit().putString(SP_CAR_INFO, JSONObject.toJSONString("")).commit();
        } else{
            sp.edit().putString(SP_CAR_INFO, JSONObject.toJSONString(car)).commit();
        }
    }

    public static Car getCar() {
        Car car = JSONObject.parseObject(sp.getString(SP_CAR_INFO, null), Car.class);
        return car == null ? new Car() : car;
    }

    public static void setLogined(boolean isLogin) {
        sp.edit().putBoolean(SP_IS_LOGIN, isLogin).commit();
    }

    public static boolean isLogined() {
        return sp.getBoolean(SP_IS_LOGIN, false);
    }


    public static void setBookOrderVoice(boolean voice) {
        sp.edit().putBoolean(SP_BOOKORDER_VOICE, voice).commit();
    }

    public static boolean isBookOrderVoice() {
        return sp.getBoolean(SP_BOOKORDER_VOICE, true);
    }
    public static void setRouteConfig(int routeConfig){
        sp.edit().putInt(SP_ROUTECONFIG, routeConfig).commit();
    }

    public static int getRouteConfig(){
        return sp.getInt(SP_ROUTECONFIG, 1);
    }
    public static void setOnlineStatus(int status){
        sp.edit().putInt(SP_ONLINESTATUS, status).commit();
    }
    public static int getOnlineStatus(){
        return sp.getInt(SP_ONLINESTATUS, 2);
    }

    public static void setSpPayType(int i){
        sp.edit().putInt(SP_PAY_TYPE, i).commit();
    }

    public static int getSpPayType(){
        return sp.getInt(SP_PAY_TYPE, 1);
    }

    public static String getPhone(){
        return sp.getString(SP_USER_PHONE, "");
    }

    public static void setPhone(String phone){
        sp.edit().putString(SP_USER_PHONE, phone).commit();
    }

    public static void setDriverConfig(DriverConfigDTO driverConfig){
        sp.edit().putString(SP_DRIVERCONFIG, JSONObject.toJSONString(driverConfig)).commit();
    }

    public static DriverConfigDTO getDriverConfig(){
        String driverConfig = sp.getString(SP_DRIVERCONFIG, "");
        // An empty stored value, or the literal text null that toJSONString writes for a null
        // config, yields a fresh DriverConfigDTO instead of parsing.
        return TextUtils.isEmpty(driverConfig) || "null".equals("" + driverConfig) ? new DriverConfigDTO() : JSONObject.parseObject(driverConfig, DriverConfigDTO.class);
    }

    /**
     * Drops any stored entry with the same address and name, then puts the new entry at the front,
     * so the list reads newest first.
     */
    public static void addHome(String key, HistoryHome historyHome){
        List<HistoryHome> list = getHistoryHomes(key);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAddress().equals(historyHome.getAddress()) && list.get(i).getName().equals(historyHome.getName())){
                list.remove(i);
            }
        }
        list.add(0, historyHome);
        sp.edit().putString(key, JSONArray.toJSONString(list)).commit();
    }

    public static void moveHome(String key, int i) {
        List<HistoryHome> list = getHistoryHomes(key);
        // An index past the end leaves the list unchanged. A valid index moves that entry to the
        // front, for example index 2 of [A, B, C] gives [C, A, B].
        if (list.size() > i){
            HistoryHome item = list.get(i);
            list.remove(i);
            list.add(0, item);
            sp.edit().putString(key, JSONArray.toJSONString(list)).commit();
        }
    }
    public static void moveAllHome() {
        List<HistoryHome> list = new ArrayList<>();
        // Clears only the SP_HOME list; other keys are left alone, unlike clearHistoryByKey.
        sp.edit().putString(SP_HOME, JSONArray.toJSONString(list)).commit();
    }

    public static List<HistoryHome> getHistoryHomes(String key) {
        // A missing key defaults to an empty JSON array, and a null parse result is replaced, so
        // callers always get a list they can modify.
        List<HistoryHome> list = JSONArray.parseArray(sp.getString(key, "[]"), HistoryHome.class);
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }
    public static List<HistoryHome> getHistoryByKet(String key) {
        List<HistoryHome> list = JSONArray.parseArray(sp.getString(key, "[]"), HistoryHome.class);
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static void clearHistoryByKey(String key) {
        List<HistoryHome> list = new ArrayList<>();
        sp.edit().putString(key, JSONArray.toJSONString(list)).commit();
    }
}
