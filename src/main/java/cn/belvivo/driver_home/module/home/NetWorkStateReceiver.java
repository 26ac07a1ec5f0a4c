/*
 * Broadcast receiver that turns a connectivity broadcast into a single connected-or-not answer for
 * one registered listener. On API 21 and later it scans every network and reports true as soon as
 * one is CONNECTED, otherwise false. Before API 21 it checks the Wi-Fi and mobile entries and
 * reports true if either is connected. The listener is called once per broadcast, and nothing is
 * reported while it is null.
 */
package cn.belvivo.driver_home.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 网络变化监听器
 */

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Public and also set through setNetWorkStateChangeListener. It may be null, and every call
     * site checks for that.
     */
    public NetWorkStateChangeListener listener;


    @Override
    public void onReceive(Context context, Intent intent) {
        // getAllNetworks and Network need API 21, so older devices take the per-type branch below.
        if (Build.VERSION.SDK_INT >= 21) {
            boolean isConnect = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connMgr.getAllNetworks();
            // When there are no networks, the loop does nothing and isConnect stays false, so
            // false is reported.
            for (Network mNetwork : networks) {
                NetworkInfo networkInfo = connMgr.getNetworkInfo(mNetwork);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    if (listener != null) {
                        listener.onStateChangeListener(true);
                    }
                    isConnect = true;
                    // Breaking after the first connected network means the listener hears true at
                    // most once per broadcast.
                    break;
                }
            }
            // Reached only when no network was CONNECTED.
            if (!isConnect && listener != null) {
                listener.onStateChangeListener(false);
            }
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The three branches below that report true together mean "connected if Wi-Fi or
            // mobile is connected". For example, Wi-Fi off with mobile on gives true.
            NetworkInfo wifiThread = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataThread = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean dataConnected = dataThread != null && dataThread.isConnected();
            //wifi链接&& 数据流链接
            if (wifiThread.isConnected() && dataConnected) {
                if (listener != null) {
                    listener.onStateChangeListener(true);
                }
            } else if (wifiThread.isConnected() && !dataConnected) {   //wifi链接 && 数据流断开
                if (listener != null) {
                    listener.onStateChangeListener(true);
                }
            } else if (!wifiThread.isConnected() && dataConnected) { //wifi断开 && 数据流链接
                if (listener != null) {
                    listener.onStateChangeListener(true);
                }
            } else {
                // Reached only when both Wi-Fi and mobile are disconnected.
                if (listener != null) {
                    listener.onStateChangeListener(false);
                }
            }
        }

    }

    public void setNetWorkStateChangeListener(NetWorkStateChangeListener listener) {
        this.listener = listener;
    }

    public interface NetWorkStateChangeListener {
        void onStateChangeListener(boolean isConnected);
    }
}
