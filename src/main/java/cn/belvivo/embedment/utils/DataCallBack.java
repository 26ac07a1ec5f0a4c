package cn.belvivo.embedment.utils;

import belvivo.sdk.basis.tool.common.DataWraper;

/**
 * The outcome of a collector call, on the main thread: onSucceed for code 10000, onDataFormatError
 * for another code, onNetError when no answer came; callback runs after each.
 */
public abstract class DataCallBack {

    public abstract void onSucceed(DataWraper dataWraper);

    public void onDataFormatError(DataWraper dataWraper) {
    }

    public void onNetError() {
    }

    public void callback() {
    }
}
