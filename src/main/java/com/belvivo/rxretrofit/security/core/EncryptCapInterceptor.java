/*
 * Encrypts form POST bodies as an OkHttp interceptor and decrypts the matching answers. A request
 * passes through unchanged if it is a GET, has no header e, has e set to "0", or runs while
 * CapComponent has encryption switched off. For a FormBody, it fills a HeaderInfo from the
 * constructor's template and the first three URL path segments, and turns the form into JSON.
 * CapComponent encrypts that JSON with a one-time key, and the result is sent as text/plain with
 * the encrypted key in header k. If encryption fails, the answer decrypts to empty, or the
 * server's plain answer reports a key-mismatch code, the original request is resent with e=0. In
 * that resend the JSON is Base64-encoded when the request carries header pv. A
 * ServerDecryptListener is told of server-side failures before the resend.
 */
package com.belvivo.rxretrofit.security.core;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belvivo.rxretrofit.security.Base64Wrap;
import com.belvivo.rxretrofit.security.log.CapLog;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EncryptCapInterceptor implements Interceptor {

    private static final String TAG = "EncryptCap";
    /**
     * Header names and values: e=1 marks an encrypted request or answer, e=0 a plain one, and pv
     * requests Base64 for plain bodies.
     */
    private static final String TAG_ENCRYPT = "e";
    private static final String TAG_PV = "pv";
    private static final String ENCRYPT = "1";
    private static final String NO_ENCRYPT = "0";

    /**
     * These codes are read from the "code" field of plain answers; 202 and 203 trigger a resend,
     * while 0 and 204 do not.
     */
    private static final int CODE_SUCCESS = 0;//正常

    private static final int CODE_RSA_KEY_DIFFERENT = 202;//rsa公钥错误

    private static final int CODE_AES_KEY_DIFFERENT = 203;//aes密钥错误

    private static final int CODE_AES_ENCRYPT_ERROR = 204;//加密后的结果串错误

    private static final String GET_STUB = "GET";
    private static final String POST_STUB = "POST";

    /**
     * Used as a template that is copied for each request, so per-request path values never change
     * it; e and k are not copied, so every request starts with both empty.
     */
    private HeaderInfo info;

    private ServerDecryptListener serverDecryptListener;

    @Deprecated
    private EncryptCapInterceptor() {
    }

    public EncryptCapInterceptor(HeaderInfo info) {
        this.info = info;
    }

    public EncryptCapInterceptor(HeaderInfo info, boolean isDebug) {
        this(info);
        CapLog.setLogEnable(isDebug);
    }

    public EncryptCapInterceptor(HeaderInfo info, boolean isDebug, ServerDecryptListener l) {
        this(info, isDebug);
        this.serverDecryptListener = l;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();

        CapLog.i(TAG, "request method:" + originRequest.method());

        String decryptKey = "";
        Response originResponse;

        if (isDoNotEncrypt(originRequest)) {
            originResponse = chain.proceed(originRequest);
        } else {

            RequestBody body = originRequest.body();

            // Only form bodies are encrypted; JSON, multipart or missing bodies go through
            // unchanged below.
            if (body instanceof FormBody) {

                HeaderInfo info = new HeaderInfo();
                if (this.info != null) {
                    info.setApp(this.info.getApp());
                    info.setApi(this.info.getApi());
                    info.setV(this.info.getV());
                    info.setPv(this.info.getPv());
                    info.setCode(this.info.getCode());
                }
                // Path segments replace app, api and v: for /shop/order/1 these become "shop",
                // "order" and "1". Fewer than three segments set e to "0", and the request is then
                // resent plain without any answer handling.
                filterUrlIntoHeader(originRequest, info);
                if (NO_ENCRYPT.equals(info.getE())) {
                    return chain.proceed(processRetryBase64Request(originRequest));
                }

                // The request's own e header is kept here because it is non-empty after
                // isDoNotEncrypt; k is still "" and gets replaced once the key has been encrypted.
                Headers newHeaders = wrapEncryptHeaders(originRequest.headers(), info);

                String json = processRequestBodyToJsonString(body);

                CapComponent.CapInfo capInfo = CapComponent.encryptSecurityWrap(json);

                Request newRequest;
                if (capInfo != null) {
                    // Line breaks in the Base64 text are removed because OkHttp rejects header
                    // values that contain them.
                    String encryptKey = capInfo.getEncryptKey().replace("\n", "");
                    info.setK(encryptKey);
                    // The one-time key must be kept to decrypt the answer; if encryption fails it
                    // stays "", so an e=1 answer decrypts to null and the request is resent.
                    decryptKey = capInfo.getKey();
                    String result = capInfo.getResult();

                    CapLog.i(TAG, "待加密数据:" + json);
                    CapLog.i(TAG, "[待加密的key]");
                    CapLog.i(TAG, "加密后的key:" + encryptKey);
                    CapLog.i(TAG, "加密结果:" + result);

                    Headers headers = addKIntoHeader(encryptKey, newHeaders);

                    newRequest = wrapPostRequest(originRequest, result, headers);

                } else {
                    CapLog.i(TAG, "[加密失败，发送非加密数据]");
                    // Resends from chain.request(), the original form request, because no
                    // encrypted request was built.
                    newRequest = processRetryBase64Request(chain.request());
                }

                originResponse = chain.proceed(newRequest);

                /**
                 * 获取响应header中的e
                 * */
                String e = originResponse.headers().get(TAG_ENCRYPT);
                if (!TextUtils.isEmpty(e) && e.equals(ENCRYPT)) {

                    ResponseBody oldBody = originResponse.body();
                    // string() consumes the body, so oldBody is kept only for its content type.
                    String oldResult = originResponse.body().string();
                    CapLog.i(TAG, "responseString:" + oldResult);

                    String secrityJson = CapComponent.decryptSecurityWrap(oldResult, decryptKey);

                    CapLog.i(TAG, "解密结果:" + secrityJson);
                    /** 解密的结果长度为0的情况 */
                    if (TextUtils.isEmpty(secrityJson)) {
                        CapLog.i(TAG, "[解密失败]");
                        originResponse = chain.proceed(processRetryBase64Request(chain.request()));
                    } else {

                        // The decrypted text replaces the body while the original headers,
                        // including e=1, are copied unchanged.
                        ResponseBody newResponseBody = ResponseBody.create(oldBody.contentType(), secrityJson.getBytes());
                        Headers oldHeaders = originResponse.headers();
                        originResponse = originResponse.newBuilder().body(newResponseBody).headers(oldHeaders).build();
                    }

                } else {
                    /** 响应头header pv存在时按base64解码 */
                    String pv = originResponse.headers().get(TAG_PV);
                    String oldResult;
                    // Without pv the body is read as plain text; with pv it is Base64-decoded
                    // first.
                    if (TextUtils.isEmpty(pv)) {
                        oldResult = originResponse.body().string();
                    } else {
                        oldResult = Base64Wrap.decodeToBytesFromByte(originResponse.body().bytes());
                    }
                    CapLog.i(TAG, "服务器header e 为0下base64:" + oldResult);
                    /** 判断是否需要重新发送请求 */
                    if (isNeedRetry(oldResult)) {
                        CapLog.i(TAG, "[服务器加解密失败,需要重发请求]");

                        if (serverDecryptListener != null) {
                            serverDecryptListener.onEcryptFail(oldResult);
                        }

                        originResponse = chain.proceed(processRetryBase64Request(chain.request()));
                    } else {
                        // The body was read for the check: the answer goes on with what was read.
                        originResponse = originResponse.newBuilder().body(ResponseBody.create(originResponse.body().contentType(), oldResult)).build();
                    }
                }

            } else {
                originResponse = chain.proceed(originRequest);
            }
        }

        return originResponse;
    }

    /**
     * The body must be a FormBody or the cast fails. Names stay URL-encoded and values are
     * decoded, and a repeated name keeps its last value, so a=1&a=2 becomes {"a":"2"}. HashMap
     * does not keep the form's field order.
     */
    private String processRequestBodyToJsonString(RequestBody body) {
        FormBody formBody = (FormBody) body;

        HashMap<String, String> temp = new HashMap<>();
        for (int i = 0; i < formBody.size(); i++) {
            putWrapEncodedValue(temp, formBody.encodedName(i), formBody.encodedValue(i));
        }

        return CapJson.toJson(temp);
    }

    @VisibleForTesting
    public void putWrapEncodedValue(HashMap<String, String> map, String encodeName, String encodeValue) {
        String decodeV = encodeValue;
        try {
            decodeV = URLDecoder.decode(encodeValue, "UTF-8");
        } catch (Throwable e) {
            // 解码失败时保留原值
        }

        map.put(encodeName, decodeV);
    }

    @VisibleForTesting
    public void putWrapEncodedValueV2(HashMap<String, String> map, String encodeName, String encodeValue) {
        String decodeV = encodeValue;
        try {
            decodeV = URLDecoder.decode(encodeValue, "UTF-8");
            if(!isJSONValid(decodeV)) {
                decodeV = encodeValue;
            }
        } catch (Throwable e) {
            // 解码失败时保留原值
        }

        map.put(encodeName, decodeV);
    }

    /**
     * Only JsonSyntaxException counts as invalid; any other exception thrown by Gson propagates to
     * the caller.
     */
    private static final boolean isJSONValid(String jsonInString) {
        try {
            Gsonutil.newInstance().fromJson(jsonInString, Object.class);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }
    /**
     * Builds the plain resend: all headers with e forced to "0", and the method set to POST. Going
     * through a HashMap keeps only one value for a header name that appears more than once.
     */
    private Request processRetryBase64Request(Request past) {
        Headers headers = past.headers();
        HashMap<String, String> temp = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {

            // Every e header is dropped, in any letter case, so the request ends up with exactly
            // one e, set to "0".
            if (!(headers.name(i).equalsIgnoreCase(TAG_ENCRYPT))) {
                temp.put(headers.name(i), headers.value(i));
            }

        }
        temp.put(TAG_ENCRYPT, NO_ENCRYPT);
        Headers newHeader = Headers.of(temp);


        // With pv, the body becomes the form's JSON Base64-encoded as text/plain; if building that
        // request fails, pv is removed and the original form body is sent.
        String pv = temp.get(TAG_PV);
        Request result ;
        if (TextUtils.isEmpty(pv)) {
            CapLog.i(TAG, "【重发】:源请求中不含pv");
            result = past.newBuilder().post(past.body()).headers(newHeader).build();
        } else {
            String json = processRequestBodyToJsonString(past.body());
            byte[] byteText = json.getBytes();
            String encodeText = Base64Wrap.encodeToString(byteText);

            try {
                result = wrapPostRequest(past, encodeText, newHeader);
                CapLog.i(TAG, "【重发】:源请求中含pv，进行base64");
            } catch (IOException e) {
                CapLog.i(TAG, "【重发】:源请求中含pv，进行base64失败，删除header中pv");
                e.printStackTrace();
                temp.remove(TAG_PV);
                newHeader = Headers.of(temp);
                result = past.newBuilder().post(past.body()).headers(newHeader).build();
            }
        }

        return result;
    }

    /**
     * 判断是否需要重发请求,公钥AES是体现
     *
     * @param res
     * @return
     */
    private boolean isNeedRetry(String res) {
        // Codes not listed below, as well as 0 and 204, leave the result false.
        int code = CapJson.getIntKey(res, "code");
        boolean result = false;
        switch (code) {
            case CODE_SUCCESS:
                result = false;
                break;
            case CODE_RSA_KEY_DIFFERENT:
                result = true;
                break;
            case CODE_AES_KEY_DIFFERENT:
                result = true;
                break;
            case CODE_AES_ENCRYPT_ERROR:
                result = false;
                break;
        }
        return result;
    }

    /* 判断是否加密
    * @param request 原请求
    * 不加密的情况
    * get 请求
    * e 在head不存在
    * e 在head 为0
    * 加密组件关闭
    * */
    private boolean isDoNotEncrypt(Request request) {
        String headTag = request.headers().get(TAG_ENCRYPT);

        // The GET test comes first, and isEmpty runs before equals, so a missing e header never
        // reaches equals on null.
        return request.method().equalsIgnoreCase(GET_STUB)
                || TextUtils.isEmpty(headTag)
                || headTag.equals(NO_ENCRYPT)
                || CapComponent.isCloseCapSecret();
    }

    /* 先去head，在加入
    * */
    private Headers addKIntoHeader(String key, Headers oldHead) {
        // Any existing "k" is overwritten; the map keys are case-sensitive, so a header spelled
        // "K" would remain next to the new "k".
        HashMap<String, String> temp = new HashMap<>();
        for (int i = 0; i < oldHead.size(); i++) {
            temp.put(oldHead.name(i), oldHead.value(i));
        }
        temp.put("k", key);
        Headers newHeaders = Headers.of(temp);
        return newHeaders;
    }

    private Request wrapPostRequest(Request oldRequest, String newBody, Headers newHeader) throws IOException {
        Request result = oldRequest;

        HttpUrl httpUrl = oldRequest.url();
        if (httpUrl != null) {
            // The new body replaces the form as text/plain, and the method becomes POST whatever
            // it was before.
            result = oldRequest.newBuilder().post(RequestBody.create(MediaType.parse("text/plain"), newBody)).headers(newHeader).build();
        }
        return result;
    }

    /**
     * 组装加密header
     * app api v pv e k code
     */
    private Headers wrapEncryptHeaders(Headers headers, HeaderInfo info) {
        // app, api and v always come from info, while pv, e, k and code come from info only when
        // the request lacks them. For example, a request with pv "3" keeps "3", and one without pv
        // gets info.getPv(), which defaults to "2".
        HashMap<String, String> temp = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            temp.put(headers.name(i), headers.value(i));
        }

        temp.put("app", info.getApp());
        temp.put("api", info.getApi());
        temp.put("v", info.getV());

        filterHeader("pv", headers, temp, info.getPv());
        filterHeader("e", headers, temp, NO_ENCRYPT);
        filterHeader("k", headers, temp, info.getK());
        filterHeader("code", headers, temp, info.getCode());

        Headers newHeaders = Headers.of(temp);

        return newHeaders;
    }

    /**
     * 从url中过滤加密需要的key value
     */
    private void filterUrlIntoHeader(Request request, HeaderInfo info) {

        List<String> list = request.url().pathSegments();

        // A URL such as /a/b has only two segments, so it is marked e=0 and left unencrypted.
        if (list == null || list.size() < 3) {
            CapLog.i(TAG, "post path 异常");
            info.setE(NO_ENCRYPT);
        } else {
            info.setApp(list.get(0));
            info.setApi(list.get(1));
            info.setV(list.get(2));
        }
    }

    private void filterHeader(String key, Headers headers, HashMap<String, String> capInfo, String defaultV) {
        // An empty header value counts as absent and is replaced by the default.
        if (TextUtils.isEmpty(headers.get(key))) {
            capInfo.put(key, defaultV);
        } else {
            capInfo.put(key, headers.get(key));
        }
    }

    /**
     * Header values for an encrypted request. Unset getters give "", except getPv, which gives
     * "2", and getCode, which falls back to the app code passed to CapComponent.install.
     */
    public static class HeaderInfo implements Serializable {
        private String app;
        private String api;
        private String v;
        private String pv;
        private String e;
        private String k;
        private String code;

        public String getApp() {
            return app == null ? "" : app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getApi() {
            return api == null ? "" : api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getV() {
            return v == null ? "" : v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getPv() {
            return pv == null ? "2" : pv;
        }

        public void setPv(String pv) {
            this.pv = pv;
        }

        public String getE() {
            return e == null ? "" : e;
        }

        public void setE(String e) {
            this.e = e;
        }

        public String getK() {
            return k == null ? "" : k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getCode() {
            return code == null ? CapComponent.getAppcode() : code;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }
}
