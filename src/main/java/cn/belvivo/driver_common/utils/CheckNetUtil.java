package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reports a network check to a caller's Handler as one of three message codes: CONNECT_ERROR,
 * CONNECT_SUCCESS or CHECK_ERROR.
 */
public class CheckNetUtil {

    private static Context context;
    private static Handler handler;

    public static final int CONNECT_ERROR = 0;
    public static final int CONNECT_SUCCESS = 1;
    public static final int CHECK_ERROR = 2;

    /**
     * 检测当前是否连接网络
     */
    public static void isConnectNet(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These statics are overwritten by each call; each check still reports to the
                // handler passed with its own call.
                CheckNetUtil.context = context.getApplicationContext();
                CheckNetUtil.handler = handler;
                ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr == null) {
                    handler.sendEmptyMessage(CHECK_ERROR);
                } else {
                    NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isAvailable()) {
                        // The AsyncTask is started through handler.post so that execute runs on
                        // the handler's thread rather than the worker thread, and onPostExecute
                        // later reports to the handler given to the task.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AsyncTaskImpl(handler).execute(0);
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(CONNECT_ERROR);
                    }
                }
            }
        }).start();
    }

    private static class AsyncTaskImpl extends AsyncTask<Integer, Void, Boolean> {
        private final Handler handler;

        AsyncTaskImpl(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            Boolean isCon = false;
            try {
                try {
                    URL url;
                    String ip = "www.baidu.com";
                    url = new URL("http://" + ip);
                    // openConnection only creates the connection object, so this line never
                    // touches the network.
                    url.openConnection();

                    Process p;
                    // Sends up to two pings and gives up after ten seconds. The output is only
                    // drained; the exit code decides the result.
                    p = Runtime.getRuntime().exec("ping -c 2 -w 10 " + ip);

                    BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    try {
                        String str;
                        while ((str = buf.readLine()) != null) {
                        }
                        // An exit code of 0 marks the check as a success. A nonzero code leaves
                        // the result false.
                        if (p.waitFor() == 0) {
                            isCon = true;
                        }
                    } finally {
                        p.destroy();
                        buf.close();
                        p.getErrorStream().close();
                        p.getOutputStream().close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable tr) {
            }
            // Any exception or error in the probe yields false, which is reported as
            // CONNECT_ERROR.
            return isCon;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                handler.sendEmptyMessage(CONNECT_SUCCESS);
            } else {
                handler.sendEmptyMessage(CONNECT_ERROR);
            }
        }
    }
}
