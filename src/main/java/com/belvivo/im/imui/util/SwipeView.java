/*
 * FrameLayout row whose second child sits just past the right edge and is uncovered by scrolling
 * the row left. onInterceptTouchEvent takes the gesture once the finger moves sideways.
 * onTouchEvent then scrolls within 0 and the menu's width, and on release snaps to fully open or
 * closed. mStatus and the listener follow each step: Swiping on every move, then Open or Close.
 */
package com.belvivo.im.imui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A row that slides left to show the button behind it (its second child, at the right edge).
 */
public class SwipeView extends FrameLayout {

    public enum SwipeStatus {
        Open, Close, Swiping
    }

    public interface OnSwipeStatusChangeListener {
        void onClose(SwipeView closedSwipeView);

        void onOpen(SwipeView openedSwipeView);

        void onSwiping(SwipeView swipingSwipeView);
    }

    /**
     * Starts as Close; setSwipeStatus only overwrites this field, without scrolling or telling the
     * listener.
     */
    private SwipeStatus mStatus = SwipeStatus.Close;
    private OnSwipeStatusChangeListener mListener;
    private float mDownX;
    /**
     * Scroll at touch-down, so a move is measured from where the row already was and an open row
     * can be dragged closed.
     */
    private int mDownScroll;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        mListener = listener;
    }

    public SwipeStatus getSwipeStatus() {
        return mStatus;
    }

    public void setSwipeStatus(SwipeStatus status) {
        mStatus = status;
    }

    /**
     * 0 with no second child, so every move clamps to 0 and the row cannot open.
     */
    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            int width = right - left;
            // Placed at x = width, just outside the visible area, and as tall as the row;
            // scrolling by its width brings it fully into view.
            getChildAt(1).layout(width, 0, width + getChildAt(1).getMeasuredWidth(), bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the start point here as well, since once a child takes ACTION_DOWN, onTouchEvent
        // never sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownScroll = getScrollX();
        }
        // Only horizontal distance is checked: after more than 10 px sideways the gesture moves to
        // this view, and until then children still get taps.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 200 px menu, a start at scroll 0 and a finger moving from x 500 to 380,
                // the row scrolls to 120; a drag right past the start clamps to 0 and a drag past
                // the menu clamps to 200.
                scrollTo(Math.max(0, Math.min(menuWidth(), mDownScroll + (int) (mDownX - event.getX()))), 0);
                mStatus = SwipeStatus.Swiping;
                if (mListener != null) {
                    mListener.onSwiping(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At 120 of 200, 120 > 100, so the row opens; exactly half, 100, closes it.
                if (getScrollX() > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Snaps at once with no animation, as close does.
     */
    private void open() {
        scrollTo(menuWidth(), 0);
        mStatus = SwipeStatus.Open;
        if (mListener != null) {
            mListener.onOpen(this);
        }
    }

    /**
     * Public so other code can close a row; it calls onClose even when the row was already closed.
     */
    public void close() {
        scrollTo(0, 0);
        mStatus = SwipeStatus.Close;
        if (mListener != null) {
            mListener.onClose(this);
        }
    }
}
