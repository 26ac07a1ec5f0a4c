/*
 * Keeps the app's settings and cached values in one private SharedPreferences file named
 * APPCONFIG_SP_NAME, behind static getters and setters. init must run first: it opens that file,
 * keeps the application context and loads the app name, and each preference method dereferences
 * the static sp field that init sets. Most setters write with commit, which writes synchronously;
 * a few use apply. Structured values such as LocationInfo, VoiceConfig and TrackConfig are stored
 * as fastjson strings and parsed back on read, while the cached city code, the SDK token and the
 * app name live only in static fields.
 */
package cn.belvivo.driver_common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.DTO.TrackConfig;
import cn.belvivo.driver_common.DTO.VoiceConfig;
import cn.belvivo.driver_common.R;

import com.alibaba.fastjson.JSONObject;

public class AppConfig {

    public static final String SP_VERSION_NAME = "version_name";

    public static final String SP_VERSION_CODE = "version_code";

    private static final String SP_SHOW_HELP = "SP_SHOW_HELP";

    private static final String SP_SHOW_COLLECT_USER_INFO = "sp_show_collect_user_info";

    public static final String SP_LOCATION_NAME = "sp_location_name";

    private static final String SP_INSERVICE_RECIVE_RESERVATION = "SP_INSERVICE_RECIVE_RESERVATION";

    private static final String SP_ONLY_RECIVE_RESERVATION = "SP_ONLY_RECIVE_RESERVATION";

    private static final String SP_ISFIRSTENTER = "isAppFirstEnter";

    private static final String SP_USEPOI = "sp_userpoi";

    public static final String SP_MOBILE_PHONE = "SP_MOBILE_PHONE";

    private static final String SP_TRACK_SID = "sp_track_sid";

    public static final String SP_PUSH_ID = "SP_ALi_PUSH_ID";

    public static final String SP_CITY_CODE = "city_code";

    public static final String SP_CITY_NAME = "sp_city_name";

    public static final String SP_AUTORUN = "sp_autorun";

    public static final String SP_ABTEST_NAVI = "sp_abtest_navi";

    private static final String db = "appconfig_db";

    private static final String search_db = "search_db";

    public static final String sp_orderfinish_ad_url = "sp_orderfinish_ad_url";

    /**
     * Name of the preferences file opened in init; changing it means starting from an empty file,
     * since values under the old name are no longer read.
     */
    public static final String APPCONFIG_SP_NAME = "APPCONFIG_SP_DRIVER_v3";

    public static final String SP_CAP_SWITCH = "sp_cap_switch";

    public static final String SP_IM_VOICE_SETTING = "sp_im_voice_setting";

    public static final String SP_PHONESWITCH = "sp_phoneSwitch";

    public static final String SP_VIRTUAL = "sp_virtual";

    public static final String SP_VIRTUAL_PACKAGE = "sp_virtual_package";

    public static final String SP_IMOPEN = "sp_imopen";

    public static final String SP_SHOWSYNC = "sp_showSync";

    public static final String SP_VOICE_CONFIG = "sp_voice_config";

    private static final String SP_SHOW_NAVI_CROSS = "SP_SHOW_NAVI_CROSS";

    public static final String SP_IMSHOWTIME = "sp_imshowtime";

    private static final String SP_BAIDU_CUID = "sp_baidu_cuid";

    private static final String SP_DELETE_SEARCH_RECORD = "sp_delete_search_record";

    /**
     * Null until init runs; the getters and setters do not check it, so calling them earlier
     * throws NullPointerException.
     */
    private static SharedPreferences sp;

    /**
     * Holds the application context rather than the caller's, so this static reference does not
     * keep an Activity or other short-lived context alive.
     */
    private static Context context;

    /**
     * In memory only, so it is null after each process start until setAliSdkToken is called.
     */
    private static String aliSdkToken;

    /**
     * Separate from the persisted SP_CITY_CODE: set only by setCacheLocationCityCode, held in
     * memory, and null until set.
     */
    private static String mCityCode;

