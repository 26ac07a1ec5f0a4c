/*
 * Resolves host names for OkHttp through an HTTP DNS service and falls back to the system
 * resolver. The first getInstance call builds the one shared instance and fixes its service key
 * and pre-resolved hosts. Later calls return that instance and ignore their arguments.
 */
package com.belvivo.rxretrofit.dns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.belvivo.rxretrofit.util.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns
{

	private HttpDnsService mHttpdns;
	private static final String TAG = "-----DNS-----";

	private static OkHttpDns sInstance = null;

	private OkHttpDns(Context context, ArrayList hosts, String dnsKey)
	{
		mHttpdns = HttpDns.getService(context, dnsKey);
		mHttpdns.setPreResolveHosts(hosts);
	}

	public static OkHttpDns getInstance(Context context, ArrayList hosts, String dnsKey)
	{
		if (sInstance == null)
		{
			sInstance = new OkHttpDns(context, hosts, dnsKey);
		}
		return sInstance;
	}

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException
	{
		List list;
		if (this.mHttpdns != null) {
			String ip = this.mHttpdns.getIpByHostAsync(hostname);
			// When the service has no address for the name, the lookup falls through to Dns.SYSTEM
			// below.
			if (ip != null) {
				list = Arrays.asList(InetAddress.getAllByName(ip));
				LogUtil.i(TAG, "inetAddresses:" + list);
				return list;
			}
		}
		list = Dns.SYSTEM.lookup(hostname);
		return list;
	}
}
