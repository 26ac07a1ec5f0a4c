package com.belvivo.rxretrofit.download;

import java.io.File;

/**
 * A download's progress, on the main thread: start, progress, then success or failure, then
 * finish. Override what is needed.
 */
public abstract class DownloadCallback {

    public void onStart() {
    }

    public void onProgress(long hasWrite, long total) {
    }

    /** @param progress percent */
    public void onProgress(int progress) {
    }

    public void onSuccess(File file) {
    }

    public void onFailed(int status, String error) {
    }

    public void onFinish() {
    }
}
