/*
 * Process-wide mutable statics: server and upload base addresses, the chat-screen flag and the
 * other-party id. Any write changes them for every reader.
 */
package com.belvivo.im.imui.constant;

public class ImConstant {
    public static final String M_CHATOTHERID = "M_CHATOTHERID";//用户Id
    public static String HTTP_HOST = "http://api-test.example/";

    //上传域名
    public static String HTTP_UPLOAD = "upload.example/";


    public static void setHttpUpload(String httpUpload) {
        HTTP_UPLOAD = httpUpload;
    }

    // IM界面是问否存活
    public static boolean isChatUiLiving = false;

    // OtherId
    public static String mChatOtherId = "";
}
