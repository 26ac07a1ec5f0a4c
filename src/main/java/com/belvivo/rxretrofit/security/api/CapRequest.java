/*
 * Posts the app code plus every capInfo entry as a form to the host's key path on a new background
 * thread. On an answer whose code is 0, it passes the data string to
 * CapComponent.updateBase64publicKey. Failures only print a stack trace; nothing is returned or
 * retried.
 */
package com.belvivo.rxretrofit.security.api;

import com.belvivo.rxretrofit.security.core.CapComponent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the gateway's current RSA public key for the app and hands it to CapComponent.
 */
public class CapRequest {

    public static final String PATH = "cap/rsaKey/1.0";

    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Returns at once, before the key arrives. The host must end with a slash, because PATH is
     * appended without one.
     */
    public static void getRsaKey(final Map<String, String> capInfo, final String host, final String appcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder body = new FormBody.Builder().add("appcode", appcode);
                for (Map.Entry<String, String> entry : capInfo.entrySet()) {
                    body.add(entry.getKey(), entry.getValue());
                }
                Request request = new Request.Builder().url(host + PATH).post(body.build()).build();
                // try-with-resources closes the response and its body on every path.
                try (Response response = sClient.newCall(request).execute()) {
                    // A non-JSON body, a missing code or data field, or a null body throws and
                    // lands in the catch below.
                    JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (answer.get("code").getAsInt() == 0) {
                        CapComponent.updateBase64publicKey(answer.get("data").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