    public static void init(Context contexta) {
        // The null check makes init run its body once: later calls, even with another context,
        // keep the first file, context and app name.
        if (sp == null) {
            context = contexta.getApplicationContext();
            sp = contexta.getSharedPreferences(APPCONFIG_SP_NAME, Context.MODE_PRIVATE);
            initDataBase();
            // On that first init this overwrites any value given earlier to setAppName.
            mAppName = contexta.getResources().getString(R.string.app_name);
        }
    }

    private static void initDataBase() {

    }

    public static void updatePhoneNo(String phoneNo) {
        sp.edit().putString(SP_MOBILE_PHONE, phoneNo).commit();
    }

    public static String getPhoneNo() {
        // Returns an empty string, not null, when no phone number is stored.
        return sp.getString(SP_MOBILE_PHONE, "");
    }

    public static void setAdUrl(String adUrl) {
        sp.edit().putString(sp_orderfinish_ad_url, adUrl).commit();
    }

    public static String getAdUrl() {
        return sp.getString(sp_orderfinish_ad_url, "");
    }

    public static boolean isAppFirstEnter() {
        // Defaults to true, so a fresh install reports a first entry until setAppNotFirstEnter
        // stores false.
        return sp.getBoolean(SP_ISFIRSTENTER, true);
    }

    public static void setAppNotFirstEnter() {
        sp.edit().putBoolean(SP_ISFIRSTENTER, false).commit();
    }

    public static void updateVersionName(String versionName) {
        sp.edit().putString(SP_VERSION_NAME, versionName).commit();
    }

    public static String getVersionName() {
        // Returns the literal "is null" when no version name is stored; setUpdateShowTimes and
        // getShowTimes then use that text as their key.
        return sp.getString(SP_VERSION_NAME, "is null");
    }

    public static void updateVersionCode(int versionCode) {
        sp.edit().putInt(SP_VERSION_CODE, versionCode).commit();
    }

    public static void setUpdateShowTimes(int times) {
        // The counter's key is the stored version name itself, so each version keeps its own
        // count: with version name 3.1.0 stored, times goes under key 3.1.0, and after
        // updateVersionName stores another name getShowTimes reads a new key and returns 0.
        sp.edit().putInt(getVersionName(), times).commit();
    }

    public static int getShowTimes() {
        return sp.getInt(getVersionName(), 0);
    }

    public static boolean getShowHelp() {
        // This flag and the user-info collection flag both default to true, so each reads as shown
        // until its update method stores false.
        return sp.getBoolean(SP_SHOW_HELP, true);
    }

    public static void updateShowHelp(boolean isShowHelp) {
        sp.edit().putBoolean(SP_SHOW_HELP, isShowHelp).commit();
    }

    public static boolean getShowUserInfoCollect() {
        return sp.getBoolean(SP_SHOW_COLLECT_USER_INFO, true);
    }

    public static void updateShowUserInfoCollect(boolean isShow) {
        sp.edit().putBoolean(SP_SHOW_COLLECT_USER_INFO, isShow).commit();
    }

    public static int getVersionCode() {
        return sp.getInt(SP_VERSION_CODE, 0);
    }

    public static void setCacheLocationCityCode(String cityCode) {
        // Only updates the in-memory cache; setCity is the method that persists a city code.
        mCityCode = cityCode;
    }

    public static String getCacheLocationCityCode() {
        return mCityCode;
    }

    public static void setCity(String cityCode, String cityName) {
        // Code and name are written in two separate edits, each committed one after the other.
        sp.edit().putString(SP_CITY_CODE, cityCode ).commit();
        sp.edit().putString(SP_CITY_NAME, cityName ).commit();
    }

    public static String getLocationCityCode() {
        // Falls back to "0000" when setCity has never run.
        return sp.getString(SP_CITY_CODE, "0000");
    }

    public static String getLocationCityName() {
        return sp.getString(SP_CITY_NAME, "");
    }

    public static String getPushId() {
        // Returns null, not an empty string, when no push ID is stored, so callers can tell an
        // unset ID apart.
        return sp.getString(SP_PUSH_ID, null);
    }

    public static void updatePushId(String pushId) {
        sp.edit().putString(SP_PUSH_ID, pushId).commit();
    }

