/*
 * STAND-IN for Alibaba Cloud HTTPDNS's service (see HttpDns): a per-host address cache filled in
 * the background.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

    private final Map<String, String> mCache = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    HttpDnsService() {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        if (hosts != null) {
            for (String host : hosts) {
                resolve(host);
            }
        }
    }

    /** The cached address, or null while the host is being resolved. */
    public String getIpByHostAsync(String host) {
        String ip = mCache.get(host);
        if (ip == null) {
            resolve(host);
        }
        return ip;
    }

    private void resolve(final String host) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mCache.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception ignored) {
                }
            }
        });
    }
}
