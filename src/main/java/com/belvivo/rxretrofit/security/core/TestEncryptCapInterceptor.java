/*
 * Turns form POST requests into an encrypted text/plain request and swaps each such response body
 * for a fixed JSON string. GET requests, requests whose e header is "0", other methods and bodies
 * that are not forms go on unchanged. For the rest, filterUrlIntoHeader copies the first three
 * path segments into the shared headerInfo. The form fields then become JSON encrypted through
 * CapComponent, the returned key is stored in headerInfo, and wrapHeaders and wrapPostRequest
 * build the new request. All use of headerInfo happens under its lock, which is released before
 * the network call.
 */
package com.belvivo.rxretrofit.security.core;

import android.text.TextUtils;

import com.belvivo.rxretrofit.security.log.CapLog;

import java.io.IOException;
import java.io.Serializable;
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

/**
 * 用来做测试类
 */
public class TestEncryptCapInterceptor implements Interceptor {
    /**
     * Method names are compared ignoring case, so "post" matches too.
     */
    private static final String GET_STUB = "GET";
    private static final String POST_STUB = "POST";

    /**
     * Name of the marker header: its value "0" (NO_ENCRYPT) sends a request through untouched, and
     * "1" (ENCRYPT) is what wrapHeaders writes when the request has none.
     */
    private static final String TAG_ENCRYPT = "e";
    private static final String NO_ENCRYPT = "0";
    private static final String ENCRYPT = "1";
    /**
     * One instance is shared by every request, and intercept overwrites its app, api, v, e and k
     * for each one.
     */
    private EncryptCapInterceptor.HeaderInfo headerInfo;
    private static final String TAG = "EncryptCapInterceptor";

    /**
     * headerInfo must not be null, since intercept synchronizes on it and locking on null throws
     * NullPointerException.
     */
    public TestEncryptCapInterceptor(EncryptCapInterceptor.HeaderInfo headerInfo){
        this.headerInfo = headerInfo;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        //----------------预处理----------------
        Request request = chain.request();
        CapLog.i(TAG,"request method:"+request.method());
        String requestMethod = request.method();
        Response response;
        if(isEncrypt(request)){
            response = chain.proceed(request);
            return response;
        }
        
        if(!requestMethod.equalsIgnoreCase(POST_STUB)){
            System.out.println("最外层的chain.proceed(request)");
            response = chain.proceed(request);
            return response;
        }
        //----------------预处理----------------
        RequestBody requestBody = request.body();

        // A null body also fails this test, so a POST without a body passes through unchanged.
        if(!(requestBody instanceof FormBody)){
            System.out.println("第二层的chain.proceed(request)");
            response = chain.proceed(request);
            return response;
        }

        boolean pathValid;
        // headerInfo is shared across every call through this interceptor, so it is only used
        // while holding its lock.
        synchronized (headerInfo) {
        //对host清洗
        filterUrlIntoHeader(request,headerInfo);
        // filterUrlIntoHeader has just set e, so pathValid is true only when the URL had at least
        // three path segments.
        pathValid = !NO_ENCRYPT.equals(headerInfo.getE());
        if(pathValid) {

        /**
         *
         * 在保证request的header有效性的情况下 修改body
         * 修改body的时候，会把对应的content-type 修改掉，改成text/plain
         */
        //进行加密
        CapLog.i(TAG,"=====进行加密=====");
        FormBody formBody = (FormBody)requestBody;
        HashMap<String,String> params = new HashMap<>();
        // Names and values stay percent-encoded as sent, and being a HashMap, a repeated field
        // keeps only its last value (a=1&a=2 gives {a=2}) and field order is lost.
        for(int bodyFiledIndex = 0 ;bodyFiledIndex<formBody.size();bodyFiledIndex++){
            params.put(formBody.encodedName(bodyFiledIndex),formBody.encodedValue(bodyFiledIndex));
        }
        String waiteEncryptResult = CapJson.toJson(params);
        CapComponent.CapInfo result = CapComponent.encryptSecurityWrap(waiteEncryptResult);
        //需要把key set到headerinfo里
        String encryKey = result.getEncryptKey().replace("\n","");//清洗key
        headerInfo.setK(encryKey);
        // The headers are built after k is stored, so this request carries its own key.
        Headers headers = wrapHeaders(request.headers(),headerInfo);
        String waiteEncryptKey = result.getKey();
        String encryptResult = result.getResult();
        CapLog.i(TAG,"待加密数据:"+waiteEncryptResult);
        CapLog.i(TAG,"[待加密的key]");
        CapLog.i(TAG,"加密后的key:"+result.getEncryptKey());
        CapLog.i(TAG,"加密结果:"+encryptResult);
        request = wrapPostRequest(request,encryptResult,headers);
        }
        }
        // A URL with fewer than three segments is sent as it was and its response is returned
        // untouched.
        if(!pathValid){
            return chain.proceed(request);
        }
        response = chain.proceed(request);
        response.headers().get(TAG_ENCRYPT);
        System.out.println("=====进行解密=====");
        ResponseBody responseBody = response.body();
        // peekBody copies at most 1024*1024 bytes without consuming the original body, which is
        // closed below; the text is only printed.
        byte[] responeBytes = response.peekBody(1024 * 1024).bytes();
        String responseString = new String(responeBytes);
        System.out.println("responseString:"+responseString);
        String decryptResult = "{\"code\":0,\"data\":\"success-hana\",\"message\":\"成功--ceshide\"}";
        System.out.println("解密结果:"+decryptResult);
        //接下来需要改造reponsebody
        ResponseBody inResponseBody = ResponseBody.create(responseBody.contentType(),decryptResult.getBytes());
        responseBody.close();
        Headers inResponseHeader = response.headers();
        response = response.newBuilder().body(inResponseBody).headers(inResponseHeader).build();
        System.out.println("第三层的chain.proceed(request)");

        return response;
    }