    public static void setAliSdkToken(String token) {
        aliSdkToken = token;
    }

    public static String getAliSdkToken() {
        return aliSdkToken;
    }

    public static void saveLocationInfo(LocationInfo locationInfo) {
        // A null locationInfo still writes a value: the JSON text of an empty string replaces the
        // saved location instead of removing the key.
        if (locationInfo == null) {
            sp.edit().putString(SP_LOCATION_NAME, JSONObject.toJSONString("")).commit();
        } else {
            sp.edit().putString(SP_LOCATION_NAME, JSONObject.toJSONString(locationInfo)).commit();
        }
    }

    public static LocationInfo getLocationInfo() {
        // Reads the stored JSON, which is null when nothing was saved, and parses it with fastjson
        // into a LocationInfo.
        String json = sp.getString(SP_LOCATION_NAME, null);
        LocationInfo locationInfo = JSONObject.parseObject(json, LocationInfo.class);
        return locationInfo;
    }

    public static boolean getReciveReservation() {
        // SP_INSERVICE_RECIVE_RESERVATION defaults to true and SP_ONLY_RECIVE_RESERVATION to
        // false; both keep those values until their update methods run.
        return sp.getBoolean(SP_INSERVICE_RECIVE_RESERVATION, true);
    }

    public static boolean getOnlyReciveReservation() {
        return sp.getBoolean(SP_ONLY_RECIVE_RESERVATION, false);
    }

    public static void updateReciveReservation(boolean isRecive) {
        sp.edit().putBoolean(SP_INSERVICE_RECIVE_RESERVATION, isRecive).commit();
    }

    public static void updateOnlyReciveReservation(boolean isRecive) {
        sp.edit().putBoolean(SP_ONLY_RECIVE_RESERVATION, isRecive).commit();
    }

    public static boolean getAuto() {
        // Defaults to false, as does getCapSwitch below.
        return sp.getBoolean(SP_AUTORUN, false);
    }

    public static void setAuto(boolean auto) {
        sp.edit().putBoolean(SP_AUTORUN, auto).commit();

    }

    public static boolean getCapSwitch() {
        return sp.getBoolean(SP_CAP_SWITCH, false);
    }

    public static void setCapSwitch(boolean b) {
        sp.edit().putBoolean(SP_CAP_SWITCH, b).commit();
    }

    public static boolean getShowNaviCross() {
        return sp.getBoolean(SP_SHOW_NAVI_CROSS, true);
    }

    public static void updateShowNaviCross(boolean isShowNaviCross) {
        sp.edit().putBoolean(SP_SHOW_NAVI_CROSS, isShowNaviCross).commit();
    }

    public static void saveVoiceConfig(VoiceConfig voiceConfig) {
        // Stores the whole VoiceConfig as one fastjson string; getVoiceConfig parses that string
        // back into a VoiceConfig.
        sp.edit().putString(SP_VOICE_CONFIG, JSONObject.toJSONString(voiceConfig)).commit();
    }

    public static VoiceConfig getVoiceConfig() {
        String json = sp.getString(SP_VOICE_CONFIG, null);
        VoiceConfig voiceConfig = JSONObject.parseObject(json, VoiceConfig.class);
        return voiceConfig;
    }

    public static void setNaviMode(int mode) {
        sp.edit().putInt(SP_ABTEST_NAVI, mode).commit();
    }

    public static int getNaviMode() {
        // Defaults to mode 2 when setNaviMode has not stored a value.
        return sp.getInt(SP_ABTEST_NAVI, 2);
    }

    public static void saveImOpen(boolean imOpen) {
        sp.edit().putBoolean(SP_IMOPEN, imOpen).commit();
    }

    public static void setVirtual(boolean virtual) {
        sp.edit().putBoolean(SP_VIRTUAL, virtual ).commit();
    }

    public static boolean getVirtual() {
        return sp.getBoolean(SP_VIRTUAL, false);
    }

    public static void setCuid(String cuid) {
        sp.edit().putString(SP_BAIDU_CUID, cuid ).commit();
    }

