/*
 * Draws three dots that pulse one after another as a loading indicator. Each dot owns a
 * SmoothScrollRunnable that grows its radius from startRadiu to endRadiu along a decelerating
 * curve, then shrinks it back along an accelerating one. The listener built in start(int) chains
 * these two phases and schedules the next cycle. The constructor only builds the runnables, so
 * nothing moves until start() posts them; stop() cancels pending posts and pauses each runnable so
 * it stops re-posting itself.
 */
package com.belvivo.im.imui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.belvivo.im.R;

import java.util.ArrayList;

public class ImLoadingView extends View {

    private int mWidth;
    private int mHeight;
    /**
     * Holds one runnable per dot, indexed by dot number; they are built once and reused by every
     * start() and stop().
     */
    private ArrayList<SmoothScrollRunnable> mSmoothScrollRunnables;
    private float startRadiu;
    private float endRadiu;
    private float spac;
    private int mColor;
    private int mAinimaTime;//动画时间
    /**
     * Current radius in pixels of each dot, written by the runnables' listener and read by onDraw.
     */
    float[] mRadius;
    private Paint mPaint;
    private int spacTime;
    private DecelerateInterpolator mInterpolator;
    private AccelerateInterpolator mInterpolator1;
    private boolean start = false;
    /**
     * Time in milliseconds when each dot last finished shrinking or was started; the gap between
     * neighbours is used to keep the dots evenly staggered.
     */
    private long[] times;

    public ImLoadingView(Context context) {
        this(context, null);
    }

