/*
 * Receives the server's plain answer when it reports a key mismatch, just before the request is
 * resent.
 */
package com.belvivo.rxretrofit.security.core;

public interface ServerDecryptListener {

    /* 服务器端加解密失败、需要重发请求时回调 */
    void onEcryptFail(String msg);
}
