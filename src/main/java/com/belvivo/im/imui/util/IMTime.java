/*
 * Returns the local clock in milliseconds plus the time offset held in the shared client's
 * interceptor parameters.
 */
package com.belvivo.im.imui.util;

import com.belvivo.rxretrofit.RxRetrofitClient;

/**
 * IM时间管理类
 */
public class IMTime {

    public static long getTime(){
        return System.currentTimeMillis() + RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().capTimeOffset;
    }
}
