/*
 * Draws one of two animated states with a single stroked white paint: a rotating 270° arc, or a
 * check mark that grows along its path. Each start method first calls stopAnim, so only one
 * ValueAnimator runs at a time. Animator updates write mSpin or mHook and invalidate. onDraw picks
 * the arc when mSpin is set, else the check when mHook is set, else draws nothing. The listener
 * hears only about the check mark.
 */
package cn.belvivo.driver_common.views.onlineView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The online card's icon: a spinning arc while going online or offline (startAnim), then a check
 * mark drawn stroke by stroke (startHookAnim), reported to the listener as it starts, ends and,
 * a moment later, finishes.
 */
public class HookIcon extends View {

    /**
     * Milliseconds between onDrawEnd and onDrawFinish.
     */
    private static final long FINISH_DELAY = 300;

    public interface OnHookIconDrawListener {
        void onDrawStart();

        void onDrawEnd();

        void onDrawFinish();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private OnHookIconDrawListener mListener;
    private ValueAnimator mAnimator;
    /**
     * Current arc start angle in degrees, 0 to 360; -1 means the spinner is off.
     */
    private float mSpin = -1;
    /**
     * Fraction of the check mark drawn, 0 to 1; -1 means none.
     */
    private float mHook = -1;

    public HookIcon(Context context) {
        this(context, null);
    }

    public HookIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnHookIconDrawListener(OnHookIconDrawListener listener) {
        mListener = listener;
    }

    public void startAnim() {
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(1000);
        // Loops forever with linear timing, one turn a second, until stopAnim or a start method
        // cancels it.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpin = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            // Listeners are removed before cancel because cancelling an animator also delivers
            // onAnimationEnd. For the check mark, that would otherwise report onDrawEnd and
            // schedule onDrawFinish.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        mSpin = -1;
        mHook = -1;
        invalidate();
    }

    public void startHookAnim() {
        stopAnim();
        if (mListener != null) {
            mListener.onDrawStart();
        }
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHook = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onDrawEnd();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onDrawFinish();
                        }
                    }
                }, FINISH_DELAY);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are inset by the stroke width so the round-capped line is not clipped at the
        // view's edges.
        float inset = mPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mSpin >= 0) {
            canvas.drawArc(mBounds, mSpin, 270, false, mPaint);
        } else if (mHook >= 0) {
            Path hook = new Path();
            hook.moveTo(mBounds.left + mBounds.width() * 0.2f, mBounds.centerY());
            hook.lineTo(mBounds.left + mBounds.width() * 0.45f, mBounds.top + mBounds.height() * 0.72f);
            hook.lineTo(mBounds.left + mBounds.width() * 0.8f, mBounds.top + mBounds.height() * 0.3f);
            PathMeasure measure = new PathMeasure(hook, false);
            Path drawn = new Path();
            // Takes the first mHook share of the path's total length, drawing the legs in order.
            // For square bounds the first leg is about 38% of the length, so at 0.5 the short leg
            // is complete and the long one partly drawn.
            measure.getSegment(0, measure.getLength() * mHook, drawn, true);
            canvas.drawPath(drawn, mPaint);
        }
    }
}
