/*
 * STAND-IN for Alibaba Cloud HTTPDNS (served by no registry here): only the members the app
 * calls. Resolution is the system resolver's, run in the background and cached per host.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static HttpDnsService sService;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (sService == null) {
            sService = new HttpDnsService();
        }
        return sService;
    }
}
