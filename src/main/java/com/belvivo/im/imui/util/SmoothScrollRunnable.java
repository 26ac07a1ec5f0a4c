/*
 * Animates one float from mScrollFrom to mScrollTo over mDuration milliseconds, shaped by
 * mInterpolator. It reports each frame through Listener.onDataChange and re-posts itself on the
 * view's next animation frame while running. When the value reaches its target it calls onfinish.
 * The owner resets the public fields between phases, and stop() and start() pause and resume
 * without losing progress.
 */
package com.belvivo.im.imui.util;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public class SmoothScrollRunnable implements Runnable {


    public float mScrollFrom;
    public float mScrollTo;
    public Interpolator mInterpolator;

    private int mcount;
    private boolean mContinueRunning = true;
    /**
     * This is -1 while not paused, and otherwise the time in milliseconds when stop() paused it.
     */
    public long mStopTime = -1;
    public long mStartTime = -1;
    /**
     * Set exactly to mScrollTo on the last frame, so the equality test in run() can end the
     * animation.
     */
    public float mCurrent = -1;
    private long mDuration = -1;
    private boolean mStart = true;
    private Listener onFinishListener;
    private View mView;

    public interface Listener {
        void onDataChange(int count, float current);

        void onfinish(int mcount);
    }

    public SmoothScrollRunnable(int count, float fromY, float toY, Interpolator interpolator, long duration, View view) {
        mScrollFrom = fromY;
        mScrollTo = toY;
        mInterpolator = interpolator;
        mDuration = duration;
        mcount = count;
        mView=view;
    }

    public void setOnListener(Listener onListener) {
        onFinishListener = onListener;
    }

    @Override
    public void run() {

        /**
         * Only set mStartTime if this is the first time we're starting,
         * else actually calculate the Y delta
         */
        if (mStartTime == -1) {
            mStartTime = System.currentTimeMillis();
        } else {

            /**
             * Progress is calculated in long, scaled to 0..1000
             */
            long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
            // Example: with a duration of 150 ms and 75 ms elapsed, the value is 500 and the
            // interpolator receives 0.5. The value is clamped so late frames never overshoot.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
            final float deltaY = (mScrollFrom - mScrollTo)
                    * mInterpolator.getInterpolation(normalizedTime / 1000f);
            mCurrent = normalizedTime == 1000 ? mScrollTo : mScrollFrom - deltaY;
            if (onFinishListener != null) {
                onFinishListener.onDataChange(mcount, mCurrent);
            }
        }

        // If we're not at the target Y, keep going...
        if (mContinueRunning && mScrollTo != mCurrent)
        {
            // if we're not at the target Y, continue running
            if (mStart) {
                ViewCompat.postOnAnimation(mView, this);
            }
        } else {
            if (onFinishListener != null) {
                onFinishListener.onfinish(mcount);
            }
        }
    }



    public void setStart(boolean start) {
        mStart = start;
    }

    /**
     * 恢复动画
     */
    public void start() {
        if (!mStart) {
            mStart = true;
            //开始时间后移暂停的时长
            mStartTime += System.currentTimeMillis() - mStopTime ;
            mStopTime = -1;
            run();
        }
    }

    /**
     * 暂停动画
     */
    public void stop() {
        if (mStart) {
            mStopTime = System.currentTimeMillis();
            mStart = false;
        }
    }


}
