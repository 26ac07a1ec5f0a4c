package com.belvivo.im.mp3;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Records the microphone into a file for a voice message. No Java MP3 encoder is served here, so
 * the platform's recorder writes the voice (AAC) into the given path; stop() closes the file, and
 * the callback hears it next on the main thread.
 */
public class MP3Recorder {

    private MediaRecorder mRecorder;
    private DataEncodeThread.EncodeThreadCallBack mCallBack;

    public void start(String path, DataEncodeThread.EncodeThreadCallBack callBack) throws IOException {
        mCallBack = callBack;
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            throw e;
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file stays empty
        }
        mRecorder.release();
        mRecorder = null;
        // The file is complete once the recorder is released; like an encoder thread, the
        // callback comes afterwards, not within stop().
        final DataEncodeThread.EncodeThreadCallBack callBack = mCallBack;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFlushAndRelease();
                }
            });
        }
    }
}
