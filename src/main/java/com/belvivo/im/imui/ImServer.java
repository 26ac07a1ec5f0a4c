/*
 * Lazily creates one ImAPI implementation bound to ImConstant.HTTP_HOST on the first server() call
 * and returns that same cached instance afterwards.
 */
package com.belvivo.im.imui;

import com.belvivo.im.imui.constant.ImConstant;
import com.belvivo.rxretrofit.RxRetrofitClient;

public class ImServer {
    private static ImAPI mServerInstance;

    public static ImAPI server() {
        if (mServerInstance == null) {
            mServerInstance = RxRetrofitClient.getInstance().getHttpInterface(ImConstant.HTTP_HOST, ImAPI.class);
        }
        return mServerInstance;
    }

}
