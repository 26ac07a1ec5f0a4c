/*
 * Base for a single blocking HTTP exchange with the route-sharing service. sendRequest builds the
 * URL from SdkInfo.host plus getRequestPath and appends getRequestParams as query parameters. It
 * then sets the headers from getRequestHead and POSTs getEntityBytes when that is not null,
 * otherwise it sends the default GET. The UTF-8 body of a 200 answer goes to parseResponse.
 * Subclasses supply the path and the parser and may override the headers, parameters and body.
 * Every failure surfaces as a RequestException.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request to the route-sharing service (SdkInfo.host + the task's path): the parameters go in the query,
 * the entity is the body (encrypted binary when binaryBody), and the task parses the answer.
 */
public abstract class BaseTask {
    protected Context context;
    protected Object request;
    protected boolean binaryBody = false;

    public BaseTask(Context context, Object request) {
        this.context = context;
        this.request = request;
    }

    protected abstract String getRequestPath();

    protected abstract Object parseResponse(String result) throws Throwable;

    public Map<String, String> getRequestHead() {
        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");
        head.put("User-Agent", SdkInfo.USER_AGENT);
        return head;
    }

    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // Every request carries the device id as its key parameter; an override that does not
        // start from this map drops it.
        params.put("key", DeviceUtil2.getDeviceId(context));
        return params;
    }

    public byte[] getEntityBytes() {
        return null;
    }

    public Object sendRequest() throws RequestException {
        HttpURLConnection connection = null;
        try {
            Uri.Builder url = Uri.parse(SdkInfo.host + getRequestPath()).buildUpon();
            for (Map.Entry<String, String> param : getRequestParams().entrySet()) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
            connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> head : getRequestHead().entrySet()) {
                connection.setRequestProperty(head.getKey(), head.getValue());
            }
            // Asks for an uncompressed body, so the bytes read below are plain text and can be
            // decoded directly as UTF-8.
            connection.setRequestProperty("Accept-Encoding", "identity");
            byte[] body = getEntityBytes();
            // A null body means a GET with no output. Any non-null body, even an empty one,
            // switches the request to POST.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200, including other 2xx codes, fails with that code before
            // the body is read.
            if (connection.getResponseCode() != 200) {
                throw new RequestException(connection.getResponseCode(), "http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the response stream into memory in 4096-byte chunks until read stops
            // returning bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return parseResponse(answer.toString("utf-8"));
        } catch (RequestException e) {
            // A RequestException from the status check passes through unchanged. Any other
            // failure, parser errors included, is wrapped below in a RequestException that carries
            // only a message.
            throw e;
        } catch (Throwable e) {
            throw new RequestException("网络异常 - " + e.getMessage());
        } finally {
            // The connection is released on every path, whether the request succeeds or fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public Object getResult() throws RequestException {
        return sendRequest();
    }
}
