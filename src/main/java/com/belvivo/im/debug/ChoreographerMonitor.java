/*
 * Frame callback that measures the gap between consecutive frame times. It logs an error when more
 * than 30 frames were skipped, and posts itself again on every frame so monitoring keeps running
 * once first registered.
 */
package com.belvivo.im.debug;

import android.view.Choreographer;

import belvivo.sdk.log.L;

public class ChoreographerMonitor implements Choreographer.FrameCallback {
    private static final String TAG = "ChoreographerMonitor";

    // 帧率统计
    private long mLastFrameTimeNanos = 0;
    private long mFrameIntervalNanos;

    public ChoreographerMonitor(long timeNanos) {
        mLastFrameTimeNanos = timeNanos;
        // 16,666,666 ns is one frame at 60 Hz.
        mFrameIntervalNanos = 16666666L;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mLastFrameTimeNanos == 0L) {
            mLastFrameTimeNanos = frameTimeNanos;
        }

        final long jitterNanos = frameTimeNanos - mLastFrameTimeNanos;
        if (jitterNanos >= mFrameIntervalNanos) {
            // A 600 ms gap is 600,000,000 / 16,666,666 = 36 frames, which is above 30 and is
            // logged.
            final long skippedFrames = jitterNanos / mFrameIntervalNanos;
            if (skippedFrames > 30) {
                L.e(TAG, "跳了 " + skippedFrames + " 帧!  ");
            }

        }
        mLastFrameTimeNanos = frameTimeNanos;

        Choreographer.getInstance().postFrameCallback(this);
    }
}
