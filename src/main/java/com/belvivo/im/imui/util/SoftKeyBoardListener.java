/*
 * Watches the decor view's global layouts and compares the window's visible height with a stored
 * baseline. A shrink of more than 200 px reports keyBoardShow and a growth of more than 200 px
 * reports keyBoardHide, each with the difference, and the baseline then moves to the new height.
 * removeListener must be called once the activity is done, or the observer keeps calling the
 * listener.
 */
package com.belvivo.im.imui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the height of the window's visible part.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View mRootView;
    /**
     * Baseline visible height; 0 until the first layout pass.
     */
    private int mVisibleHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        mRootView = activity.getWindow().getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible frame excludes the area covered by system windows such as the
                // keyboard, so it shrinks when the keyboard opens.
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline and reports nothing; if the keyboard
                // is already up then, that smaller height becomes the baseline.
                if (mVisibleHeight == 0) {
                    mVisibleHeight = visibleHeight;
                } else if (mVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(mVisibleHeight - visibleHeight);
                    mVisibleHeight = visibleHeight;
                } else if (visibleHeight - mVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - mVisibleHeight);
                    mVisibleHeight = visibleHeight;
                }
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        return new SoftKeyBoardListener(activity, listener);
    }

    public void removeListener() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }
}
