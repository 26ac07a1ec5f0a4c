/*
 * Switches the chat's bottom area between the soft keyboard and the quick-reply panel. with()
 * creates it, and the bind and set calls store the views; build() returns the same instance. All
 * four views must be set before clickBottom, showSoftInput or interceptBackPress, since those use
 * them without null checks. The select view's selected state always follows the panel: true when
 * clickBottom opens it, false whenever showSoftInput or interceptBackPress closes it.
 */
package com.belvivo.im.imui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The chat's bottom: the input box with its keyboard, and the quick-reply panel that takes the
 * keyboard's place; the select button shows which one is up.
 */
public class EmotionInputDetector {

    public interface HeightLister {
        void buttonShow();
    }

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mEmotionView;
    private View mContentView;
    private EditText mEditText;
    private View mSelectView;
    private HeightLister mHeightLister;
    /**
     * 0 until setKeyHeight is called; while it is 0 or negative the panel keeps the height from
     * its layout.
     */
    private int mKeyHeight;

    private EmotionInputDetector(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionInputDetector with(Activity activity) {
        return new EmotionInputDetector(activity);
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionView = emotionView;
        return this;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        return this;
    }

    public EmotionInputDetector bindSelectContent(View selectView) {
        mSelectView = selectView;
        return this;
    }

    /**
     * Checks nothing: any view not yet bound stays null.
     */
    public EmotionInputDetector build() {
        return this;
    }

    public void setHeightLister(HeightLister heightLister) {
        mHeightLister = heightLister;
    }

    public void setKeyHeight(int height) {
        mKeyHeight = height;
    }

    /** The select button: the quick-reply panel opens in the keyboard's place, or gives way to it. */
    public void clickBottom() {
        // isShown also needs every ancestor to be visible and the view attached, so a panel inside
        // a hidden parent counts as closed and gets opened again.
        if (mEmotionView.isShown()) {
            showSoftInput();
        } else {
            // The keyboard is asked to close before the panel appears, so the two do not stack on
            // screen.
            hideSoftInput();
            if (mKeyHeight > 0) {
                // Changes the existing layout params in place; the requestLayout below makes the
                // change take effect, so setKeyHeight(800) gives an 800 px panel.
                mEmotionView.getLayoutParams().height = mKeyHeight;
            }
            mEmotionView.setVisibility(View.VISIBLE);
            mSelectView.setSelected(true);
            mContentView.requestLayout();
        }
    }

    public void showSoftInput() {
        mEmotionView.setVisibility(View.GONE);
        mSelectView.setSelected(false);
        // The input box gets focus before the keyboard is requested, because InputMethodManager
        // shows the keyboard for the focused view.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
        // Called right after the keyboard is requested, not when it has actually appeared.
        if (mHeightLister != null) {
            mHeightLister.buttonShow();
        }
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /** Back closes the open panel first; true when it did. */
    public boolean interceptBackPress() {
        // A back handler should stop when this returns true. The keyboard is not reopened here, so
        // after back the bottom area shows neither panel nor keyboard.
        if (mEmotionView.isShown()) {
            mEmotionView.setVisibility(View.GONE);
            mSelectView.setSelected(false);
            return true;
        }
        return false;
    }
}
