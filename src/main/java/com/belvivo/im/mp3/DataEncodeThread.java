package com.belvivo.im.mp3;

/**
 * The recording's writer: it tells when the file is flushed and closed.
 */
public class DataEncodeThread {

    public interface EncodeThreadCallBack {
        void onFlushAndRelease();
    }
}
