/*
 * All state lives in the volatile poller field. connect first clears any running thread, then
 * starts one that loops only while it is still the current poller, so disconnect or a fresh
 * connect stops the old thread after its current step. Listener callbacks run on that background
 * thread, not the caller's.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The push channel of the route-sharing service: once connected it asks the service for the order's new messages
 * every two seconds ("v1/push/poll" with the subscription) and hands each to the listener; a failed poll after a
 * good one is a disconnect, the next good one a connect.
 */
public class PushClient {

    public interface PushClientListener {
        void onPushMessage(String what, String message);

        void onConnected();

        void onDisconnected();
    }

    private final PushClientListener listener;
    /**
     * Marked volatile so a running thread sees the field cleared or replaced and leaves its loop.
     */
    private volatile Thread poller;

    public PushClient(Context context, PushClientListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(final String requestData) {
        // Stops any earlier poller first, so at most one thread polls per client.
        disconnect();
        poller = new Thread("sctx-push") {
            @Override
            public void run() {
                boolean connected = false;
                // Each thread compares the field to itself; after disconnect or a new connect it
                // finds poller != this and exits at the next check.
                while (poller == this) {
                    try {
                        // The reply must be a JSON array; anything else throws and counts as a
                        // failed poll.
                        JSONArray messages = new JSONArray(poll(requestData));
                        // onConnected fires once per transition: on the first good poll and again
                        // after each recovery from a failure.
                        if (!connected) {
                            connected = true;
                            listener.onConnected();
                        }
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject message = messages.getJSONObject(i);
                            // optString gives "" for missing keys, so an entry without "what"
                            // still reaches the listener, with an empty type.
                            listener.onPushMessage(message.optString("what"), message.optString("message"));
                        }
                    } catch (Exception e) {
                        if (connected) {
                            connected = false;
                            listener.onDisconnected();
                        }
                    }
                    try {
                        // The pause follows failures too, so retries come every two seconds; an
                        // interrupt from disconnect ends the thread at once, without
                        // onDisconnected.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // A daemon thread does not keep the process alive on exit.
        poller.setDaemon(true);
        poller.start();
    }

    private static String poll(String requestData) throws Exception {
        // requestData is appended as-is, so it must already be an encoded query such as the one
        // PushRequestEncoder builds.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkInfo.host + "v1/push/poll?" + requestData).openConnection();
        // With both limits, one poll can take about ten seconds before it fails, plus the
        // two-second pause.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        } finally {
            // Runs in finally, so the connection is released even when reading throws.
            connection.disconnect();
        }
    }

    public synchronized void disconnect() {
        // Clears the field before interrupting, so the old thread's loop check fails whether or
        // not the interrupt reaches it.
        Thread old = poller;
        poller = null;
        if (old != null) {
            old.interrupt();
        }
    }

    public void close() {
        disconnect();
    }
}
