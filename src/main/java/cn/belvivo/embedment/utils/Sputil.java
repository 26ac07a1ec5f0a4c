/*
 * Keeps its records in a private SharedPreferences file. init must run before any other method,
 * since until then sPreferences is null. The file list is parsed from JSON only once and then
 * served from memory. Callers change that same list and pass it back to setFile, which keeps it
 * and writes it out as JSON.
 */
package cn.belvivo.embedment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import cn.belvivo.embedment.DTO.FileDTO;

/**
 * The tracking process's records: the spooled files, oldest first (one list kept in memory and
 * written back by setFile), and when the app start was last reported.
 */
public class Sputil {

    private static final String SP_NAME = "embedment";
    private static final String SP_FILES = "files";
    private static final String SP_CALL_HISTORY_TIME = "call_history_time";

    private static SharedPreferences sPreferences;
    private static ArrayList<FileDTO> sFiles;

    public static void init(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Parsed on the first call only. A missing key reads as an empty JSON array and gives an empty
     * list. Synchronizing with setFile keeps two threads from parsing or replacing the list at the
     * same time.
     */
    public static synchronized ArrayList<FileDTO> getFile() {
        if (sFiles == null) {
            List<FileDTO> saved = JSONArray.parseArray(sPreferences.getString(SP_FILES, "[]"), FileDTO.class);
            sFiles = new ArrayList<>(saved);
        }
        return sFiles;
    }

    public static synchronized void setFile(ArrayList<FileDTO> files) {
        sFiles = files;
        // apply writes in the background, but the in-memory list is already current, so later
        // getFile calls see the change at once.
        sPreferences.edit().putString(SP_FILES, JSONArray.toJSONString(files)).apply();
    }

    public static void setCallHistoryTime(long time) {
        sPreferences.edit().putLong(SP_CALL_HISTORY_TIME, time).apply();
    }
}
