/*
 * A dialog for typing a quick reply, built on the first show and reused afterwards, with a live
 * character counter. The ok button sends the trimmed text to DiaologListener.ok and cancel calls
 * its dismiss; the owner then drives loading(), stop() and dismiss(). Views and the input manager
 * are bound only in the first show, so those three calls need show to have run first.
 */
package com.belvivo.im.imui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivo.im.R;
import com.belvivo.im.imui.util.ImLoadingView;

import java.io.File;

public class QuickDialog implements View.OnClickListener,TextWatcher{
	/**
	 * The activity passed to later show calls is ignored; the first one owns the dialog.
	 */
	private Dialog mCancleDialog;

	DiaologListener mDiaologListener;

	private float dimAmount = 0.6f;

	private EditText mContent;

	private TextView mTvRight;

	private ImLoadingView mLoading;

	private InputMethodManager mInputManager;
	private TextView mTvCount;
	public void show(Activity activity) {
		if (mCancleDialog != null && mCancleDialog.isShowing()) {
			return;
		}
		if(mCancleDialog != null){
			mContent.setText("");
			mCancleDialog.show();
            // File.separator acts as the divider, so the label reads like "0/max" on Android. The
            // count is reset because the text is cleared above.
            mTvCount.setText("0" + File.separator+mContent.getResources().getInteger(R.integer.im_quick_max));

			//延时弹出键盘
            showSoftInput();
		}else{
			mCancleDialog = new Dialog(activity);
			
			mInputManager = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
			Window window = mCancleDialog.getWindow();
			// requestFeature must come before setContentView, or Android throws.
			window.requestFeature(Window.FEATURE_NO_TITLE);
	        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        mCancleDialog.setContentView(R.layout.dialog_add_quick);
	        // Calling setLayout after setContentView gives the window full width and a height
	        // taken from the content.
	        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        window.setDimAmount(dimAmount);
	        
	        mContent = (EditText) window.findViewById(R.id.et_content);
	        TextView tvLeft = (TextView) window.findViewById(R.id.tv_cancle);
	        mLoading = (ImLoadingView) window.findViewById(R.id.mLoading);
	        mTvRight = (TextView) window.findViewById(R.id.tv_ok);
	        mTvCount = (TextView) window.findViewById(R.id.tv_count);
            mTvCount.setText("0" + File.separator+mContent.getResources().getInteger(R.integer.im_quick_max));

            mContent.addTextChangedListener(this);
	        tvLeft.setOnClickListener(this);
	        mTvRight.setOnClickListener(this);
	        mCancleDialog.show();

			//延时弹出键盘
			showSoftInput();
		}
	}

	/**
	 * Posts the request 30 ms later through the EditText, so it runs after show() has returned.
	 */
	private void showSoftInput(){
		mContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputManager.showSoftInput(mContent, 0);
			}
		}, 30);
	}

	@Override
	public void onClick(View v) {

		// Cancel only notifies the listener; the dialog stays open until dismiss() is called.
		if (v.getId() == R.id.tv_cancle) {
			if(mDiaologListener != null){
				mDiaologListener.dismiss();
			}
		} else if(v.getId() == R.id.tv_ok){
			String content = mContent.getText().toString();
            // Because of trimming, "  hi " is sent as "hi". An all-space entry gets the toast
            // instead, keeps the keyboard open and never reaches the listener.
            content = content.trim();
			if(TextUtils.isEmpty(content)){

				ImToast.showToast(mCancleDialog.getContext().getString(R.string.im_always));
				return;
			}else{
				mInputManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
			}
			if(mDiaologListener != null){
				mDiaologListener.ok(content);
			}
		}
	
	}
	
	public interface DiaologListener{
		void dismiss();
		void ok(String content);
	}

	public void setDiaologListener(DiaologListener diaologListener) {
		this.mDiaologListener = diaologListener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
        // Counts raw characters, spaces included, so "  hi " shows 5 even though only 2 would be
        // sent. The count is only displayed, not enforced.
        int leninput = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvCount.setText(leninput + File.separator + mContent.getResources().getInteger(R.integer.im_quick_max));
    }

    public void loading() {
        // INVISIBLE keeps the button's space, so the layout does not shift while the spinner runs.
        mTvRight.setVisibility(View.INVISIBLE);
        mLoading.start();
	}


    public void stop() {
        mTvRight.setVisibility(View.VISIBLE);
        mLoading.stop();
	}

	/**
	 * Resets the text, button and spinner before closing, so the next show starts clean.
	 */
	public void dismiss(){
        mContent.setText("");
        mTvRight.setVisibility(View.VISIBLE);
        mLoading.stop();
        mCancleDialog.dismiss();
	}
}
