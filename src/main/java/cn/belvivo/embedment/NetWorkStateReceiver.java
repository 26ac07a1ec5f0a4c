/*
 * Classifies the device's connection as "wifi", "2g" or "disconnect" when a broadcast arrives and
 * passes any connected result to a NetListener. onReceive stores the context, recomputes NetType
 * through setNet and notifies the listener only for a connected type. getNet and
 * isNetworkAvailable give their own answers, through NetUtils and through the full network-info
 * list respectively.
 */
package cn.belvivo.embedment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import belvivo.sdk.basis.tool.utils.NetUtils;

import cn.belvivo.embedment.listener.NetListener;

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Last result of setNet; null until the first broadcast.
     */
    public String NetType;
    private NetListener netListener;

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;

        try {
            setNet(context);
        } catch (Exception e) {
            // Any exception while reading connectivity is treated as no connection, so the
            // listener is not called.
            NetType = "disconnect";
        }
        if (netListener!=null&&!NetType.equals("disconnect")){
            netListener.netChange(NetType);
        }
    }

    private void setNet(Context context) {
        // Below API 21 only Wi-Fi and mobile are checked: a connected Wi-Fi gives "wifi" whatever
        // the mobile state, mobile alone gives "2g", and neither gives "disconnect".
        if(Build.VERSION.SDK_INT<21) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetworkInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobConnected = mobNetworkInfo != null && mobNetworkInfo.isConnected();
            if (wifiNetworkInfo.isConnected() && mobConnected) {
                NetType = "wifi";
            } else if (wifiNetworkInfo.isConnected() && !mobConnected) {
                NetType = "wifi";
            } else if (!wifiNetworkInfo.isConnected() && mobConnected) {
                NetType = "2g";
            } else {
                NetType = "disconnect";
            }
        }else {

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            String type="disconnect";
            Network[] networks = connMgr.getAllNetworks();
            // Each listed network of mobile or Wi-Fi type overwrites type, so the last one wins:
            // [Wi-Fi, mobile] gives "2g" and [mobile, Wi-Fi] gives "wifi"; connection state is not
            // checked on this path.
            for (Network network:networks){
                NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
                if (networkInfo!=null){
                    switch (networkInfo.getType()){
                        case ConnectivityManager.TYPE_MOBILE:
                            type="2g";
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            type="wifi";
                            break;

                    }
                }
            }

            NetType=type;
        }
    }
    public String getNet(){
        // Returns "disconnect" before any broadcast, because only onReceive stores the context.
        if (context==null){
            return "disconnect";
        }else {
            if (!NetUtils.isConnected(context)){
                return "disconnect";
            }else {

                return  NetUtils.getNetworkTypeName(context);
            }

        }
    }
    public static boolean isNetworkAvailable(Context mContext){
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns true at the first entry in CONNECTED state; result itself never changes, so
            // every other case returns false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return result;
    }

    public void setLister(NetListener lister) {
        netListener = lister;
    }
}