    /**
     * Returns true for GET in any letter case or when the e header is exactly "0"; every other
     * request gets false and is considered for rewriting.
     */
    private boolean isEncrypt(Request request) {
        if(request.method().equalsIgnoreCase(GET_STUB)){
            return true;
        }
        //只支持post和文件上传
        String encryptFlag = request.headers().get(TAG_ENCRYPT);
        if(!TextUtils.isEmpty(encryptFlag)
                &&(encryptFlag.equals(NO_ENCRYPT))) {
            return true;
        }
        if (!CapComponent.isUpdate()) {
            return false;
        }
        return false;
    }


    /**
     * 重新wrap一个post请求 ， 主要修改body。适用于post
     * @param encryptInfo
     * @return
     */
    private Request wrapPostRequest(Request request ,String encryptInfo,Headers newHeaders)  throws IOException{
        HttpUrl httpUrl = request.url();
        if(httpUrl != null){
            // post() sets the method to POST and the body to the encrypted text; the old form body
            // and its content type are dropped.
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),encryptInfo);
            request = request.newBuilder().post(requestBody).headers(newHeaders).build();
        }
        return request;
    }

    /**
     * Builds a fresh header set, so request headers outside these seven names are not carried
     * over. app, api and v always come from headerInfo; pv, e, k and code keep a non-empty request
     * value and otherwise fall back: no e header gives "1", and an empty pv header gives
     * headerInfo's pv.
     */
    private Headers wrapHeaders(Headers headers,EncryptCapInterceptor.HeaderInfo headerInfo){
        HashMap<String,String> resultHeader = new HashMap<>();
        resultHeader.put("app",headerInfo.getApp());
        resultHeader.put("api",headerInfo.getApi());
        resultHeader.put("v",headerInfo.getV());
        filterHeader("pv",headers,resultHeader,headerInfo.getPv());
        filterHeader("e",headers,resultHeader,ENCRYPT);
        filterHeader("k",headers,resultHeader,headerInfo.getK());
        filterHeader("code",headers,resultHeader,headerInfo.getCode());
        Headers resultHeaders = Headers.of(resultHeader);
        return resultHeaders;
    }

    /**
     * 从原来的url里分割出 app／api／version 封装给header
     */
    private void filterUrlIntoHeader(Request request,EncryptCapInterceptor.HeaderInfo headerInfo){
        // Example: path /shop/order/v2/x gives app "shop", api "order", v "v2", e "1"; /shop/order
        // gives e "0" and leaves app, api and v as they were.
        List<String> paths = request.url().pathSegments();
        if(paths == null || paths.size() < 3){
            CapLog.i(TAG,"post path 异常");
            headerInfo.setE(NO_ENCRYPT);
            return;
        }
        headerInfo.setApp(paths.get(0));
        headerInfo.setApi(paths.get(1));
        headerInfo.setV(paths.get(2));
        headerInfo.setE(ENCRYPT);
    }

    private void filterHeader(String filed ,Headers originHeaders,HashMap<String,String> resultMap,String defaultV){
        // A header that is missing or empty counts as absent.
        if(TextUtils.isEmpty(originHeaders.get(filed))){
            resultMap.put(filed,defaultV);
        }else{
            resultMap.put(filed,originHeaders.get(filed));
        }
    }

    public static class HeaderInfo implements Serializable{
        private String app;
        private String api;
        private String v;
        private String pv;
        private String e;
        private String k;
        private String code;

        public String getApp() {
            // Each getter here returns an empty string in place of null, so callers need no null
            // check.
            return app==null?"":app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getApi() {
            return api==null?"":api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getV() {
            return v==null?"":v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getPv() {
            return pv==null?"":pv;
        }

        public void setPv(String pv) {
            this.pv = pv;
        }

        public String getE() {
            return e==null?"":e;
        }

        public void setE(String e) {
            this.e = e;
        }

        public String getK() {
            return k==null?"":k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getCode() {
            return code==null?"":code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
