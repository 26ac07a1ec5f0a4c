package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Socket;

import belvivo.sdk.basis.tool.utils.NetUtils;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;

/**
 * The device's network: whether it is up, on wifi, which carrier, and whether the backend can be
 * reached through it.
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the backend's host answers a connection within 3 s. Blocks: not for the main
     * thread.
     */
    public static boolean isNetworkOnline() {
        Uri host = Uri.parse(CaocaoEnvironment.CAOCAO_CAP);
        int port = host.getPort() > 0 ? host.getPort() : ("https".equals(host.getScheme()) ? 443 : 80);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Leaves the wifi network, so that the mobile network takes over. */
    public static boolean disWifiConnect(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.disconnect();
    }

    /** The SIM's carrier: 移动, 联通, 电信, or its own name. */
    public static String getProvidersName(TelephonyManager tm, Context context) {
        String operator = tm.getSimOperator();
        if (operator == null) {
            return "";
        }
        if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
            return "移动";
        }
        if (operator.startsWith("46001") || operator.startsWith("46006")) {
            return "联通";
        }
        if (operator.startsWith("46003") || operator.startsWith("46011")) {
            return "电信";
        }
        return tm.getSimOperatorName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
