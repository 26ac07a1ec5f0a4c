/*
 * Shared string keys and tuning numbers for the IM module, plus a few settings that can change at
 * run time. The tag switch is persisted through ImSpUtil. Voice availability, cache page count and
 * invalidate time live only in static fields, so every caller sees the same value, nothing
 * synchronizes writes, and they return to their defaults when the process restarts.
 */
package com.belvivo.im;

import android.content.Context;

import com.belvivo.im.imui.sp.ImSpUtil;

public final class ImConfig {
  /**
   * Throwing blocks instantiation even through reflection.
   */
  private ImConfig() {
    throw new AssertionError("no instance");
  }

  public static final String TAG = "tag";
  public static final String PHONE = "phone";
  public static final String UTYPE = "utype";
  public static final String UID = "uid";
  public static final String TOKEN = "token";
  public static final String SESSION_ID = "session_id";
  public static final String ORDER_ID = "order_id";
  public static final String TAG_SWITCH = "tag_switch";
  public static final String TAG_SWITCH_OPEN = "open";
  public static final String TAG_SWITCH_CLOSE = "close";
  public static final String IS_ON_TRIP = "is_on_trip";
  public static final String IM_SOURCE = "im_source";
  public static final String IS_OTHER = "is_other";

  /**
   * Unlike its neighbours this key is not final, so any code may reassign it.
   */
  public static String GROUP_LIST = "group_list";

  public static final String PUSH_ID = "push_id";
  public static final String JSON_TAG_CMD = "cmd";
  public static final String JSON_TAG_MSG_ID = "msgId";
  public static final String PATH = "path";
  public static final String URL = "url";
  public static final String ID = "id";
  public static final String NICKNAME = "nickName";
  public static final String AVATAR = "avatar";

  // web socket address
  public static final String WEB_SOCKET_URL = "wss://im.example/im";

  // time out when connect web socket
  public static final long TIME_OUT_SECONDS = 15; // 15 seconds
  /**
   * Separate from TIME_OUT_SECONDS: 5 seconds against 15.
   */
  public static final long TIME_OUT_SCANNER_SECONDS = 5; // 5 seconds

  //current send client ping every PING_TIME_INTERVAL second
  public static final int PING_TIME_INTERVAL = 60; // 60 seconds

  // THE TIME APP TRY TO RECONNECT WEB SOCKET WHEN IT DISCONNECTED
  public static final int RECONNECT_TIME = 10; // COUNT OF RECONNECT

  // TIME INTERVAL OF RECONNECTION SEND APP
  public static final int RECONNECT_TIME_INTERVAL = 6; // OPEN WEB SOCKET INTERVAL TIME

  public static final String FIRST_IN = "first";
  public static final String IS_FIRST_IN = "first_in";

  //清除无用缓存页数
  public static int CLEAR_CACHE_SIZE = 30;

  public static final String VERIFY_KEY = "verify_key";

  /**
   * 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, i.e. seven days. It is computed in int arithmetic,
   * which still fits below Integer.MAX_VALUE, then widened to long.
   */
  private static long invalidateTime = 7 * 24 * 60 * 60 * 1000; // ms

  public static final String TYPE = "type";
  public static final String MY_DATA = "my_data";
  public static final String HID_DATA = "hid_data";
  public static final String DATA = "data";
  public static final String CACHE_TIME = "cache_time";

  public static final String ORDER_STATUS = "order_status";
  public static final String TRIP_STATUS = "trip_status";

  public static boolean IS_VOICE_AVAILABLE = true;

  public static boolean isIsVoiceAvailable() {
    return IS_VOICE_AVAILABLE;
  }

  public static void setIsVoiceAvailable(boolean isVoiceAvailable) {
    IS_VOICE_AVAILABLE = isVoiceAvailable;
  }

  /**
   * When nothing has been stored yet the switch reads as "close".
   */
  public static String getTagSwitch() {
    return ImSpUtil.getString(TAG_SWITCH, TAG_SWITCH_CLOSE);
  }

  public static void setTagSwitch(Context context, String data) {
    // Only "open" and "close" are saved; any other value is silently ignored. A null data throws
    // because equals is called on it.
    if (data.equals(TAG_SWITCH_OPEN) || data.equals(TAG_SWITCH_CLOSE)) {
      ImSpUtil.saveString(context, TAG_SWITCH, data);
    }
  }

  /**
   * No range check, so zero or negative values are stored as given.
   */
  public static void setClearCacheSize(int clearCacheSize) {
    CLEAR_CACHE_SIZE = clearCacheSize;
  }

  public static int getClearCacheSize() {
    return CLEAR_CACHE_SIZE;
  }

  public static long getInvalidateTime() {
    return invalidateTime;
  }

  public static void setInvalidateTime(long invalidateTime) {
    ImConfig.invalidateTime = invalidateTime;
  }
}