    public ImLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSmoothScrollRunnables = new ArrayList<>();
        startRadiu = 3f;
        endRadiu = 5f;
        spac = 16;
        mColor = Color.parseColor("#DFE3E6");
        mAinimaTime = 150;
        spacTime = 400;
        times = new long[3];
        // Attribute values replace the defaults above. A color string must be in a form
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLoadingView);
        String mColorStr = typedArray.getString(R.styleable.ImLoadingView_mColor);
        if (!TextUtils.isEmpty(mColorStr)) {
            mColor = Color.parseColor(mColorStr);
        }
        mAinimaTime = typedArray.getInt(R.styleable.ImLoadingView_mAinimaTime, 150);
        startRadiu = typedArray.getFloat(R.styleable.ImLoadingView_startRadiu, 3);
        endRadiu = typedArray.getFloat(R.styleable.ImLoadingView_endRadiu, 5);
        spac = typedArray.getFloat(R.styleable.ImLoadingView_spac, 16);
        spacTime = typedArray.getInt(R.styleable.ImLoadingView_spacTime, 400);
        typedArray.recycle();
        mInterpolator = new DecelerateInterpolator();
        mInterpolator1 = new AccelerateInterpolator();
        mRadius = new float[3];
        for (int i = 0; i < 3; i++) {
            mRadius[i] = dpToPx(startRadiu);
        }
        mPaint = new Paint();
        mPaint.setColor(mColor);
        // This only creates the runnables and their listeners; the animation begins when start()
        // is called.
        for (int i = 0; i < 3; i++) {
            start(i);
        }
    }

    private void start(final int count) {
        final SmoothScrollRunnable runnable = new SmoothScrollRunnable(count, dpToPx(startRadiu), dpToPx(endRadiu), mInterpolator, mAinimaTime, this);
        runnable.setOnListener(new SmoothScrollRunnable.Listener() {
            @Override
            public void onDataChange(int count, float current) {
                mRadius[count] = current;
                // Only updates from the outer dots trigger a redraw; the middle dot's new radius
                // shows on whichever redraw comes next.
                if (count == 0 || count == 2) {
                    invalidate();
                }
            }

            @Override
            public void onfinish(int mcount) {
                // The shrink phase has ended, because the runnable sets mCurrent exactly to its
                // target. Reset to a grow phase and wait before the next pulse.
                if (runnable.mCurrent == dpToPx(startRadiu)) {
                    runnable.mStartTime = -1;
                    runnable.mCurrent = -1;
                    runnable.mScrollFrom = dpToPx(startRadiu);
                    runnable.mScrollTo = dpToPx(endRadiu);
                    runnable.mInterpolator = mInterpolator;
                    times[mcount] = System.currentTimeMillis();
                    // With the defaults of 150 ms and 400 ms, dot 0 waits 700 ms. A later dot adds
                    // the amount by which it runs ahead of the dot before it: if dot 1 finished
                    // 140 ms after dot 0, it waits (150 - 140) + 700 = 710 ms.
                    if (mcount == 0) {
                        postDelayed(runnable, mAinimaTime * 2 + spacTime);
                    } else {
                        postDelayed(runnable, (mAinimaTime - (times[mcount] - times[mcount - 1])) + mAinimaTime * 2 + spacTime);
                    }
                } else {
                    // The grow phase has ended, so switch to shrinking and run at once. With
                    // mStartTime reset, this run only records the start time and posts the first
                    // frame.
                    runnable.mStartTime = -1;
                    runnable.mCurrent = -1;
                    runnable.mScrollFrom = dpToPx(endRadiu);
                    runnable.mScrollTo = dpToPx(startRadiu);
                    runnable.mInterpolator = mInterpolator1;
                    runnable.run();
                }
            }
        });
        mSmoothScrollRunnables.add(runnable);
        times[count] = System.currentTimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpac = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpac;
        } else {
            // Desired width is the padding plus five spacings. Under UNSPECIFIED neither branch
            // assigns, so mWidth keeps its previous value.
            int height = getPaddingLeft() + getPaddingRight() + dpToPx(spac * 5);
            if (widthMode == MeasureSpec.AT_MOST) {
                mWidth = Math.min(height, widthSpac);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heighthSpac = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heighthSpac;
        } else {
            int height = getPaddingTop() + getPaddingBottom() + dpToPx(spac * 2);
            if (heightMode == MeasureSpec.AT_MOST) {
                mHeight = Math.min(height, heighthSpac);
            }
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mRadius.length; i++) {
            // Dot i is centred vertically and placed (i - 1) spacings from the horizontal centre,
            // so dots 0, 1 and 2 sit left, middle and right.
            canvas.drawCircle(mWidth / 2 - dpToPx(spac) * (1 - i), mHeight / 2, mRadius[i], mPaint);
        }
    }

    /**
     * 根据分辨率将dp转为px
     */
    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }


    public void start() {
        if (!start) {
            // Resets every radius and reference time so that a restart after stop() begins from a
            // clean state.
            for (int i = 0; i < mRadius.length; i++) {
                mRadius[i] = dpToPx(startRadiu);
                times[i] = System.currentTimeMillis();
            }
            start = true;
            for (int i = 0; i < mSmoothScrollRunnables.size(); i++) {
                SmoothScrollRunnable smoothScrollRunnable = mSmoothScrollRunnables.get(i);
                smoothScrollRunnable.mStartTime = -1;
                smoothScrollRunnable.mCurrent = -1;
                smoothScrollRunnable.mScrollFrom = dpToPx(startRadiu);
                smoothScrollRunnable.mScrollTo = dpToPx(endRadiu);
                smoothScrollRunnable.mInterpolator = mInterpolator;
                smoothScrollRunnable.setStart(true);
                smoothScrollRunnable.mStopTime = -1;
                // Staggers the first pulses by one animation time each: with 150 ms they begin at
                // 20, 170 and 320 ms.
                postDelayed(smoothScrollRunnable, mAinimaTime * i + 20);
            }
        }
    }

    public void stop() {
        if (start) {
            start = false;
            for (SmoothScrollRunnable smoothScrollRunnable : mSmoothScrollRunnables) {
                // Both steps are needed. A frame already running sees mStart false and then
                // neither re-posts nor reports finish.
                removeCallbacks(smoothScrollRunnable);
                smoothScrollRunnable.stop();
            }
        }
    }

}