    public static String getCuid() {
        return sp.getString(SP_BAIDU_CUID,"");
    }

    public static void setVirtualPackage(String virtual) {
        sp.edit().putString(SP_VIRTUAL_PACKAGE, virtual ).commit();
    }

    public static String getVirtualPackage() {
        return sp.getString(SP_VIRTUAL_PACKAGE, "");
    }

    public static boolean getImOpen() {
        // Defaults to true, so IM counts as open until saveImOpen stores false.
        return sp.getBoolean(SP_IMOPEN, true);
    }

    public static void setIMDialogShowTime(long time) {
        sp.edit().putLong(SP_IMSHOWTIME, time).commit();
    }

    public static long getIMDialogShowTime() {
        // Defaults to 5 when setIMDialogShowTime has not stored a value.
        return sp.getLong(SP_IMSHOWTIME, 5);
    }

    public static void setPhoneSwitch(int type) {
        sp.edit().putInt(SP_PHONESWITCH, type).commit();
    }

    public static int getPhoneSwitch() {
        return sp.getInt(SP_PHONESWITCH, 0);
    }

    public static void setShowSync(String show) {
        sp.edit().putString(SP_SHOWSYNC, show).commit();
    }

    public static String getShowSync() {
        // Defaults to "[]", the text of an empty JSON array, so the default is still valid JSON
        // array text.
        return sp.getString(SP_SHOWSYNC, "[]");
    }

    public static void setUsePOI(int poi) {
        sp.edit().putInt(SP_USEPOI, poi).commit();
    }

    public static int getUsePOI() {
        return sp.getInt(SP_USEPOI, 0);
    }

    public static void setIMVoice(boolean isText) {
        // Uses apply, which queues the write in the background instead of blocking on the calling
        // thread like the commit calls.
        sp.edit().putBoolean(SP_IM_VOICE_SETTING, isText).apply();
    }

    public static boolean getIMVoice() {
        return sp.getBoolean(SP_IM_VOICE_SETTING, true);
    }

    public static boolean needDeleteSearchRecord() {
        // Defaults to true, so search records count as needing deletion until
        // setNeedDeleteSearchRecord stores false.
        return sp.getBoolean(SP_DELETE_SEARCH_RECORD, true );
    }

    public static void setNeedDeleteSearchRecord(boolean isNeed) {
        sp.edit().putBoolean(SP_DELETE_SEARCH_RECORD, isNeed).apply();
    }

    public static void saveHeatArea(String string, String cityCode) {
        // Null or empty data is ignored, leaving the previous data and its city code in place;
        // otherwise the two are saved together, so getHeatAreaCityCode names the city of the
        // stored data.
        if (!TextUtils.isEmpty(string)) {
            // These two keys are string literals repeated in getHeatArea and getHeatAreaCityCode,
            // so renaming one means changing it in both places.
            sp.edit().putString("sp_heat_area_data", string).apply();
            sp.edit().putString("sp_heat_area_citycode", cityCode).apply();
        }
    }

    public static String getHeatArea() {
        return sp.getString("sp_heat_area_data", "");
    }

    public static String getHeatAreaCityCode() {
        return sp.getString("sp_heat_area_citycode",  "");
    }

    /**
     * Declared after the methods but initialized when the class loads, before init can assign it,
     * so it is empty rather than null until init or setAppName runs.
     */
    private static String mAppName = "";

    public static String getAppName() {
        return mAppName;
    }

    public static void setAppName(String appName) {
        mAppName = appName;
    }


    public static void saveTrackConfig(TrackConfig trackConfig) {
        // TrackConfig is saved under SP_TRACK_SID as fastjson text and read back by
        // getTrackConfig.
        sp.edit().putString(SP_TRACK_SID, JSONObject.toJSONString(trackConfig)).commit();
    }

    public static TrackConfig getTrackConfig() {
        String json = sp.getString(SP_TRACK_SID, null);
        // Parses the stored text back into a TrackConfig; the text is null when saveTrackConfig
        // has never run.
        TrackConfig trackConfig = JSONObject.parseObject(json, TrackConfig.class);
        return trackConfig;
    }

}
