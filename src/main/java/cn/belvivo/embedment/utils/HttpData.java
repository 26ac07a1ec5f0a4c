/*
 * Sends requests to the collector through one shared OkHttp client and turns each answer into
 * calls on a DataCallBack. getKey, postStringExecute, upFileSection and upFileExecute each build a
 * GET, form or multipart request and hand it to execute, which enqueues it without blocking. The
 * reply body is parsed into a DataWraper with fastjson off the main thread. The outcome is then
 * posted through UiThread, so every callback method runs on the main thread. Each request leads to
 * one of onNetError, onSucceed or onDataFormatError, always followed by callback().
 */
package cn.belvivo.embedment.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import belvivo.sdk.basis.tool.common.DataWraper;
import cn.belvivo.embedment.DTO.FileDTO;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The collector's calls. Every answer is a DataWraper JSON; code 10000 is success.
 */
public class HttpData {

    /**
     * Compared with DataWraper's code to tell an accepted request from one the server answered but
     * refused.
     */
    public static final String SUCCESS = "10000";

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * One client serves every call, so all requests share its connections and threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static void getKey(String url, DataCallBack callBack) {
        execute(new Request.Builder().url(url).get().build(), callBack);
    }

    public static void postStringExecute(String url, Map<String, String> params, DataCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are left out of the form rather than sent empty. A null
            // params map throws here.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        execute(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    /**
     * One slice of a spooled file: index of count, with the file's upload id and sealed key.
     */
    public static void upFileSection(String url, byte[] section, FileDTO dto, DataCallBack callBack) {
        // Each field is a text part taken from the DTO, and the slice bytes go as an octet-stream
        // part under the file's name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", dto.getUID())
                .addFormDataPart("filename", dto.getFilename())
                .addFormDataPart("key", dto.getKey())
                .addFormDataPart("index", String.valueOf(dto.getIndex()))
                .addFormDataPart("count", String.valueOf(dto.getCount()))
                .addFormDataPart("file", dto.getFilename(), RequestBody.create(OCTET, section))
                .build();
        execute(new Request.Builder().url(url).post(body).build(), callBack);
    }

    /**
     * A whole spooled file in one request.
     */
    public static void upFileExecute(String url, String uid, String filename, String key, File file, DataCallBack callBack) {
        // Same fields as upFileSection, with index 0 and count 1, so a whole file is sent as a
        // one-slice upload. The body is read from the file on disk when it is written, not loaded
        // beforehand.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", uid)
                .addFormDataPart("filename", filename)
                .addFormDataPart("key", key)
                .addFormDataPart("index", "0")
                .addFormDataPart("count", "1")
                .addFormDataPart("file", filename, RequestBody.create(OCTET, file))
                .build();
        execute(new Request.Builder().url(url).post(body).build(), callBack);
    }

    private static void execute(Request request, final DataCallBack callBack) {
        // enqueue returns at once and its callbacks run on OkHttp's worker threads, which is why
        // both outcomes are posted to UiThread.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure, such as no connection or a timeout, is reported as
                        // a network error, and callback() still follows.
                        callBack.onNetError();
                        callBack.callback();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DataWraper parsed = null;
                // The response is closed when this block ends. Any exception while reading or
                // parsing is swallowed and leaves parsed null.
                try (Response r = response) {
                    // A non-2xx status or a missing body also leaves parsed null, so it is handled
                    // like a transport failure.
                    if (r.isSuccessful() && r.body() != null) {
                        parsed = JSONObject.parseObject(r.body().string(), DataWraper.class);
                    }
                } catch (Exception ignored) {
                }
                // Copied to a final local so the anonymous Runnable can capture it.
                final DataWraper wraper = parsed;
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a 500 reply gives null and onNetError. A parsed reply with
                        // code "10000" goes to onSucceed. Any other code goes to onDataFormatError
                        // along with the parsed wrapper.
                        if (wraper == null) {
                            callBack.onNetError();
                        } else if (SUCCESS.equals(wraper.getCode())) {
                            callBack.onSucceed(wraper);
                        } else {
                            callBack.onDataFormatError(wraper);
                        }
                        // callback() runs last on every path, so work that must follow any outcome
                        // belongs there.
                        callBack.callback();
                    }
                });
            }
        });
    }
}
