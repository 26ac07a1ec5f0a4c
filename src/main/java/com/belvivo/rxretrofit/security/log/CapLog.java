/*
 * Passes info messages to Android's Log only after setLogEnable(true); logging starts off.
 */
package com.belvivo.rxretrofit.security.log;

import android.util.Log;

public class CapLog {
    private static boolean LOG_ENABLE = false;
    private CapLog(){

    }

    public static void setLogEnable(boolean isEnable){
        LOG_ENABLE = isEnable;
    }

    public static void i(String log,String url){
        if(LOG_ENABLE){
            Log.i(log,url);
        }
    }
}
